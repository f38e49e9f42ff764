/*
 * Fills a picture-group list from GroupList entries, with one item_allpic_list row per entry.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag, then binds the cover,
 * title and group number. The cover goes through downLoadImage, which checks the shared "noImg"
 * preference on every call.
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
import telririo.com.entity.GroupList;
import telririo.com.sdnewsandroid.R;

/**
 * 图组
 */
public class MyPicBanShiAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference to the caller's list; getCount and getView read it at call time, so the
	 * list's size and contents when the list view asks decide what is shown.
	 */
	private List<GroupList> myData;


	public MyPicBanShiAdapter(Context context,List<GroupList> myData) {
		this.context=context;
		this.myData=myData;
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
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView= View.inflate(context, R.layout.item_allpic_list, null);
			
			viewHolder.iv_fengMian_allpic=(ImageView) convertView.findViewById(R.id.iv_fengMian_allpic);
			viewHolder.tv_title_allPic=(TextView) convertView.findViewById(R.id.tv_title_allPic);
			viewHolder.tv_pic_id_allPic=(TextView) convertView.findViewById(R.id.tv_pic_id_allPic);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		//加载图片
		if(!myData.get(position).getThum1().equals("")){
			downLoadImage(myData.get(position).getThum1(), viewHolder.iv_fengMian_allpic);
		}
		
		viewHolder.tv_title_allPic.setText(myData.get(position).getTitle());
		viewHolder.tv_pic_id_allPic.setText("图组编号:"+myData.get(position).getId());	
		return convertView;
	}


	/**
	 * Reads "noImg" (default false) on each call, so a change to the preference affects every row
	 * bound afterward. When it is set, the bundled default drawable is shown and no network load
	 * starts; otherwise ImageLoader loads the URL into the view.
	 */
	private void downLoadImage(String url,ImageView iv){
		boolean noImg = AppApplication.getMyApplication().getPreferences().getBoolean("noImg", false);
		if(noImg){
			iv.setImageResource(R.drawable.news_image_default);
		}else {
			ImageLoader.getInstance().displayImage(url, iv);
		}
	}

	/**
	 * Filled once when a row is inflated and stored as that row's tag, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		private ImageView iv_fengMian_allpic;
		private TextView tv_title_allPic;
		private TextView tv_pic_id_allPic;
	}
}
