/*
 * Feeds a ViewPager with one image page per entry of a list, loading each entry's first thumbnail
 * and opening a screen chosen by the entry's tip value when the page is tapped. The pager calls
 * instantiateItem to build and attach a page, uses isViewFromObject to match the returned
 * ImageView to that page, and calls destroyItem to detach it. The click handler reads the list by
 * position at the moment it runs. A saved no-image preference decides whether any picture is
 * fetched.
 */
package telririo.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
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

public class MyAreaHuanViewAdapter extends PagerAdapter {
    /**
     * Held by reference, and getCount reads its size on every call, so the owner's changes show
     * once the pager is told the data changed.
     */
    private List<SpinnerListEntity> myThum;
    private Context context;

    public MyAreaHuanViewAdapter(Context context, List<SpinnerListEntity> myThum) {
        this.myThum = myThum;
        this.context = context;
    }

    @Override
    public int getCount() {
        return myThum.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The inflated ImageView is both the page's view and the key object returned to the pager,
     * which is why isViewFromObject is an identity check and destroyItem can cast the object back
     * to ImageView.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = (ImageView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.spinner_image_list, null);
        downLoadImage(myThum.get(position).getThum1(), imageView);
        container.addView(imageView);
        // position is final so the listener can capture it; the entry is looked up again on each
        // tap, so it reflects the list as it stands then.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * @param tip 不同的内容类型
                 *tip
                 * 1.图文类型
                 * 2.图集类型
                 * 3.直播类型
                 * 4.专题类型
                 * 5.外链类型
                 */
                switch (myThum.get(position).getTip()) {
                    // Tips 1 to 4 send the same four extras (cid, tip, id and thum1), with the
                    // first three turned into strings by concatenating an empty string, so target
                    // screens receive strings; only the target activity differs.
                    case 1://图文
                        Intent biaozhun = new Intent(context, DangeContentActivity.class);
                        biaozhun.putExtra("cid", "" + myThum.get(position).getCid());
                        biaozhun.putExtra("tip", "" + myThum.get(position).getTip());
                        biaozhun.putExtra("id", "" + myThum.get(position).getId());
                        biaozhun.putExtra("thum1", myThum.get(position).getThum1());
                        context.startActivity(biaozhun);
                        break;
                    // The external-link type passes only the link extra; a tip outside 1 to 5
                    // matches no case and the tap does nothing.
                    case 5://外链
                        Intent wailian = new Intent(context, WebViewActivity.class);
                        wailian.putExtra("link", myThum.get(position).getLink());
                        context.startActivity(wailian);
                        break;
                    case 3://直播
                        Intent line = new Intent(context, OnLineActivity.class);
                        line.putExtra("cid", "" + myThum.get(position).getCid());
                        line.putExtra("tip", "" + myThum.get(position).getTip());
                        line.putExtra("id", "" + myThum.get(position).getId());
                        line.putExtra("thum1", myThum.get(position).getThum1());
                        context.startActivity(line);
                        break;
                    case 2://图集
                        Intent tupian = new Intent(context, PicPagerActivity.class);
                        tupian.putExtra("cid", "" + myThum.get(position).getCid());
                        tupian.putExtra("tip", "" + myThum.get(position).getTip());
                        tupian.putExtra("id", "" + myThum.get(position).getId());
                        tupian.putExtra("thum1", myThum.get(position).getThum1());
                        context.startActivity(tupian);
                        break;
                    case 4://专题
                        Intent zhuanti = new Intent(context, ZhuanTiActivity.class);
                        zhuanti.putExtra("cid", "" + myThum.get(position).getCid());
                        zhuanti.putExtra("tip", "" + myThum.get(position).getTip());
                        zhuanti.putExtra("id", "" + myThum.get(position).getId());
                        zhuanti.putExtra("thum1", myThum.get(position).getThum1());
                        context.startActivity(zhuanti);
                        break;
                }
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    /**
     * 只有当更新数据的时候出现。
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager rebuild all live pages after
        // notifyDataSetChanged, so a replaced entry does not keep a stale image or click target.
        return POSITION_NONE;
    }

    private void downLoadImage(String url, ImageView myImageView) {
        // noImg defaults to false when unset; when true the bundled default drawable is shown and
        // no URL is requested.
        boolean noImg = AppApplication.getMyApplication().getPreferences()
                .getBoolean("noImg", false);
        if (noImg) {
            myImageView.setImageResource(R.drawable.news_image_default);
        } else {
            ImageLoader.getInstance().displayImage(url, myImageView);
        }
    }

}
