/*
 * Lists a user's comments; each row shows the title, the comment text and the up-count. A
 * month/day header appears on the first row and wherever the date differs from the row above.
 * getView reuses rows through a tagged ViewHolder and reads each date by splitting the time
 * string. It compares the date with the previous entry's, so headers mark runs of equal dates only
 * when comments from the same day sit next to each other.
 */
package telririo.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import telririo.com.entity.UserComment;
import telririo.com.sdnewsandroid.R;

public class MyUserCommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; getView also reads the entry before the current position, so the list's
	 * order decides where headers appear.
	 */
	private List<UserComment> myData;
    private SimpleDateFormat format;



	public MyUserCommentAdapter(Context context, List<UserComment> myData) {
		this.context = context;
		this.myData = myData;
		format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
			convertView = View
					.inflate(context, R.layout.item_user_comment,
							null);

			viewHolder.ll_time_layout_item = (LinearLayout) convertView
					.findViewById(R.id.ll_time_layout_item);
			
			viewHolder.tv_day_item=(TextView) convertView
					.findViewById(R.id.tv_day_item);
			
			viewHolder.tv_month_item=(TextView) convertView
					.findViewById(R.id.tv_month_item);
			
			viewHolder.tv_title_item=(TextView) convertView
					.findViewById(R.id.tv_title_item);

			viewHolder.tv_content_item = (TextView) convertView
					.findViewById(R.id.tv_content_item);

			viewHolder.tv_upCount_item = (TextView) convertView
					.findViewById(R.id.tv_upCount_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// The time must hold the date before its first space, with parts separated by "-"; parts 1
		// and 2 become month and day. For example, "Y-M-D h:m:s" gives ymd "Y-M-D", month "M" and
		// day "D". A date with fewer than three parts throws.
		String ymd=myData.get(position).getTime().split(" ")[0];
		final String month=ymd.split("-")[1];
		final String day=ymd.split("-")[2];

		// The first row has no predecessor, so its header is always shown.
		if (position==0) {
			viewHolder.tv_month_item.setText(month);
			viewHolder.tv_day_item.setText(day);

			viewHolder.ll_time_layout_item.setVisibility(View.VISIBLE);

		}else {

			String ymd_1=myData.get(position-1).getTime().split(" ")[0];
			final String month_1=ymd_1.split("-")[1];
			final String day_1=ymd_1.split("-")[2];
			// Hidden first because a recycled row may still show a header; only month and day are
			// compared, not the year.
			viewHolder.ll_time_layout_item.setVisibility(View.GONE);

			// show the date header only when the day differs from the previous item
			if(!month_1.equals(month)||!day_1.equals(day)){

				viewHolder.tv_day_item.setText(day);
				viewHolder.tv_month_item.setText(month);
				viewHolder.ll_time_layout_item.setVisibility(View.VISIBLE);

			}
		}
		
		viewHolder.tv_content_item.setText(myData.get(position).getContent());
		viewHolder.tv_upCount_item.setText(myData.get(position).getUpcount());
		viewHolder.tv_title_item.setText(myData.get(position).getTitle());

		return convertView;
	}



	/**
	 * Filled once per inflated row and kept as the row's tag.
	 */
	private class ViewHolder {
		private LinearLayout ll_time_layout_item;
		private TextView tv_day_item;
		private TextView tv_month_item;
		private TextView tv_title_item;
		private TextView tv_content_item;
		private TextView tv_upCount_item;
	}
}
