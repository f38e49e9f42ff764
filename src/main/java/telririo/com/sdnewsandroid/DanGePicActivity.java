/*
 * Full-screen pager over an article's image URLs passed in the "imgsrcs" extra. initData creates
 * one PicWebConFragment per URL, each with the URL under "url_img", gives the list to
 * MyWebImgAdapter, jumps to the "position" extra and writes the counter. The page-change listener
 * added in initEvent keeps the "current/total" label in step as the user swipes. imgsrcs is kept
 * as a field because showIndex reads its length for the total.
 */
package telririo.com.sdnewsandroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import telririo.com.adapter.MyWebImgAdapter;
import telririo.com.app.AppApplication;
import telririo.com.fragment.PicWebConFragment;

/**
 * 文章图片浏览: the images of an article ("imgsrcs") in a pager, opening at "position".
 */
public class DanGePicActivity extends ActionBarActivity {

    private ViewPager vp_pic_danGePic;
    private TextView tv_back_danGePic;
    private TextView tv_index_danGePic;   //当前页/总页数
    private View view_sunOrNight_danGePic;
    /**
     * Set in initData before showIndex first runs; its length is the total shown in the counter.
     */
    private String[] imgsrcs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dan_ge_pic);
        getSupportActionBar().hide();
        initView();
        initData();
        initEvent();
        initSunNight();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        vp_pic_danGePic = (ViewPager) findViewById(R.id.vp_pic_danGePic);
        tv_back_danGePic = (TextView) findViewById(R.id.tv_back_danGePic);
        tv_index_danGePic = (TextView) findViewById(R.id.tv_index_danGePic);
        view_sunOrNight_danGePic = findViewById(R.id.view_sunOrNight_danGePic);
    }

    private void initData() {
        imgsrcs = getIntent().getStringArrayExtra("imgsrcs");
        // Without the extra, the pager opens on the first image.
        int position = getIntent().getIntExtra("position", 0);
        List<Fragment> myData = new ArrayList<>();
        for (String imgsrc : imgsrcs) {
            PicWebConFragment fragment = new PicWebConFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url_img", imgsrc);
            fragment.setArguments(bundle);
            myData.add(fragment);
        }
        vp_pic_danGePic.setAdapter(new MyWebImgAdapter(getSupportFragmentManager(), myData));
        vp_pic_danGePic.setCurrentItem(position);
        // The listener is only added later in initEvent, so the initial page is not reported to
        // it; this call writes the first label, reading the pager's actual current item.
        showIndex(vp_pic_danGePic.getCurrentItem());
    }

    private void initEvent() {
        tv_back_danGePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vp_pic_danGePic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // Converts the zero-based position to a one-based count, e.g. position 0 of 5 images shows
        // "1/5".
        tv_index_danGePic.setText((position + 1) + "/" + imgsrcs.length);
    }

    private void initSunNight() {
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight) {
            view_sunOrNight_danGePic.setAlpha(0f);
        } else {
            view_sunOrNight_danGePic.setAlpha(0.5f);
        }
    }
}
