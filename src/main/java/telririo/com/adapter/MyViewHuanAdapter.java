/*
 * Pages through a carousel of prebuilt ImageViews, each paired by index with a SpinnerListEntity
 * that supplies its image URL and tap target. When the pager asks for a page, instantiateItem
 * loads the image (or a placeholder in no-image mode), attaches the view and wires a click that
 * opens a screen chosen by the entity's tip. The ImageView itself serves as the page key:
 * isViewFromObject checks it by identity, and destroyItem detaches it again.
 */
package telririo.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telririo.com.app.AppApplication;
import telririo.com.entity.SpinnerListEntity;
import telririo.com.sdnewsandroid.DangeContentActivity;
import telririo.com.sdnewsandroid.OnLineActivity;
import telririo.com.sdnewsandroid.PicPagerActivity;
import telririo.com.sdnewsandroid.R;
import telririo.com.sdnewsandroid.WebViewActivity;
import telririo.com.sdnewsandroid.ZhuanTiActivity;

public class MyViewHuanAdapter extends PagerAdapter {

    private List<ImageView> myImage;
    /**
     * Parallel to myImage: entry i describes the image at index i, so it must hold at least as
     * many entries as myImage.
     */
    private List<SpinnerListEntity> myThum;
    private Context context;

    public MyViewHuanAdapter(Context context,List<ImageView> myImage,List<SpinnerListEntity> myThum) {
        super();
        this.myImage = myImage;
        this.myThum = myThum;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count follows the view list alone, and myThum is read at the same positions.
        return myImage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        downLoadImage(myThum.get(position).getThum1(),myImage.get(position));
        // The same ImageView instance is re-added each time its page is created, so destroyItem
        // must have detached it first, because a view can have only one parent.
        container.addView(myImage.get(position));
        myImage.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Tips 1 to 4 each start their own activity with cid, tip and id turned into
                    // strings, plus the thum1 URL. Tip 5 passes only the link to the web view, and
                    // any other tip does nothing. For example, tip 2 with cid 7 sends cid "7" and
                    // tip "2" to PicPagerActivity.
                    switch (myThum.get(position).getTip()){
                        case 1://标准
                            Intent biaozhun = new Intent(context,DangeContentActivity.class);
                            biaozhun.putExtra("cid","" + myThum.get(position).getCid());
                            biaozhun.putExtra("tip","" + myThum.get(position).getTip());
                            biaozhun.putExtra("id","" + myThum.get(position).getId());
                            biaozhun.putExtra("thum1",myThum.get(position).getThum1());
                            context.startActivity(biaozhun);
                            break;
                        case 2://图片
                            Intent tupian = new Intent(context,PicPagerActivity.class);
                            tupian.putExtra("cid","" + myThum.get(position).getCid());
                            tupian.putExtra("tip","" + myThum.get(position).getTip());
                            tupian.putExtra("id","" + myThum.get(position).getId());
                            tupian.putExtra("thum1",myThum.get(position).getThum1());
                            context.startActivity(tupian);
                            break;
                        case 3://视频
                            Intent line = new Intent(context,OnLineActivity.class);
                            line.putExtra("cid","" + myThum.get(position).getCid());
                            line.putExtra("tip","" + myThum.get(position).getTip());
                            line.putExtra("id","" + myThum.get(position).getId());
                            line.putExtra("thum1",myThum.get(position).getThum1());
                            context.startActivity(line);
                            break;
                        case 4://专题
                            Intent zhuanti = new Intent(context,ZhuanTiActivity.class);
                            zhuanti.putExtra("cid","" + myThum.get(position).getCid());
                            zhuanti.putExtra("tip","" + myThum.get(position).getTip());
                            zhuanti.putExtra("id","" + myThum.get(position).getId());
                            zhuanti.putExtra("thum1",myThum.get(position).getThum1());
                            context.startActivity(zhuanti);
                            break;
                        case 5://外链
                            Intent wailian = new Intent(context,WebViewActivity.class);
                            wailian.putExtra("link",myThum.get(position).getLink());
                            context.startActivity(wailian);
                            break;
                        default:break;
                    }

            }
        });
        // Returning the view makes it the page key that isViewFromObject compares against.
        return myImage.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and rebuild all pages on
        // notifyDataSetChanged, so changes in the lists show up.
        return POSITION_NONE;
    }

    private void downLoadImage(String url, ImageView imageView){
        //无图模式
        boolean no_img = AppApplication.getMyApplication().getPreferences().getBoolean("noImg", false);
        // With the noImg preference on (it defaults to false), the bundled placeholder is set
        // instead of starting a network load.
        if (no_img){
            imageView.setImageResource(R.drawable.news_image_default);
        }else{
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }
}
