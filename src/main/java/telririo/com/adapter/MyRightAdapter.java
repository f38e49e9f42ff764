/*
 * Binds comment rows for a picture group: each CommentList entry becomes an
 * item_all_pic_right_slid row with a round avatar, nickname, content and up-count. A recycled row
 * carries its ViewHolder as the tag, so the views are looked up only when a row is inflated. The
 * avatar goes through loadImage, which obeys the app-wide "noImg" preference before handing the
 * URL to ImageLoader.
 */
package telririo.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telririo.com.app.AppApplication;
import telririo.com.entity.CommentList;
import telririo.com.sdnewsandroid.R;
import telririo.com.view.CircleImageView;

/**
 * 图组评论
 */
public class MyRightAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference to the caller's list; getCount and getView read it when the list view
	 * calls them.
	 */
	private List<CommentList> myData;

	public MyRightAdapter(Context context, List<CommentList> myData) {
		this.context = context;
		this.myData = myData;
	}

	@Override
	public int getCount() {
		return myData.size();
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_all_pic_right_slid, null);

			viewHolder.civ_head_right_item = (CircleImageView) convertView
					.findViewById(R.id.civ_head_right_item);

			viewHolder.tv_name_right_item = (TextView) convertView
					.findViewById(R.id.tv_name_right_item);

			viewHolder.tv_content_right_item = (TextView) convertView
					.findViewById(R.id.tv_content_right_item);

			viewHolder.tv_upCount_right_item = (TextView) convertView
					.findViewById(R.id.tv_upCount_right_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Runs on every bind, recycled rows included, so the avatar is set again for the current
		// entry rather than left from the row's previous one.
		loadImage(myData.get(position).getFace(),
				viewHolder.civ_head_right_item);

		viewHolder.tv_name_right_item.setText(myData.get(position)
				.getNickname());

		viewHolder.tv_content_right_item.setText(myData.get(position)
				.getContent());

		viewHolder.tv_upCount_right_item.setText(myData.get(position)
				.getUpcount());

		return convertView;
	}

	/**
	 * When "noImg" is true, the default news drawable fills the avatar and nothing is fetched;
	 * otherwise ImageLoader loads the URL into the view. The flag is read again on each call.
	 */
	private void loadImage(String url,ImageView iv){
		boolean noImg = AppApplication.getMyApplication().getPreferences().getBoolean("noImg", false);
		if (noImg){
			iv.setImageResource(R.drawable.news_image_default);
		}else {
			ImageLoader.getInstance().displayImage(url,iv);
		}
	}




	/**
	 * Created once per inflated row and stored in its tag.
	 */
	private class ViewHolder {
		private CircleImageView civ_head_right_item;
		private TextView tv_name_right_item;
		private TextView tv_content_right_item;
		private TextView tv_upCount_right_item;
	}
}
