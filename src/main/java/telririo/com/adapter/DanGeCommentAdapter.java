/*
 * Fills a list with comment rows, one per CommentList entry, each showing an avatar, nickname,
 * time, count and content text. getView inflates item_comment_layout only when the list offers no
 * view to recycle. It caches the row's child views in a ViewHolder kept as the view's tag, then
 * rebinds every field from the entry at that position. The avatar goes through LoadImage, which
 * reads the "noImg" preference on each call to choose between a fixed default drawable and an
 * ImageLoader request.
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

public class DanGeCommentAdapter extends BaseAdapter {

	/**
	 * The list given to the constructor, held by reference and not copied, so entries the caller
	 * adds or removes appear once the adapter is notified.
	 */
	private List<CommentList> myData;
	private Context context;

	public DanGeCommentAdapter(Context context, List<CommentList> myData) {
		this.myData = myData;
		this.context = context;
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

		ViewHolder viewHolder = null;

		// A recycled view already carries its ViewHolder as its tag, so findViewById runs only
		// once per inflated row.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = View.inflate(context, R.layout.item_comment_layout,
					null);

			viewHolder.civ_head_danGe_comment = (CircleImageView) convertView
					.findViewById(R.id.civ_head_danGe_comment);
			viewHolder.tv_nick_name_danGe_comment = (TextView) convertView
					.findViewById(R.id.tv_nick_name_danGe_comment);
			viewHolder.tv_time_danGe_comment = (TextView) convertView
					.findViewById(R.id.tv_time_danGe_comment);
			viewHolder.tv_count_danGe_comment = (TextView) convertView
					.findViewById(R.id.tv_count_danGe_comment);
			viewHolder.tv_content_danGe_comment = (TextView) convertView
					.findViewById(R.id.tv_content_danGe_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each call because a recycled row still shows the previous entry's
		// values until overwritten.
		LoadImage(myData.get(position).getFace(),viewHolder.civ_head_danGe_comment);
		viewHolder.tv_nick_name_danGe_comment.setText(myData.get(position)
				.getNickname());
		viewHolder.tv_time_danGe_comment.setText(myData.get(position)
				.getTime());
		viewHolder.tv_count_danGe_comment.setText(myData.get(position)
				.getUpcount());
		viewHolder.tv_content_danGe_comment.setText(myData.get(position)
				.getContent());

		return convertView;
	}
	
	/**
	 * The preference is read for each image, so changing "noImg" affects rows bound afterwards
	 * without rebuilding the adapter.
	 */
	private void LoadImage(String url,ImageView imageView){
		boolean noImg = AppApplication.getMyApplication().getPreferences()
				.getBoolean("noImg", false);
		if (noImg){
			imageView.setImageResource(R.drawable.news_image_default);
		}else{
			ImageLoader.getInstance().displayImage(url, imageView);
		}
	}

	private class ViewHolder {
		private CircleImageView civ_head_danGe_comment;
		private TextView tv_nick_name_danGe_comment;
		private TextView tv_time_danGe_comment;
		private TextView tv_count_danGe_comment;
		private TextView tv_content_danGe_comment;
	}
}
