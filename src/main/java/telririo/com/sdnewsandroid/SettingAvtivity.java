/*
 * Settings screen that reads and writes preferences held by the application object, shows the size
 * of the cache directory and checks the server for a newer app version. onCreate binds the views,
 * attaches the listeners, then fills in the cache size and version label and restores the no-image
 * toggle and night overlay from preferences. Row clicks all go to onClick, which switches on the
 * view id. The version check posts a Volley request whose callbacks hand the result to a
 * main-thread Handler: message 0 on any failure, or 0x111 with a version and link. The Handler
 * dismisses the progress dialog and then either opens the link or reports that the app is current.
 */
package telririo.com.sdnewsandroid;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import telririo.com.app.AppApplication;
import telririo.com.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the shared click listener for the back icon and the setting rows; the two toggles get
 * their own change listeners instead.
 */
public class SettingAvtivity extends ActionBarActivity implements View.OnClickListener {

    private ImageView iv_back_settingActivity;

    private RelativeLayout rl_bangding_setting;

    private RelativeLayout rl_huikan_setting;

    private RelativeLayout rl_noimg_setting;

    /**
     * Mirrors the "noImg" preference; each change of its checked state is written back through its
     * change listener.
     */
    private ToggleButton tbtn_no_image_setting;

    private ToggleButton tbtn_wifi_setting;

    private RelativeLayout rl_push_setting;

    private RelativeLayout rl_clear_setting;

    /**
     * Shows the recursive size of the app cache directory, formatted by byteToMB.
     */
    private TextView tv_catch_size_setting;

    private RelativeLayout rl_video_setting;

    private RelativeLayout rl_textsize_setting;

    private RelativeLayout rl_wifi_setting;

    private RelativeLayout rl_check_setting;

    /**
     * Shows the stored "version" preference, or a latest-version message after a check finds no
     * newer version.
     */
    private TextView tv_version_setting;

    private RelativeLayout rl_download_setting;

    /**
     * Overlay whose alpha dims the screen: 0 in day mode, 0.5 in night mode.
     */
    private View view_sunOrNight_setting;

