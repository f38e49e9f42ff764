/*
 * Lets the user edit and post a news item to Sina Weibo through ShareSDK. The caller passes title,
 * url and image_url as intent extras; the title prefills the editable text, and the image is shown
 * from its URL or, if that is absent, from the app logo. Pressing OK builds share params from the
 * edited text plus the url, starts the share and sets isShareing, so further presses only show a
 * toast. ShareSDK's callbacks post 0 (success), 1 (error) or 2 (cancel) to a Handler, which shows
 * toasts, finishes on success and clears isShareing in each case.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SinaShareActivity extends ActionBarActivity {

    private EditText edit_content_share_sina;

    private Button btn_sina_share_finish;

    private Button btn_sina_share_ok;

    private ImageView iv_news_images_sina;

    private String title;

    private String url;

    private String image_url;

    /**
     * Blocks duplicate shares. It is set right after share() is called and cleared only by the
     * handler once a callback's message arrives.
     */
    private boolean isShareing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sina_share);
        getSupportActionBar().hide();
        // Must run before initData, which reads title and image_url.
        getIntentData();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        btn_sina_share_finish = (Button) findViewById(R.id.btn_sina_share_finish);
        btn_sina_share_ok = (Button) findViewById(R.id.btn_sina_share_ok);
        edit_content_share_sina = (EditText) findViewById(R.id.edit_content_share_sina);
        iv_news_images_sina = (ImageView) findViewById(R.id.iv_news_images_sina);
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

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing extras leave the fields null; initData then shows empty text and falls back to
        // the logo.
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            image_url = intent.getStringExtra("image_url");
        }
    }

    private void initData() {
        edit_content_share_sina.setText(title);
        // A null or empty image_url both fall back to the bundled logo.
        if (image_url != null && !image_url.equals("")) {
            ImageLoader.getInstance().displayImage(image_url, iv_news_images_sina);
        } else {
            Bitmap bp_moment = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
            iv_news_images_sina.setImageBitmap(bp_moment);
        }
    }

    private void initEvent() {
        btn_sina_share_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_sina_share_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isShareing) {
                    ShareSDK.initSDK(SinaShareActivity.this);
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    // The edited text, the url and a fixed attribution suffix are joined with two
                    // and then three spaces. For example, text "Headline" and url U give "Headline
                    // U   " followed by the suffix.
                    sp.setText(edit_content_share_sina.getText() + "  " + url + "   (分享自@示例资讯)");
                    sp.setUrl(url);
                    if (image_url != null && !image_url.equals("")) {
                        sp.setImageUrl(image_url);
                    } else {
                        Bitmap bp_moment = BitmapFactory.decodeResource(SinaShareActivity.this.getResources(), R.drawable.app_logo);
                        // Without an image URL, the logo bitmap is attached as raw image data
                        // instead.
                        sp.setImageData(bp_moment);
                    }
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                    // The callbacks only post message codes. The toasts, finish() and the reset of
                    // the flag all happen in the handler.
                    sina.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            // Only clears the sharing flag
                            handler.sendEmptyMessage(2);
                        }
                    });
                    sina.share(sp);
                    // Set after share() returns, so a second press before any callback shows the
                    // toast below instead of sharing again.
                    isShareing = true;
                } else {
                    Toast.makeText(SinaShareActivity.this, "正在分享,请勿重复点击", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Message 2 has no case, but like 0 and 1 it still reaches the reset below, so the user can
     * try again after any outcome.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(SinaShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 1:
                    Toast.makeText(SinaShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            isShareing = false;
            super.handleMessage(msg);
        }
    };
}
