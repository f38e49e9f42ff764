/*
 * Turns a list of ContentEntity items into rows of four layouts, choosing the layout from each
 * item's sign value. It gives the title the read color when the item's id is already in the
 * application cache, meaning it has been opened before. getItemViewType maps sign to a row type,
 * and getView inflates or reuses a row for that type and binds it. downLoadImage fills thumbnails,
 * and checkShowWhat sets the category label. Row types stay within 0 to 3 because getViewTypeCount
 * reports four, and the list recycles rows only between items of the same type.
 */
package telririo.com.adapter;

import android.content.Context;
import android.graphics.Color;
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
import telririo.com.sdnewsandroid.R;
import telririo.com.utils.threedes.FuzzyDateTimeFormatter;

/**
 * 新闻与直播列表的公用适配器
 * 辨别已读的数据信息（即缓存内容）
 */
public class MyMainListAdapter extends BaseAdapter {
    private Context context;

    /**
     * Held by reference; getCount, getItem, getItemViewType and getView all read it live, so the
     * owner calls notifyDataSetChanged after changing it.
     */
    private List<ContentEntity> myData;

    public MyMainListAdapter(Context context, List<ContentEntity> myData) {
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
        // For a given call, one of these holders is set, either freshly created or read back from
        // the recycled row's tag. The binding switch below uses the null checks to skip a row
        // whose holder does not match its type.
        NoImageHolder noImageHolder = null;
        OneImageHolderL oneImageHolderL = null;
        OneImageHolderD oneImageHolderD = null;
        ThreeImageHolder threeImageHolder = null;
        // Computed once and used both to pick the layout to inflate and to pick the fields to
        // bind, so the two switches agree.
        int sign = getItemViewType(position);
        // Holder fields are looked up with findViewById only when a row is first inflated; each
        // layout stores its own holder class as the tag so later reuse can tell them apart.
        if (convertView == null) {
            switch (sign) {
                case 0:
                    noImageHolder = new NoImageHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_no_image_layout, null);
                    noImageHolder.tv_title_no_image = (TextView) convertView.findViewById(R.id.tv_title_no_image);
                    noImageHolder.tv_date_no_image = (TextView) convertView.findViewById(R.id.tv_date_no_image);
                    noImageHolder.tv_sign_no_image = (TextView) convertView.findViewById(R.id.tv_sign_no_image);
                    convertView.setTag(noImageHolder);
                    break;
                case 1:
                    oneImageHolderL = new OneImageHolderL();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_one_image_layout, null);
                    oneImageHolderL.iv_biaoji_one_item = (ImageView) convertView.findViewById(R.id.iv_biaoji_one_item);
                    oneImageHolderL.iv_thum1_one_item = (ImageView) convertView.findViewById(R.id.iv_thum1_one_item);
                    oneImageHolderL.tv_title_one_item = (TextView) convertView.findViewById(R.id.tv_title_one_item);
                    oneImageHolderL.tv_time_one_item = (TextView) convertView.findViewById(R.id.tv_time_one_item);
                    oneImageHolderL.tv_type_one_item = (TextView) convertView.findViewById(R.id.tv_sign_one_item);
                    convertView.setTag(oneImageHolderL);
                    break;
                case 2:
                    oneImageHolderD = new OneImageHolderD();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_one_image_2_layout, null);
                    oneImageHolderD.iv_fengMian_allpic_2 = (ImageView) convertView.findViewById(R.id.iv_fengMian_allpic_2);
                    oneImageHolderD.tv_title_allPic_2 = (TextView) convertView.findViewById(R.id.tv_title_allPic_2);
                    convertView.setTag(oneImageHolderD);
                    break;
                case 3:
                    threeImageHolder = new ThreeImageHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_three_image_layout, null);
                    threeImageHolder.iv_thum1_three_item = (ImageView) convertView.findViewById(R.id.iv_thum1_three_item);
                    threeImageHolder.iv_thum2_three_item = (ImageView) convertView.findViewById(R.id.iv_thum2_three_item);
                    threeImageHolder.iv_thum3_three_item = (ImageView) convertView.findViewById(R.id.iv_thum3_three_item);
                    threeImageHolder.tv_title_three_item = (TextView) convertView.findViewById(R.id.tv_title_three_item);
                    threeImageHolder.tv_date_three_item = (TextView) convertView.findViewById(R.id.tv_time_three_item);
                    threeImageHolder.tv_type_three_item = (TextView) convertView.findViewById(R.id.tv_type_three_item);
                    convertView.setTag(threeImageHolder);
                    break;
            }
        } else {
            // The tag's class, not sign, decides which holder is recovered; since the list hands
            // back only rows of the same view type, it normally matches the type computed above.
            if (convertView.getTag() instanceof NoImageHolder) {
                noImageHolder = (NoImageHolder) convertView.getTag();
            } else if (convertView.getTag() instanceof OneImageHolderL) {
                oneImageHolderL = (OneImageHolderL) convertView.getTag();
            } else if (convertView.getTag() instanceof OneImageHolderD) {
                oneImageHolderD = (OneImageHolderD) convertView.getTag();
            } else if (convertView.getTag() instanceof ThreeImageHolder) {
                threeImageHolder = (ThreeImageHolder) convertView.getTag();
            }
        }
        switch (sign) {
            case 0:
                // Every type repeats this read check: the item id, as a string, is the cache key,
                // and any stored value gives the title the read color, otherwise a fixed dark
                // color. Both branches set a color so a reused row never keeps the previous item's
                // state.
                if (noImageHolder != null) {
                    if (AppApplication.getaCache().getAsString("" + myData.get(position).getId()) != null) {
                        //已经打开过的新闻
                        noImageHolder.tv_title_no_image.setTextColor(context.getResources()
                                .getColor(R.color.text_color_readed));
                    } else {
                        noImageHolder.tv_title_no_image.setTextColor(0xCC000000);
                    }
                    noImageHolder.tv_title_no_image.setText(myData.get(position).getTitle());
                    // The date is shown as relative time produced by FuzzyDateTimeFormatter from
                    // the item's date.
                    noImageHolder.tv_date_no_image.setText(FuzzyDateTimeFormatter.getTimeAgo(context, myData.get(position).getDate()));
                }
                break;
            case 1:
                if (oneImageHolderL != null) {
                    if (AppApplication.getaCache().getAsString("" + myData.get(position).getId()) != null) {
                        //已经打开过的新闻
                        oneImageHolderL.tv_title_one_item.setTextColor(context.getResources()
                                .getColor(R.color.text_color_readed));
                    } else {
                        oneImageHolderL.tv_title_one_item.setTextColor(0xCC000000);
                    }
                    downLoadImage(myData.get(position).getThum1(), oneImageHolderL.iv_thum1_one_item);
                    oneImageHolderL.tv_title_one_item.setText(myData.get(position).getTitle());
                    // Signs 5 and 12 replace the time with a 专题 badge that has its own background,
                    // padding, size and color; sign 12 reaches this row through the default case
                    // of getItemViewType. The else branch resets every one of those properties,
                    // because a reused row may still carry the badge style from a topic item.
                    if (myData.get(position).getSign() == 5 || myData.get(position).getSign() == 12) {
                        oneImageHolderL.tv_time_one_item.setText("专题");
                        oneImageHolderL.tv_time_one_item.setBackgroundResource(R.drawable.item_zhuanti_style);
                        oneImageHolderL.tv_time_one_item.setPadding(4, 0, 4, 0);
                        oneImageHolderL.tv_time_one_item.setTextSize(9);
                        oneImageHolderL.tv_time_one_item.setTextColor(context.getResources().getColor(R.color.zhuanti_text_color));
                    } else {
                        oneImageHolderL.tv_time_one_item.setText(FuzzyDateTimeFormatter.getTimeAgo(context, myData.get(position).getDate()));
                        oneImageHolderL.tv_time_one_item.setBackgroundColor(Color.TRANSPARENT);
                        oneImageHolderL.tv_time_one_item.setPadding(0, 0, 0, 0);
                        oneImageHolderL.tv_time_one_item.setTextSize(12);
                        oneImageHolderL.tv_time_one_item.setTextColor(context.getResources()
                                .getColor(R.color.news_list_time_color));
                    }
                    //是否显示类型  比如活动、视频、推广
                    checkShowWhat(oneImageHolderL.tv_type_one_item, myData.get(position).getSign());
                    // Sign 7 overrides the time text once more: isover "0" shows 正在直播, isover "1"
                    // shows 直播结束 on a grey background at size 10, and other values keep the
                    // relative time. The final setTextColor applies white in every sign 7 case,
                    // replacing any color set inside the branches.
                    if (myData.get(position).getSign() == 7) {
                        //<!-- 显示为正在直播 -->
                        if (myData.get(position).getIsover().equals("0")) {
                            oneImageHolderL.tv_time_one_item.setText("正在直播");
                            oneImageHolderL.tv_time_one_item
                                    .setTextColor(context.getResources().getColor(R.color.psts_tiao_color_main));
                            oneImageHolderL.tv_time_one_item
                                    .setBackgroundColor(context.getResources().getColor(R.color.psts_tiao_color_main));
                        } else if (myData.get(position).getIsover().equals("1")) {
                            //<!-- 显示为直播结束 -->
                            oneImageHolderL.tv_time_one_item.setText("直播结束");
                            oneImageHolderL.tv_time_one_item.setBackgroundColor(0xffc8c5c5);
                            oneImageHolderL.tv_time_one_item.setTextSize(10);
                        }
                        oneImageHolderL.tv_time_one_item.setTextColor(Color.WHITE);
                    }
                }
                break;
            case 2:
                if (oneImageHolderD != null) {
                    if (AppApplication.getaCache().getAsString("" + myData.get(position).getId()) != null) {
                        //已经打开过的新闻
                        oneImageHolderD.tv_title_allPic_2.setTextColor(context.getResources()
                                .getColor(R.color.text_color_readed));
                    } else {
                        oneImageHolderD.tv_title_allPic_2.setTextColor(0xCC000000);
                    }
                    // The large-image row binds only the title and the first thumbnail.
                    downLoadImage(myData.get(position).getThum1(), oneImageHolderD.iv_fengMian_allpic_2);
                    oneImageHolderD.tv_title_allPic_2.setText(myData.get(position).getTitle());
                }
                break;
            case 3:
                if (threeImageHolder != null) {
                    if (AppApplication.getaCache().getAsString("" + myData.get(position).getId()) != null) {
                        //已经打开过的新闻
                        threeImageHolder.tv_title_three_item.setTextColor(context.getResources()
                                .getColor(R.color.text_color_readed));
                    } else {
                        threeImageHolder.tv_title_three_item.setTextColor(0xCC000000);
                    }
                    // Three-image rows load thum1, thum2 and thum3 into the three image views in
                    // that order, then set the title, relative date and category label.
                    downLoadImage(myData.get(position).getThum1(), threeImageHolder.iv_thum1_three_item);
                    downLoadImage(myData.get(position).getThum2(), threeImageHolder.iv_thum2_three_item);
                    downLoadImage(myData.get(position).getThum3(), threeImageHolder.iv_thum3_three_item);
                    threeImageHolder.tv_title_three_item.setText(myData.get(position).getTitle());
                    threeImageHolder.tv_date_three_item.setText(FuzzyDateTimeFormatter.getTimeAgo(context,
                            myData.get(position).getDate()));
                    //是否显示类型  比如活动、视频、推广
                    checkShowWhat(threeImageHolder.tv_type_three_item, myData.get(position).getSign());
                }
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the distinct values getItemViewType can return, 0 through 3, since ListView
        // expects every view type to lie between 0 and this count minus one.
        return 4;
    }

    /**
     * 显示切换。
     */
    @Override
    public int getItemViewType(int position) {
        // Sign to row type: 1 gives 0, the text-only row; 4 gives 3, the three-image row; 11 gives
        // 2, the large-image row; 2, 3, 5 to 10 and every other value, 12 included, give 1, the
        // single-thumbnail row. For example, sign 8 yields type 1, so it is drawn with
        // item_one_image_layout and labelled 视频 by checkShowWhat.
        int viewType;
        switch (myData.get(position).getSign()) {
            case 1:
                viewType = 0;
                break;
            case 2:
                viewType = 1;
                break;
            case 3:
                viewType = 1;
                break;
            case 4:
                viewType = 3;
                break;
            case 5:
                viewType = 1;
                break;
            case 6:
                viewType = 1;
                break;
            case 7:
                viewType = 1;
                break;
            case 8:
                viewType = 1;
                break;
            case 9:
                viewType = 1;
                break;
            case 10:
                viewType = 1;
                break;
            case 11:
                viewType = 2;
                break;
            default:
                viewType = 1;
                break;
        }
        return viewType;
    }

    private void downLoadImage(String url, ImageView myImageView) {
        // noImg defaults to false when unset; when true the bundled default drawable is shown and
        // no URL is requested through the image loader.
        boolean noImg = AppApplication.getMyApplication().getPreferences()
                .getBoolean("noImg", false);
        if (noImg) {
            myImageView.setImageResource(R.drawable.news_image_default);
        } else {
            ImageLoader.getInstance().displayImage(url, myImageView);
        }
    }

    /**
     * 显示类型  比如活动、视频、推广
     * 没有就隐藏
     *
     * @param myTextView
     * @param sign
     */
    private void checkShowWhat(TextView myTextView, int sign) {
        // Each path ends with the label either visible with new text or hidden, so a reused row
        // never shows a stale label: sign 6 shows 活动, 8 shows 视频, 9 shows 推广, and anything else
        // hides it.
        if (sign == 6) {
            myTextView.setText("活动");
            myTextView.setVisibility(View.VISIBLE);
        } else {
            myTextView.setVisibility(View.GONE);
            if (sign == 8) {
                myTextView.setText("视频");
                myTextView.setVisibility(View.VISIBLE);
            } else {
                myTextView.setVisibility(View.GONE);
                if (sign == 9) {
                    myTextView.setText("推广");
                    myTextView.setVisibility(View.VISIBLE);
                } else {
                    myTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 新闻块内容（没有图）
     */
    private class NoImageHolder {
        private TextView tv_title_no_image;
        private TextView tv_date_no_image;
        private TextView tv_sign_no_image;

    }

    /**
     * 新闻块内容（有图片）
     */
    private class OneImageHolderL {
        //标记区分
        private ImageView iv_biaoji_one_item;
        //缩略图  标题  时间  类型
        private ImageView iv_thum1_one_item;
        private TextView tv_title_one_item;
        /**
         * Shows the relative time, the 专题 badge or a live status, depending on sign and isover.
         */
        private TextView tv_time_one_item;
        private TextView tv_type_one_item;
    }

    /**
     * 大图
     */
    private class OneImageHolderD {
        //标题
        private TextView tv_title_allPic_2;
        //大图
        private ImageView iv_fengMian_allpic_2;
    }

    /**
     * 三图
     */
    private class ThreeImageHolder {
        //标记区分
        private ImageView iv_biaoji_three_item;
        //缩略图  标题  时间  类型
        private ImageView iv_thum1_three_item;
        private ImageView iv_thum2_three_item;
        private ImageView iv_thum3_three_item;
        private TextView tv_title_three_item;
        private TextView tv_date_three_item;
        private TextView tv_type_three_item;
    }
}