    /**
     * Created lazily on the first version check and reused after that; it stays null until then,
     * which dismissProgressDialog allows for.
     */
    private ProgressDialog proDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_avtivity);
        getSupportActionBar().hide();
        // Must run first, because every later init step dereferences the view fields it fills.
        initView();
        initEvent();
        initData();
        // Runs after the toggle listener is attached, so when the stored value is true, restoring
        // it fires that listener, which writes the same value back to "noImg".
        initNoImg();
        initSunNight();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    private void initView() {
        iv_back_settingActivity = (ImageView) findViewById(R.id.iv_back_settingActivity);
        rl_bangding_setting = (RelativeLayout) findViewById(R.id.rl_bangding_setting);
        rl_huikan_setting = (RelativeLayout) findViewById(R.id.rl_huikan_setting);
        rl_noimg_setting = (RelativeLayout) findViewById(R.id.rl_noImg_setting);
        tbtn_no_image_setting = (ToggleButton) findViewById(R.id.tbtn_no_image_setting);
        rl_push_setting = (RelativeLayout) findViewById(R.id.rl_push_setting);
        rl_clear_setting = (RelativeLayout) findViewById(R.id.rl_clear_setting);
        tv_catch_size_setting = (TextView) findViewById(R.id.tv_catch_size_setting);
        rl_video_setting = (RelativeLayout) findViewById(R.id.rl_video_setting);
        rl_textsize_setting = (RelativeLayout) findViewById(R.id.rl_textsize_setting);
        rl_wifi_setting = (RelativeLayout) findViewById(R.id.rl_wifi_setting);
        tbtn_wifi_setting = (ToggleButton) findViewById(R.id.tbtn_wifi_setting);
        rl_check_setting = (RelativeLayout) findViewById(R.id.rl_check_setting);
        tv_version_setting = (TextView) findViewById(R.id.tv_version_setting);
        rl_download_setting = (RelativeLayout) findViewById(R.id.rl_download_setting);
        view_sunOrNight_setting = findViewById(R.id.view_sunOrNight_setting);
    }

    private void initEvent() {
        iv_back_settingActivity.setOnClickListener(this);
        rl_bangding_setting.setOnClickListener(this);
        rl_huikan_setting.setOnClickListener(this);
        rl_noimg_setting.setOnClickListener(this);
        tbtn_no_image_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit() writes synchronously. The row click in onClick also writes this key, so
                // both paths keep the preference in step with the toggle.
                AppApplication.getMyApplication().getEditor().putBoolean("noImg", isChecked).commit();
            }
        });
        rl_push_setting.setOnClickListener(this);
        rl_clear_setting.setOnClickListener(this);
        rl_video_setting.setOnClickListener(this);
        rl_textsize_setting.setOnClickListener(this);
        rl_wifi_setting.setOnClickListener(this);
        tbtn_wifi_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        rl_check_setting.setOnClickListener(this);
        rl_download_setting.setOnClickListener(this);
    }

    private void initData() {
        File catchDir = AppApplication.getMyApplication().getCacheDir();
        long space = 0;
        try {
            // Any exception skips the assignment and leaves space at 0, so the label reads "0 B".
            space = getFileSize(catchDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_catch_size_setting.setText(byteToMB(space));

        // Falls back to "v1.8" when no version has been stored. The update check compares against
        // the same default, so on a fresh install a server answer of "v1.8" counts as current.
        String version = AppApplication.getMyApplication().getPreferences().getString("version", "v1.8");
        tv_version_setting.setText(version);
    }

    private void initSunNight() {
        // Unset means day mode (true), so the overlay stays transparent.
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight) {
            view_sunOrNight_setting.setAlpha(0f);
        } else {
            view_sunOrNight_setting.setAlpha(0.5f);
        }
    }

    private void initNoImg() {
        boolean noImg = AppApplication.getMyApplication().getPreferences().getBoolean("noImg", false);
        tbtn_no_image_setting.setChecked(noImg);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_settingActivity:
                // Sends this broadcast action on every back press, whether or not a setting
                // changed, and only then closes the screen.
                Intent noImg = new Intent("sdChina.news.noImage");
                sendBroadcast(noImg);
                finish();
                break;

            case R.id.rl_noImg_setting:
                // Tapping the row flips the toggle. setChecked also fires the toggle's listener,
                // which stores the new value, so the put below writes the same value a second
                // time.
                boolean status = tbtn_no_image_setting.isChecked();
                tbtn_no_image_setting.setChecked(!status);
                AppApplication.getMyApplication().getEditor().putBoolean("noImg", !status).commit();
                break;

            case R.id.rl_huikan_setting:
                Intent back = new Intent(this, BackSeeActivity.class);
                startActivity(back);
                break;

            case R.id.rl_clear_setting:
                // Clears the image loader's disk cache, then measures getCacheDir the same way
                // initData does to refresh the label. The toast is shown even if measuring throws.
                ImageLoader.getInstance().clearDiskCache();
                File catchDir = AppApplication.getMyApplication().getCacheDir();
                long space = 0;
                try {
                    space = getFileSize(catchDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_catch_size_setting.setText(byteToMB(space));
                ToastUtil.show(this, "清除成功");
                break;

            case R.id.rl_textsize_setting:
                Intent intent = new Intent(this, TextSizeActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_check_setting:
                // The dialog is not cancelable, so the screen stays blocked until the handler
                // receives message 0 or 0x111 from checkVision.
                showProgressDialog();
                checkVision();
                break;

            default:

                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread. This lets the network callbacks update views and show toasts through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                // The message's Bundle carries the "version" and "link" strings, filled in by
                // checkVision.
                case 0x111:
                    dismissProgressDialog();
                    Bundle bundle = msg.getData();
                    String version = bundle.getString("version");
                    Log.d("version = ", version+"   new = "+AppApplication.getMyApplication().getPreferences().getString("version", "v1.7"));
                    // A version differing from the stored one opens its download link
                    if (!AppApplication.getMyApplication().getPreferences().getString("version", "v1.8").equals(version)) {
                        String link = bundle.getString("link");
                        // Stores the new version before opening the link. For example, if the
                        // server reports "v1.9" while "v1.8" is stored, "v1.9" is saved, so a
                        // repeated check with the same answer reports the app as current.
                        AppApplication.getMyApplication().getEditor().putString("version", version).commit();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // ACTION_VIEW on the parsed link lets the system choose an app to open it.
                        Uri content_url = Uri.parse(link);
                        intent.setData(content_url);
                        startActivity(intent);
                    } else {
                        // Replaces the version string in the label with a latest-version message.
                        tv_version_setting.setText("已是最新版本");
                        Toast.makeText(SettingAvtivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Posts type=android. A reply whose "status" is 1 must hold a "data" object with "version" and
     * "link" strings and becomes message 0x111. Any other status, a missing field or malformed
     * JSON becomes message 0, as does a network error.
     */
    private void checkVision() {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/GetVersion.ashx",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getInt("status") == 1) {
                                JSONObject data = object.getJSONObject("data");
                                String version = data.getString("version");
                                String link = data.getString("link");

                                Bundle bundle = new Bundle();
                                bundle.putString("version", version);
                                bundle.putString("link", link);
                                Message msg = handler.obtainMessage();
                                msg.setData(bundle);
                                msg.what = 0x111;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(0);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        handler.sendEmptyMessage(0);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map form-encoded as the POST body.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "android");
                return map;
            }
        };
        // Uses the app-wide request queue. The listeners above only post messages; all UI work
        // happens in the handler.
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * 转换文件大小
     */
    private String byteToMB(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        // Thresholds use binary units. For example, 3,670,016 bytes is 3.5 MB and prints "3.5 MB",
        // while 157,286,400 bytes is 150 MB and, being over 100, prints "150 MB" with no decimal.
        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size > kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            return String.format("%d B", size);
        }
    }

    /**
     * Walks the tree depth-first, adding each file's length and recursing into subdirectories;
     * directory entries add nothing themselves. Exceptions propagate, and both callers catch them
     * and show 0.
     */
    public long getFileSize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    private void showProgressDialog() {
        if (proDialog == null) {
            proDialog = new ProgressDialog(this);
        }
        // Settings are reapplied on every call before show(), whether the dialog is new or reused.
        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proDialog.setIndeterminate(false);
        proDialog.setCancelable(false);
        proDialog.setMessage("正在检测版本，请稍候...");
        proDialog.show();
    }

    //隐藏
    private void dismissProgressDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
        }
    }
}
