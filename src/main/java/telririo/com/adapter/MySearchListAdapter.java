/*
 * Shows search results from ContentEntity entries in four row layouts, chosen for each entry by
 * its sign through getItemViewType. getView maps the position to a layout type. It then either
 * inflates that layout and fills the matching holder, or takes the holder from the recycled view's
 * tag, and finally binds the title, image and date fields for that type. Titles pass through
 * HtmlUtils.htmlformat with the static search key before Html.fromHtml. A title takes the read
 * color when the shared cache holds an entry under the item's id. Images go through downLoadImage,
 * which honors the "noImg" preference.
 */
package telririo.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telririo.com.app.AppApplication;
import telririo.com.entity.ContentEntity;
import telririo.com.sdnewsandroid.MidSearchActivity;
import telririo.com.sdnewsandroid.R;
import telririo.com.utils.HtmlUtils;
import telririo.com.utils.threedes.FuzzyDateTimeFormatter;

/**
 * 搜索
 */
public class MySearchListAdapter extends BaseAdapter {
	private Context context;
	private List<ContentEntity> myData;
	/**
	 * Static, so every instance shares it; each constructor call sets it from
	 * MidSearchActivity.key, and every later title bind in any instance uses the latest value.
	 */
	public static  String key;// 搜索的关键字

