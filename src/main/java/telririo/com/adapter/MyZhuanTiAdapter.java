/*
 * Feeds an expandable list from a special-topic entity: each group is one entry of
 * myData.getList(), shown as a colored header, and its children are that entry's NewsList items,
 * shown in one of several row layouts. getChildType maps each item's sign to a layout type, and
 * getChildView uses that type both to inflate or reuse a row and to pick which holder to fill, so
 * the two must agree. Rows mark already-read items by looking up the item id in the application
 * cache. Images go through a shared loader unless the no-image preference is on. Header colors
 * come from the entity's RGB strings.
 */
package telririo.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import telririo.com.app.AppApplication;
import telririo.com.entity.List;
import telririo.com.entity.NewsList;
import telririo.com.entity.ZhuanTiEntity;
import telririo.com.sdnewsandroid.R;
import telririo.com.utils.L;
import telririo.com.utils.threedes.FuzzyDateTimeFormatter;

public class MyZhuanTiAdapter extends BaseExpandableListAdapter{
    /**
     * Holds the groups array; every accessor indexes straight into it on each call, so nothing
     * derived from it is cached.
     */
    private ZhuanTiEntity myData;
    private Context context;
    /**
     * Static, so it is shared across all instances: it holds the most recently inflated group
     * header and is overwritten only when getGroupView inflates a new one, not when it reuses one.
     */
    public static View groupView;

