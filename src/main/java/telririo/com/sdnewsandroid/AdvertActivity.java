/*
 * Runs a splash screen that fetches an advert from the server, shows its image and then moves on
 * to MainActivity. getAdvert posts the request with Volley, and every outcome is turned into a
 * message for the shared handler. The handler either loads the image or finishes into
 * MainActivity. Once the image loads, isComplete is set, which lets a tap on it open the advert
 * link. A delayed message then ends the screen after five seconds. Tapping the countdown view
 * skips ahead, and a saved night-mode flag dims the screen with a half-transparent overlay.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import telririo.com.app.AppApplication;
import telririo.com.utils.CountDownView;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertActivity extends ActionBarActivity {

    /**
     * Message codes for the handler; IMAGE_LOADING_FAILED doubles as the general "leave for
     * MainActivity" signal used by the skip button and the timer.
     */
    private final static int IMAGE_LOADER_READY=0X111;
    private final static  int GET_ADVERT_FAILURE=0X222;
    private final static int GET_ADVERT_ERROR=0X333;
    private final static int IMAGE_LOADER_DOWN=0X444;
    private final static int IMAGE_LOADING_FAILED=0X555;

    private ImageView iv_advert_AdvertActivity;
    private String imgurl, link;
    private DisplayImageOptions options;
    private CountDownView mCdView1;
    private View view_sunOrNight_adver;
    /**
     * Stays false until the image has finished loading, so taps on a blank or half-loaded advert
     * are ignored.
     */
    private boolean isComplete=false;  //是否加载完成
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getSupportActionBar().hide();
        initThisOptions();
        view_sunOrNight_adver=findViewById(R.id.view_sunOrNight_adver);
        iv_advert_AdvertActivity=(ImageView)findViewById(R.id.iv_advert_AdvertActivity);
        iv_advert_AdvertActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link must be longer than five characters to count as usable; null or short
                // links leave the tap with no effect.
                if (isComplete&&link!=null&&link.length()>5) {
                    Intent intent = new Intent(AdvertActivity.this, WebViewActivity.class);
                    intent.putExtra("link", link);
                    intent.putExtra("adver", "adver");
                    startActivity(intent);
                    AdvertActivity.this.finish();
                }
            }
        });
        // The request asks for the advert with id 1 and returns at once; the result arrives later
        // through the handler.
        getAdvert(1);
        initSunNight();
        mCdView1 = (CountDownView) findViewById(R.id.cd_view3);
        mCdView1.start();
        mCdView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip button reuses the "leave" message, so it follows the same path to
                // MainActivity as a failed load.
                handler.sendEmptyMessage(IMAGE_LOADING_FAILED);
            }
        });
    }
    @Override
    public void onResume(){
        super.onResume();
        // The analytics session calls are paired, so onResume and onPause must both stay in place.
        MobclickAgent.onResume(this);
    }

    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void initSunNight(){
        SharedPreferences preferences= AppApplication.getMyApplication().getPreferences();
        // A missing preference defaults to true (day mode), which leaves the overlay fully
        // transparent; false dims it with alpha 0.5.
        boolean sunOrNight= preferences.getBoolean("sunOrNight",true);
        if (sunOrNight){
            view_sunOrNight_adver.setAlpha(0);
        }else {
            view_sunOrNight_adver.setAlpha((float) 0.5);
        }
    }
    private void getAdvert(final int id) {

        // Volley delivers both listeners on the main thread; each result is still routed through
        // the handler, so every decision about navigation is made in one place.
        final StringRequest request = new StringRequest(Request.Method.POST, "http://app.news.example/service/GetAD.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // A missing status or data field throws JSONException, which is handled the
                    // same way as a status other than 1.
                    int status = object.getInt("status");
                    if (status == 1) {
                        JSONObject data = object.getJSONObject("data");
                        imgurl = data.getString("imgurl");
                        link = data.getString("link");
                        handler.sendEmptyMessage(IMAGE_LOADER_READY);

                    } else {
                        Toast.makeText(AdvertActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(GET_ADVERT_FAILURE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(GET_ADVERT_FAILURE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                handler.sendEmptyMessage(GET_ADVERT_ERROR);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the advert id as a form parameter in the POST body, for example id=1.
                Map<String,String> map=new HashMap<>();
                map.put("id",id+"");
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }
    /**
     * Created without a Looper argument, so it is bound to the main thread on which the activity
     * is constructed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once finish() has run, later messages are dropped. For example, after the skip
            // button leaves, the five-second timer fires but no second MainActivity is started.
            if (isFinishing()) return;  //已离开启动页, 不再打开别的页面
            switch (msg.what) {
                case GET_ADVERT_FAILURE://获取广告信息失败
                    Intent intent = new Intent(AdvertActivity.this, MainActivity.class);
                    startActivity(intent);
                    AdvertActivity.this.finish();
                    break;
                case GET_ADVERT_ERROR:
                    Intent failure = new Intent(AdvertActivity.this, MainActivity.class);
                    startActivity(failure);
                    AdvertActivity.this.finish();
                    break;

                case IMAGE_LOADER_READY:
                    // A cancelled load is treated like a failed one, so the splash never waits on
                    // an image that will not arrive.
                    ImageLoader.getInstance().displayImage(imgurl, iv_advert_AdvertActivity, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            handler.sendEmptyMessage(IMAGE_LOADING_FAILED);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            handler.sendEmptyMessage(IMAGE_LOADER_DOWN);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            handler.sendEmptyMessage(IMAGE_LOADING_FAILED);
                        }
                    });
                    break;
                case IMAGE_LOADER_DOWN:
                    isComplete=true;
                    //设置加载时间
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdvertActivity.this.handler.sendEmptyMessage(IMAGE_LOADING_FAILED);
                        }
                    }, 5000); // 5秒后加载页结束
                    break;
                case IMAGE_LOADING_FAILED:
                    Intent tiao = new Intent(AdvertActivity.this, MainActivity.class);
                    startActivity(tiao);
                    AdvertActivity.this.finish();
                    break;
            }
        }
    };

    private void initThisOptions() {
        // Caches the advert in memory and on disk so later launches can reuse it, and scales it
        // exactly to the view's size at full ARGB_8888 quality.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }
}