	public MySearchListAdapter(Context context,List<ContentEntity> myData,String key) {
		this.context=context;
		this.myData=myData;

		this.key= MidSearchActivity.key;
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
		NoImageHolder noImageHolder = null;//sign 1
		OneImageHolderL oneImageHolderL = null;//other signs, item_one_image_layout.xml
		OneImageHolderD oneImageHolderD = null;//sign 11
		ThreeImageHolder threeImageHolder = null;//sign 4

		// The type picks both the layout to inflate and the holder class read back from a recycled
		// view. The list view hands back only views of the same type, so convertView's tag matches
		// this type's layout.
		int sign=getItemViewType(position);
		if (convertView == null) {
			// Only the holder for this type is created; the other three stay null and the bind
			// switch below touches only the one for the same type.
			switch (sign) {
			case 0:
				noImageHolder = new NoImageHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_no_image_layout,null);
				noImageHolder.tv_title_no_image = (TextView) convertView.findViewById(R.id.tv_title_no_image);
				noImageHolder.tv_date_no_image = (TextView) convertView.findViewById(R.id.tv_date_no_image);
				noImageHolder.tv_sign_no_image = (TextView)convertView.findViewById(R.id.tv_sign_no_image);
				convertView.setTag(noImageHolder);
				break;
			case 1:
				oneImageHolderL = new OneImageHolderL();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_one_image_layout,null);
				oneImageHolderL.iv_biaoji_one_item = (ImageView) convertView.findViewById(R.id.iv_biaoji_one_item);
				oneImageHolderL.iv_thum1_one_item = (ImageView) convertView.findViewById(R.id.iv_thum1_one_item);
				oneImageHolderL.tv_title_one_item = (TextView) convertView.findViewById(R.id.tv_title_one_item);
				oneImageHolderL.tv_time_one_item = (TextView) convertView.findViewById(R.id.tv_time_one_item);
				oneImageHolderL.tv_type_one_item=(TextView)convertView.findViewById(R.id.tv_sign_one_item);
				convertView.setTag(oneImageHolderL);
				break;
			case 2:
				oneImageHolderD = new OneImageHolderD();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_one_image_2_layout,null);
				oneImageHolderD.iv_fengMian_allpic_2 = (ImageView) convertView.findViewById(R.id.iv_fengMian_allpic_2);
				oneImageHolderD.tv_title_allPic_2 = (TextView) convertView.findViewById(R.id.tv_title_allPic_2);
				convertView.setTag(oneImageHolderD);
				break;
			case 3:
				threeImageHolder = new ThreeImageHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_three_image_layout,null);
				threeImageHolder.iv_thum1_three_item = (ImageView) convertView.findViewById(R.id.iv_thum1_three_item);
				threeImageHolder.iv_thum2_three_item = (ImageView) convertView.findViewById(R.id.iv_thum2_three_item);
				threeImageHolder.iv_thum3_three_item = (ImageView) convertView.findViewById(R.id.iv_thum3_three_item);
				threeImageHolder.tv_title_three_item = (TextView) convertView.findViewById(R.id.tv_title_three_item);
				threeImageHolder.tv_date_three_item = (TextView) convertView.findViewById(R.id.tv_time_three_item);
				threeImageHolder.tv_type_three_item = (TextView) convertView.findViewById(R.id.tv_type_three_item);
				convertView.setTag(threeImageHolder);
				break;
			default:
				break;
			}
		}else {
			// On reuse, the holder comes from the tag; type 1 checks the tag's class before the
			// cast.
			switch (sign) {
				case 0:
					noImageHolder = (NoImageHolder) convertView.getTag();
					break;
				case 1:
					if (convertView.getTag() instanceof OneImageHolderL) {
						oneImageHolderL = (OneImageHolderL) convertView.getTag();
					}
					break;
				case 2:
					oneImageHolderD = (OneImageHolderD) convertView.getTag();
					break;
				case 3:
					threeImageHolder = (ThreeImageHolder) convertView.getTag();
					break;
				default:
					break;
			}
		}

			// Each case sets the read or unread title color explicitly, so a recycled row never
			// keeps the previous entry's color. It then binds that type's content.
			switch (sign) {
			case 0:

				// The cache key is the item id as a string; a non-null value selects the read
				// color.
				String acacheString = AppApplication.getaCache().getAsString(myData.get(position).getId()+"");
				if(acacheString!=null){
					noImageHolder.tv_title_no_image.setTextColor(context.getResources().getColor(R.color.text_color_readed));
				}else {
					noImageHolder.tv_title_no_image.setTextColor(0xcc000000);
				}

				// The title is first passed through HtmlUtils.htmlformat with key, and the
				// returned markup is rendered as styled text by Html.fromHtml.
				noImageHolder.tv_title_no_image.setText(Html.fromHtml(HtmlUtils.htmlformat(myData.get(position).getTitle(), key))); 
				noImageHolder.tv_date_no_image.setText(FuzzyDateTimeFormatter.getTimeAgo(context, myData.get(position).getDate()));
				break;
			case 1:
				String acacheString1 = AppApplication.getaCache().getAsString(myData.get(position).getId()+"");
				if(acacheString1!=null){
					oneImageHolderL.tv_title_one_item.setTextColor(context.getResources().getColor(R.color.text_color_readed));
				}else {
					oneImageHolderL.tv_title_one_item.setTextColor(0xcc000000);
				}
				downLoadImage(myData.get(position).getThum1(), oneImageHolderL.iv_thum1_one_item);
				oneImageHolderL.tv_title_one_item.setText(Html.fromHtml(HtmlUtils.htmlformat(myData.get(position).getTitle(), key))); 
				// Signs 5 and 12 turn the time view into a badge: padding 4 left and right, size
				// 9, badge background. The else branch restores the relative time, a transparent
				// background, zero padding, size 12 and the time color, because the recycled view
				// may still carry badge styling. For example, sign 2 gets the time text at size
				// 12.
				if (myData.get(position).getSign()==5||myData.get(position).getSign()==12) {
					oneImageHolderL.tv_time_one_item.setText("专题");
					oneImageHolderL.tv_time_one_item.setBackgroundResource(R.drawable.item_zhuanti_style);
					oneImageHolderL.tv_time_one_item.setPadding(4, 0, 4, 0);
					oneImageHolderL.tv_time_one_item.setTextSize(9);
					oneImageHolderL.tv_time_one_item.setTextColor(context.getResources().getColor(R.color.zhuanti_text_color));
				}else {
					oneImageHolderL.tv_time_one_item.setText(FuzzyDateTimeFormatter.getTimeAgo(context, myData.get(position).getDate()));
					oneImageHolderL.tv_time_one_item.setBackgroundColor(Color.TRANSPARENT);
					oneImageHolderL.tv_time_one_item.setPadding(0, 0, 0, 0);
					oneImageHolderL.tv_time_one_item.setTextSize(12);
					oneImageHolderL.tv_time_one_item.setTextColor(context.getResources().getColor(R.color.news_list_time_color));
				}
				// Called for every sign, so a recycled row's label is shown or hidden again for
				// the current entry.
				checkShowWhat(oneImageHolderL.tv_type_one_item, myData.get(position).getSign());
				// Runs after the badge/time branch, so sign 7 overrides it. isover "0" gives the
				// live badge, and "1" gives the ended label on a gray background at size 10. In
				// both cases, and for any other isover value (which keeps the time text), the text
				// ends up white.
				if (myData.get(position).getSign()==7) {
					if (myData.get(position).getIsover().equals("0")) {
						oneImageHolderL.tv_time_one_item.setText("正在直播");
						oneImageHolderL.tv_time_one_item.setTextColor(context.getResources().getColor(R.color.zhuanti_text_color));
						oneImageHolderL.tv_time_one_item.setBackgroundResource(R.drawable.item_zhuanti_style);
					}else if (myData.get(position).getIsover().equals("1")) {
						oneImageHolderL.tv_time_one_item.setText("直播结束");
						oneImageHolderL.tv_time_one_item.setBackgroundColor(0xffc8c5c5);
						oneImageHolderL.tv_time_one_item.setTextSize(10);
					}
					oneImageHolderL.tv_time_one_item.setTextColor(Color.WHITE);
				}
				break;
			case 2:
				String acacheString2 = AppApplication.getaCache().getAsString(myData.get(position).getId()+"");
				if(acacheString2!=null){
					oneImageHolderD.tv_title_allPic_2.setTextColor(context.getResources().getColor(R.color.text_color_readed));
				}else {
					oneImageHolderD.tv_title_allPic_2.setTextColor(0xcc000000);
				}
				// Type 2 binds only the cover and the title; it shows no date.
				downLoadImage(myData.get(position).getThum1(), oneImageHolderD.iv_fengMian_allpic_2);
				oneImageHolderD.tv_title_allPic_2.setText(Html.fromHtml(HtmlUtils.htmlformat(myData.get(position).getTitle(),key))); 
				break;
			case 3:
				String acacheString3 = AppApplication.getaCache().getAsString(myData.get(position).getId()+"");
				if(acacheString3!=null){
					threeImageHolder.tv_title_three_item.setTextColor(context.getResources().getColor(R.color.text_color_readed));
				}else {
					threeImageHolder.tv_title_three_item.setTextColor(0xcc000000);
				}
				// Each of the three thumbnails loads independently and checks "noImg" on its own
				// call.
				downLoadImage(myData.get(position).getThum1(), threeImageHolder.iv_thum1_three_item);
				downLoadImage(myData.get(position).getThum2(), threeImageHolder.iv_thum2_three_item);
				downLoadImage(myData.get(position).getThum3(), threeImageHolder.iv_thum3_three_item);
				threeImageHolder.tv_title_three_item.setText(Html.fromHtml(HtmlUtils.htmlformat(myData.get(position).getTitle(), key))); 
				threeImageHolder.tv_date_three_item.setText(FuzzyDateTimeFormatter.getTimeAgo(context, myData.get(position).getDate()));
				checkShowWhat(threeImageHolder.tv_type_three_item, myData.get(position).getSign());
				break;
			default:
				break;
			}

		return convertView;
	}

	/**
	 * Must cover every value getItemViewType returns, 0 through 3; the list view keeps one recycle
	 * pool per type.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Maps sign to layout type: 1 goes to 0 (no image), 4 to 3 (three images), 11 to 2 (large
	 * cover), and every other sign, unknown values included, to 1 (single image). For example,
	 * sign 7 maps to 1, so it uses the one-image row that later shows the live status.
	 */
	@Override
	public int getItemViewType(int position) {
		int sign = myData.get(position).getSign();
		int itemViewType=0;
		switch (sign) {
		case 1:
			itemViewType=0;
			break;
		case 2:
			itemViewType=1;
			break;
		case 3:
			itemViewType=1;
			break;
		case 4:
			itemViewType=3;
			break;
		case 5:
			itemViewType=1;	
			break;	
		case 6:
			itemViewType=1;
			break;
		case 7:
			itemViewType=1;
			break;
		case 8:
			itemViewType=1;
			break;
		case 9:
			itemViewType=1;
			break;
		case 10:
			itemViewType=1;
			break;	
		case 11:
			itemViewType=2;
			break;
		default:
			itemViewType=1;
			break;
		}
		return itemViewType;
	}

	/**
	 * When "noImg" is true, the default drawable is shown without a fetch; otherwise ImageLoader
	 * loads the URL. The preference is read on each call.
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
	 * Shows the label only for signs 6, 8 and 9, each with its own text; every other sign hides
	 * the view. The earlier GONE calls are overridden when a later branch matches, so the end
	 * state depends only on sign.
	 */
	private void checkShowWhat(TextView tv,int sign){
		if (sign==6) {
			tv.setText("活动");
			tv.setVisibility(View.VISIBLE);
		}else {
			tv.setVisibility(View.GONE);
			if (sign==8) {
				tv.setText("视频");
				tv.setVisibility(View.VISIBLE);
			}else {
				tv.setVisibility(View.GONE);
				if (sign==9) {
					tv.setText("推广");
					tv.setVisibility(View.VISIBLE);
				}else {
					tv.setVisibility(View.GONE);
				}
			}
		}
	}


	/**
	 * Holder for type 0 rows, stored as the tag of each item_no_image_layout view.
	 */
	private class NoImageHolder {
		private TextView tv_title_no_image;
		private TextView tv_date_no_image;
		private TextView tv_sign_no_image;//标签类型，包含活动，视频，推广
	}

	/**
	 * Holder for type 1 rows, stored as the tag of each item_one_image_layout view.
	 */
	private class OneImageHolderL {
		private TextView tv_title_one_item;
		private TextView tv_time_one_item;
		private ImageView iv_thum1_one_item;
		private ImageView iv_biaoji_one_item;
		private TextView tv_type_one_item;
	}

	private class OneImageHolderD{
		private ImageView iv_fengMian_allpic_2;
		private TextView tv_title_allPic_2;
	}

	/**
	 * Holder for type 3 rows, stored as the tag of each item_three_image_layout view.
	 */
	private class ThreeImageHolder {
		private TextView tv_title_three_item;
		private TextView tv_date_three_item;
		private ImageView iv_thum1_three_item;
		private ImageView iv_thum2_three_item;
		private ImageView iv_thum3_three_item;
		private ImageView iv_biaoji_three_item;
		private TextView tv_type_three_item;
	}
}