    public MyZhuanTiAdapter(ZhuanTiEntity myData, Context context) {
        this.myData = myData;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        //根据list里面的list来计算组数
        List[] groups = myData.getList();
        // Counts only groups whose child array is non-null and non-empty. For example, groups with
        // 3, 0 and null children give a count of 1.
        int count = 0;
        for (List group : groups) {
            if (group.getList()!=null&&group.getList().length > 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        NewsList[] childContent = myData.getList()[groupPosition].getList();
        // A null child array counts as zero children instead of throwing.
        return childContent!=null?childContent.length:0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return myData.getList()[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return myData.getList()[groupPosition].getList()[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, so group ids are unique only among groups, and child ids only
        // within one group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // A null convertView means no recycled header is available, so a new one is inflated and
        // its two TextViews are cached in a GroupHolder tag. A recycled header hands that holder
        // back.
        if (convertView == null){
            groupHolder = new GroupHolder();
            convertView = View.inflate(context, R.layout.item_lanmu_group_zhuanti, null);
            groupView = convertView;
            groupHolder.tv_lanmu_group_eplv = (TextView)convertView.findViewById(R.id.tv_lanmu_group_eplv);
            groupHolder.tv_xian_group_eplv = (TextView)convertView.findViewById(R.id.tv_xian_group_eplv);
            convertView.setTag(groupHolder);
        }else {
            groupHolder = (GroupHolder)convertView.getTag();
        }
        groupHolder.tv_lanmu_group_eplv.setText(myData.getList()[groupPosition].getName());
        //组的背景色和栏目名字的颜色需要改变
        int colorR = Integer.parseInt(myData.getColorR());
        int colorG = Integer.parseInt(myData.getColorG());
        int colorB = Integer.parseInt(myData.getColorB());
        groupHolder.tv_lanmu_group_eplv.setTextColor(Color.argb(255,colorR,colorG,colorB));
        groupHolder.tv_xian_group_eplv.setBackgroundColor(Color.argb(255,colorR,colorG,colorB));
        // Logs the title's top offset, which is 0 for a freshly inflated view that has not been
        // laid out yet.
        L.i("" + groupHolder.tv_lanmu_group_eplv.getTop());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolderNoImg childHolderNoImg = null;
        ChildHolderOneImg childHolderOneImg = null;
        ChildHolderOneImg2 childHolderOneImg2 = null;
        ChildHolderThreeImg childHolderThreeImg = null;
        // The type is computed once and drives all three switches below, so the inflated layout,
        // the tag cast and the binding match. A recycled convertView is expected to have the same
        // type, because the list recycles rows per child type.
        int sign = getChildType(groupPosition,childPosition);
        if (convertView == null){
            switch (sign){
                case 1:
                    childHolderNoImg = new ChildHolderNoImg();
                    convertView = View.inflate(context, R.layout.item_no_image_child_eplv, null);
                    childHolderNoImg.tv_title_no_image = (TextView)convertView.findViewById(R.id.tv_title_no_image);
                    childHolderNoImg.tv_time_no_image = (TextView)convertView.findViewById(R.id.tv_date_no_image);
                    childHolderNoImg.tv_sign_no_image = (TextView)convertView.findViewById(R.id.tv_sign_no_image);
                    convertView.setTag(childHolderNoImg);
                    break;
                case 2:
                    childHolderOneImg = new ChildHolderOneImg();
                    convertView = View.inflate(context, R.layout.item_one_image_child_eplv, null);
                    childHolderOneImg.iv_thum1_one_item = (ImageView)convertView.findViewById(R.id.iv_thum1_one_item);
                    childHolderOneImg.tv_title_one_item = (TextView)convertView.findViewById(R.id.tv_title_one_item);
                    childHolderOneImg.tv_time_one_item = (TextView)convertView.findViewById(R.id.tv_time_one_item);
                    childHolderOneImg.tv_sign_one_item = (TextView)convertView.findViewById(R.id.tv_sign_one_item);
                    convertView.setTag(childHolderOneImg);
                    break;
                case 3:
                    childHolderOneImg2 = new ChildHolderOneImg2();
                    convertView = View.inflate(context, R.layout.item_one_image_child_2_eplv, null);
                    childHolderOneImg2.iv_fengMian_allpic = (ImageView)convertView.findViewById(R.id.iv_fengMian_allpic);
                    childHolderOneImg2.tv_pic_id_allPic = (TextView)convertView.findViewById(R.id.tv_pic_id_allPic);
                    childHolderOneImg2.tv_title_allPic = (TextView)convertView.findViewById(R.id.tv_title_allPic);
                    convertView.setTag(childHolderOneImg2);
                    break;
                case 4:
                    childHolderThreeImg = new ChildHolderThreeImg();
                    convertView = View.inflate(context, R.layout.item_three_image_child_eplv, null);
                    childHolderThreeImg.tv_title_three_item = (TextView)convertView.findViewById(R.id.tv_title_three_item);
                    childHolderThreeImg.iv_thum1_three_item = (ImageView)convertView.findViewById(R.id.iv_thum1_three_item);
                    childHolderThreeImg.iv_thum2_three_item = (ImageView)convertView.findViewById(R.id.iv_thum2_three_item);
                    childHolderThreeImg.iv_thum3_three_item = (ImageView)convertView.findViewById(R.id.iv_thum3_three_item);
                    childHolderThreeImg.tv_time_three_item = (TextView)convertView.findViewById(R.id.tv_time_three_item);
                    convertView.setTag(childHolderThreeImg);
                    break;
            }
        }else {
            switch (sign){
                // Each cast relies on the recycled row having been inflated for the same type; a
                // different holder in the tag would throw ClassCastException.
                case 1:childHolderNoImg = (ChildHolderNoImg)convertView.getTag();break;
                case 2:childHolderOneImg = (ChildHolderOneImg)convertView.getTag();break;
                case 3:childHolderOneImg2 = (ChildHolderOneImg2)convertView.getTag();break;
                case 4:childHolderThreeImg = (ChildHolderThreeImg)convertView.getTag();break;
            }
        }

        switch (sign){
            case 1://无图标题
                // An item counts as read when the application cache holds any string under its id.
                // Read titles take the text_color_readed resource, and unread ones a semi-opaque
                // black, 0xcc000000.
                if (AppApplication.getaCache().getAsString(myData.getList()[groupPosition].getList()[childPosition].getId()) != null){
                    //读过了 text_color_readed
                    childHolderNoImg.tv_title_no_image.setTextColor(context.getResources().getColor(R.color.text_color_readed));
                }else{
                    childHolderNoImg.tv_title_no_image.setTextColor(0xcc000000);
                }
                childHolderNoImg.tv_title_no_image.setText(myData.getList()[groupPosition].getList()[childPosition].getTitle());
                // The time label is whatever FuzzyDateTimeFormatter.getTimeAgo produces from the
                // item date, not the raw date.
                childHolderNoImg.tv_time_no_image.setText(FuzzyDateTimeFormatter.getTimeAgo(context, myData.getList()[groupPosition].getList()[childPosition].getDate()));
                break;
            case 2://单图标题
                if (AppApplication.getaCache().getAsString(myData.getList()[groupPosition].getList()[childPosition].getId()) != null){
                    //读过了 text_color_readed
                    childHolderOneImg.tv_title_one_item.setTextColor(context.getResources().getColor(R.color.text_color_readed));
                }else{
                    childHolderOneImg.tv_title_one_item.setTextColor(0xcc000000);
                }
                // Only the first thumbnail is used in this layout.
                downLoadImage(myData.getList()[groupPosition].getList()[childPosition].getThum1(),childHolderOneImg.iv_thum1_one_item);
                childHolderOneImg.tv_title_one_item.setText(myData.getList()[groupPosition].getList()[childPosition].getTitle());
                childHolderOneImg.tv_time_one_item.setText(FuzzyDateTimeFormatter.getTimeAgo(context, myData.getList()[groupPosition].getList()[childPosition].getDate()));
                break;
            case 3://图集
                if (AppApplication.getaCache().getAsString(myData.getList()[groupPosition].getList()[childPosition].getId()) != null){
                    //读过了 text_color_readed
                    childHolderOneImg2.tv_title_allPic.setTextColor(context.getResources().getColor(R.color.text_color_readed));
                }else{
                    childHolderOneImg2.tv_title_allPic.setTextColor(0xcc000000);
                }
                downLoadImage(myData.getList()[groupPosition].getList()[childPosition].getThum1(),childHolderOneImg2.iv_fengMian_allpic);
                // The picture-set id follows a fixed label, so id 42 shows as 图组编号:42.
                childHolderOneImg2.tv_pic_id_allPic.setText("图组编号:" + myData.getList()[groupPosition].getList()[childPosition].getId());
                childHolderOneImg2.tv_title_allPic.setText(myData.getList()[groupPosition].getList()[childPosition].getTitle());
                break;
            case 4://三图标题
                if (AppApplication.getaCache().getAsString(myData.getList()[groupPosition].getList()[childPosition].getId()) != null){
                    //读过了 text_color_readed
                    childHolderThreeImg.tv_title_three_item.setTextColor(context.getResources().getColor(R.color.text_color_readed));
                }else{
                    childHolderThreeImg.tv_title_three_item.setTextColor(0xcc000000);
                }
                // The three thumbnails load into three separate views, each under the same
                // no-image rule.
                downLoadImage(myData.getList()[groupPosition].getList()[childPosition].getThum1(),childHolderThreeImg.iv_thum1_three_item);
                downLoadImage(myData.getList()[groupPosition].getList()[childPosition].getThum2(),childHolderThreeImg.iv_thum2_three_item);
                downLoadImage(myData.getList()[groupPosition].getList()[childPosition].getThum3(),childHolderThreeImg.iv_thum3_three_item);
                childHolderThreeImg.tv_title_three_item.setText(myData.getList()[groupPosition].getList()[childPosition].getTitle());
                childHolderThreeImg.tv_time_three_item.setText(FuzzyDateTimeFormatter.getTimeAgo(context, myData.getList()[groupPosition].getList()[childPosition].getDate()));
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Sign 1 maps to type 1 and sign 11 to type 4. Every other sign, including unknown ones,
        // falls back to type 2, so sign 5 gets the single-image row.
        int type = 2;
        int sign = myData.getList()[groupPosition].getList()[childPosition].getSign();
        switch (sign){
            case 1://无图
                type = 1;
                break;
            case 11://三图
                type = 4;
                break;
        }
       return type;
    }

    @Override
    public int getChildTypeCount() {
        //类型取值为1到4
        return 5;
    }

    /**
     * Caches the header's title and divider views in the row tag, so rebinding skips findViewById.
     */
    private class GroupHolder{
        private TextView tv_lanmu_group_eplv;
        private TextView tv_xian_group_eplv;
    }

    /**
     * There is one holder class per child layout. getChildView stores it as the row tag when
     * inflating and casts it back when recycling.
     */
    private class ChildHolderNoImg{
        private TextView tv_title_no_image;
        private TextView tv_time_no_image;
        private TextView tv_sign_no_image;
    }
    private class ChildHolderOneImg{
        private TextView tv_title_one_item;
        private TextView tv_time_one_item;
        private ImageView iv_thum1_one_item;
        private TextView tv_sign_one_item;
    }
    private class ChildHolderOneImg2{
        private ImageView iv_fengMian_allpic;
        private TextView tv_title_allPic;
        private TextView tv_pic_id_allPic;
    }
    private class ChildHolderThreeImg{
        private TextView tv_title_three_item;
        private TextView tv_time_three_item;
        private ImageView iv_thum1_three_item,iv_thum2_three_item,iv_thum3_three_item;
    }

    /**
     * Shared by all image slots. With the noImg preference on, the placeholder drawable is set
     * directly and no URL is fetched; otherwise the shared ImageLoader instance loads url into the
     * view.
     */
    private void downLoadImage(String url, ImageView imageView){
        //是否是无图模式
        boolean no_img = AppApplication.getMyApplication().getPreferences().getBoolean("noImg", false);
        if (no_img){
            imageView.setImageResource(R.drawable.news_image_default);
        }else{
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }
}
