/*
 * Renders a news list in which each Recommend entry's sign picks one of four row layouts: no
 * image, one thumbnail, a single cover image, or three thumbnails. getItemViewType maps the sign
 * to a type from 0 to 3 and getViewTypeCount reports 4, so the list hands getView only a recycled
 * view built for the same type. getView relies on this when it casts the tag to that type's
 * holder. After inflating or reusing, it greys the titles of entries whose id is found in the
 * application cache, fills in text and images, and calls checkShowWhat to set or clear the topic
 * label. Images go through downLoadImage, which honours the "noImg" preference.
 */
package telririo.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telririo.com.app.AppApplication;
import telririo.com.data.MyData;
import telririo.com.entity.Recommend;
import telririo.com.sdnewsandroid.R;

public class DanGeListAdapter extends BaseAdapter {

	private Context context;
	private List<Recommend> myData;

	public DanGeListAdapter(Context context, List<Recommend> myData) {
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
		// This is the view type from 0 to 3, not the entry's sign, and exactly one of the four
		// holders below is filled for it.
		int sign = getItemViewType(position);
		NoImageHolder noImageHolder = null;
		OneImageHolder oneImageHolder = null;
		UDOneImageHolder udOneImageHolder = null;
		ThreeImageHolder threeImageHolder = null;

		// Each case inflates its own layout and tags the view with its holder, so later reuse of
		// that view skips findViewById.
		if (convertView == null) {
			switch (sign) {
			case 0:
				noImageHolder = new NoImageHolder();
				convertView = View.inflate(context,
						R.layout.item_no_image_layout, null);
				noImageHolder.tv_title_no_image = (TextView) convertView
						.findViewById(R.id.tv_title_no_image);
				noImageHolder.tv_date_no_image = (TextView) convertView
						.findViewById(R.id.tv_date_no_image);
				noImageHolder.tv_sign_no_image = (TextView) convertView
						.findViewById(R.id.tv_sign_no_image);
				convertView.setTag(noImageHolder);
				break;
			case 1:
				oneImageHolder = new OneImageHolder();
				convertView = View.inflate(context,
						R.layout.item_one_image_layout, null);
				oneImageHolder.iv_biaoji_one_item = (ImageView) convertView
						.findViewById(R.id.iv_biaoji_one_item);
				oneImageHolder.iv_thum1_one_item = (ImageView) convertView
						.findViewById(R.id.iv_thum1_one_item);
				oneImageHolder.tv_title_one_item = (TextView) convertView
						.findViewById(R.id.tv_title_one_item);
				oneImageHolder.tv_time_one_item = (TextView) convertView
						.findViewById(R.id.tv_time_one_item);
				oneImageHolder.tv_sign_one_item = (TextView) convertView
						.findViewById(R.id.tv_sign_one_item);
				convertView.setTag(oneImageHolder);
				break;
			case 2:
				udOneImageHolder = new UDOneImageHolder();
				convertView = View.inflate(context,
						R.layout.item_one_image_2_layout, null);
				udOneImageHolder.iv_fengMian_allpic_2 = (ImageView) convertView
						.findViewById(R.id.iv_fengMian_allpic_2);
				udOneImageHolder.tv_title_allPic_2 = (TextView) convertView
						.findViewById(R.id.tv_title_allPic_2);
				convertView.setTag(udOneImageHolder);
				break;
			case 3:
				threeImageHolder = new ThreeImageHolder();
				convertView = View.inflate(context,
						R.layout.item_three_image_layout, null);
				threeImageHolder.iv_thum1_three_item = (ImageView) convertView
						.findViewById(R.id.iv_thum1_three_item);
				threeImageHolder.iv_thum2_three_item = (ImageView) convertView
						.findViewById(R.id.iv_thum2_three_item);
				threeImageHolder.iv_thum3_three_item = (ImageView) convertView
						.findViewById(R.id.iv_thum3_three_item);
				threeImageHolder.tv_title_three_item = (TextView) convertView
						.findViewById(R.id.tv_title_three_item);
				// The three-image layout names its date and label views tv_time_three_item and
				// tv_type_three_item; they feed the holder's date and sign fields.
				threeImageHolder.tv_date_three_item = (TextView) convertView
						.findViewById(R.id.tv_time_three_item);
				threeImageHolder.tv_sign_three_item = (TextView) convertView
						.findViewById(R.id.tv_type_three_item);
				convertView.setTag(threeImageHolder);
				break;
			}
		} else {
			// The cast matches the layout because the list recycles views only within the type
			// reported by getItemViewType.
			switch (sign) {
			case 0:
				noImageHolder = (NoImageHolder) convertView.getTag();
				break;
			case 1:
				oneImageHolder = (OneImageHolder) convertView.getTag();
				break;
			case 2:
				udOneImageHolder = (UDOneImageHolder) convertView.getTag();
				break;
			case 3:
				threeImageHolder = (ThreeImageHolder) convertView.getTag();
				break;
			}
		}
		switch (sign) {
		case 0:
			// A cached string under the entry id, turned into text with +"", marks the entry as
			// read, and the title then uses text_color_readed; otherwise it uses 0xCC000000, black
			// at about 80% opacity. Both branches set a colour so a recycled row never keeps the
			// previous entry's read state.
			if (AppApplication.getaCache().getAsString(myData.get(position).getId()+"") != null){
				noImageHolder.tv_title_no_image.setTextColor(context
						.getResources().getColor(R.color.text_color_readed));
			}else{
				noImageHolder.tv_title_no_image.setTextColor(0xCC000000);
			}
			noImageHolder.tv_title_no_image.setText(myData.get(position)
					.getTitle());
			// Only the text before the first space of the date is shown, so a value "A B" displays
			// "A", and a date with no space shows whole.
			noImageHolder.tv_date_no_image.setText(myData.get(position)
					.getDate().split(" ")[0]);
			checkShowWhat(noImageHolder.tv_sign_no_image, myData.get(position)
					.getSign());
			break;
		case 1:
			if (AppApplication.getaCache().getAsString(myData.get(position).getId()+"") != null){
				oneImageHolder.tv_title_one_item.setTextColor(context
						.getResources().getColor(R.color.text_color_readed));
			}else{
				oneImageHolder.tv_title_one_item.setTextColor(0xCC000000);
			}
			downLoadImage(myData.get(position).getThum1(),
					oneImageHolder.iv_thum1_one_item);
			oneImageHolder.tv_title_one_item.setText(myData.get(position)
					.getTitle());
			oneImageHolder.tv_time_one_item.setText(myData.get(position)
					.getDate().split(" ")[0]);
			// For sign 7 the date text is replaced by the MyData.sign entry at index sign - 1,
			// which is 6.
			if (myData.get(position).getSign() == 7) {
				oneImageHolder.tv_time_one_item.setText(MyData.sign[myData
						.get(position).getSign() - 1]);
			}
			// For sign 9 the label "广告" replaces the date and gets a grey background; other signs
			// clear it, so a recycled row loses it.
			if (myData.get(position).getSign() == 9) {
				oneImageHolder.tv_time_one_item.setText("广告");
				oneImageHolder.tv_time_one_item.setBackgroundColor(0xff6C6C6C);
			} else {
				oneImageHolder.tv_time_one_item.setBackgroundColor(Color.TRANSPARENT);
			}
			checkShowWhat(oneImageHolder.tv_sign_one_item, myData.get(position)
					.getSign());
			break;
		// Type 2 rows, which only sign 11 produces, show just the title and a cover image taken
		// from thum1.
		case 2:
			if (AppApplication.getaCache().getAsString(myData.get(position).getId()+"") != null){
				udOneImageHolder.tv_title_allPic_2.setTextColor(context.getResources().getColor(R.color.text_color_readed));
			}else{
				udOneImageHolder.tv_title_allPic_2.setTextColor(0xCC000000);
			}
			udOneImageHolder.tv_title_allPic_2.setText(myData.get(position)
					.getTitle());
			downLoadImage(myData.get(position).getThum1(),
					udOneImageHolder.iv_fengMian_allpic_2);
			break;
		case 3:
			if (AppApplication.getaCache().getAsString(myData.get(position).getId()+"") != null){
				threeImageHolder.tv_title_three_item.setTextColor(context.getResources().getColor(R.color.text_color_readed));
			}else{
				threeImageHolder.tv_title_three_item.setTextColor(0xCC000000);
			}
			// Each thumbnail is loaded separately, so with "noImg" set all three show the default
			// drawable.
			downLoadImage(myData.get(position).getThum1(),
					threeImageHolder.iv_thum1_three_item);
			downLoadImage(myData.get(position).getThum2(),
					threeImageHolder.iv_thum2_three_item);
			downLoadImage(myData.get(position).getThum3(),
					threeImageHolder.iv_thum3_three_item);
			threeImageHolder.tv_title_three_item.setText(myData.get(position)
					.getTitle());
			threeImageHolder.tv_date_three_item.setText(myData.get(position)
					.getDate().split(" ")[0]);
			checkShowWhat(threeImageHolder.tv_sign_three_item, myData
					.get(position).getSign());
			break;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// The list requires every value from getItemViewType to be below this count, and
		// getItemViewType only returns 0 to 3.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		int showType = 0;
		// Sign 1 gives type 0 (no image), 3 and 4 give type 3 (three images), 11 gives type 2
		// (cover layout), and 2, 5 to 10 and any other sign give type 1 (one image). For example,
		// sign 9 maps to 1, so that row uses the one-image layout and its date view is relabelled
		// in getView.
		switch (myData.get(position).getSign()) {
		case 1:
			showType = 0;
			break;
		case 2:
			showType = 1;
			break;
		case 3:
			showType = 3;
			break;
		case 4:
			showType = 3;
			break;
		case 5:
			showType = 1;
			break;
		case 6:
			showType = 1;
			break;
		case 7:
			showType = 1;
			break;
		case 8:
			showType = 1;
			break;
		case 9:
			showType = 1;
			break;
		case 10:
			showType = 1;
			break;
		case 11:
			showType = 2;
			break;
		default:
			showType = 1;
			break;
		}
		return showType;
	}

	/**
	 * 无图情况的ViewHolder
	 */
	private class NoImageHolder {
		private TextView tv_title_no_image, tv_date_no_image, tv_sign_no_image;
	}

	/**
	 * 单图情况的ViewHolder
	 */
	private class OneImageHolder {
		private ImageView iv_biaoji_one_item;
		private ImageView iv_thum1_one_item;
		private TextView tv_title_one_item;
		private TextView tv_time_one_item;
		private TextView tv_sign_one_item;
	}

	/**
	 * sign是11的情况的ViewHolder
	 */
	private class UDOneImageHolder {
		private ImageView iv_fengMian_allpic_2;
		private TextView tv_title_allPic_2;
	}

	/**
	 * 三图情况的ViewHolder
	 */
	private class ThreeImageHolder {
		private ImageView iv_thum1_three_item, iv_thum2_three_item,
				iv_thum3_three_item;
		private TextView tv_title_three_item, tv_date_three_item,
				tv_sign_three_item;
	}

	/**
	 * 对图片进行加载
	 * 
	 * @param url
	 * @param imageView
	 */
	private void downLoadImage(String url, ImageView imageView) {
		// The preference defaults to false and is read on every call; when it is set, no load is
		// started and the default drawable is shown instead.
		boolean noImg = AppApplication.getMyApplication().getPreferences()
				.getBoolean("noImg", false);
		if (noImg)
			imageView.setImageResource(R.drawable.news_image_default);
		else
			ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * 专题标记
	 * 
	 * @param textView
	 * @param sign
	 */
	private void checkShowWhat(TextView textView, int sign) {
		// Only sign 5 shows the "专题" label with its own text colour and background. Every other
		// sign hides the view and clears the background, so a recycled row does not keep the
		// label.
		if (sign == 5){
			textView.setVisibility(View.VISIBLE);
			textView.setText("专题");
			textView.setTextColor(context.getResources().getColor(R.color.zhuanti_text_color));
			textView.setBackgroundResource(R.drawable.item_zhuanti_style);
		}else{
			textView.setVisibility(View.GONE);
			textView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
