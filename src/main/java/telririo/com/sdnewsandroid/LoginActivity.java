/*
 * Signs a user in, either with a phone number and password or through a WeChat, QQ or Sina Weibo
 * account fetched with ShareSDK, then saves the returned uid in the application's shared
 * preferences and closes. Clicks in onClick start each path. The platform listeners pack the
 * profile into a Bundle and post it to the handler, which builds a Token, serializes it with Gson,
 * DES-encrypts it and passes it to disanfangLogin. Both network methods POST the encrypted string
 * as the single form field token through the application's Volley queue and report back through
 * handler message codes: 1638 on success with a uid, 1911 to close the progress dialog. A
 * broadcast with action ResignActivity also closes the screen.
 */
package telririo.com.sdnewsandroid;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import telririo.com.app.AppApplication;
import telririo.com.entity.PhoneLoginForJson;
import telririo.com.entity.Token;
import telririo.com.entity.UserInfo;
import telririo.com.utils.ToastUtil;
import telririo.com.data.MyData;
import telririo.com.utils.threedes.DESUtil;
import telririo.com.view.XEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the one click listener for every clickable view wired in initEvent, and dispatches on
 * the view id in onClick.
 */
public class LoginActivity extends ActionBarActivity implements View.OnClickListener {
    private ImageView iv_back_btn_login, iv_weixin_login, iv_qq_login, iv_xinlang_login;
    private Button btn_login_btn_login;
    private EditText et_user_name_login;
    /**
     * Password field; the eye toggle switches its transformation between plain and masked text.
     */
    private XEditText et_user_pwd_login;
    /**
     * 显示隐藏
     */
    private ToggleButton tBtn_eyes_login;
    /**
     * 第三方登陆监听
     */
    private SinaWeiBoListener sinaWeiBoListener;
    /**
     * These listeners are created once in initListener and reused; onClick attaches each one to
     * its platform on every click, just before showUser.
     */
    private QQListener qqListener;
    private WeChatListener weChatListener;
    private TextView tv_forget_login,tv_register_login;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregisterReceiver throws for a receiver that was never registered.
     */
    private MyReciver myReciver;
    /**
     * Created lazily by the first showProgressDialog call and reused after that; it stays null
     * until then, which is why dismissProgressDialog checks for null.
     */
    private ProgressDialog proDialog;
    /**
     * Created on the main thread during field initialization, so handleMessage runs there.
     * Listener and network callbacks post to it by message code, and it does the UI work, builds
     * the Token and writes the preference.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String nickname_weixin, headimgurl, nickname, figureurl_qq_1, title, profile_image_url;
            switch (msg.what) {
                // Posted by WeChatListener.onComplete with nickname and headimgurl in the Bundle.
                case 273:
                    //微信获取登陆信息成功
                    showProgressDialog();
                    Bundle bundle_weixin = msg.getData();
                    nickname_weixin = bundle_weixin.getString("nickname");
                    headimgurl = bundle_weixin.getString("headimgurl");
                    Token token_weixin = new Token();
                    // The op value differs per platform: "4" here, "2" on the QQ path and "3" on
                    // the Weibo path. Apart from that, the three Token builds differ only in which
                    // Bundle keys supply nick and face.
                    token_weixin.setOp("4");
                    token_weixin.setNick(nickname_weixin);
                    token_weixin.setFace(headimgurl);
                    token_weixin.setPwd("12345678");
                    // code carries the platform user id, read from ShareSDK's getDb store rather
                    // than from the Bundle; nick and face come from the profile Bundle.
                    Platform weixin = ShareSDK.getPlatform(getApplicationContext(), Wechat.NAME);
                    token_weixin.setCode(weixin.getDb().getUserId());
                    // The Token is serialized to JSON first, and that JSON text is what gets
                    // DES-encrypted with MyData.DES_KEY.
                    String str_token_weixin_json = new Gson().toJson(token_weixin);
                    String str_token_weixin_jiami = null;
                    try {
                        str_token_weixin_jiami = DESUtil.encryptDES(str_token_weixin_json,
                                MyData.DES_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If encryptDES throws, the value here is still null, and disanfangLogin is
                    // called with it anyway.
                    disanfangLogin(str_token_weixin_jiami);
                        break;
                // Posted by QQListener.onComplete; the avatar is read from the Bundle key
                // figureurl_qq_1.
                case 546:
                    //获取登陆信息成功
                    showProgressDialog();
                    Bundle bundle_qq = msg.getData();
                    nickname = bundle_qq.getString("nickname");
                    figureurl_qq_1 = bundle_qq.getString("figureurl_qq_1");
                    Token token_qq = new Token();
                    token_qq.setOp("2");
                    token_qq.setNick(nickname);
                    token_qq.setFace(figureurl_qq_1);
                    token_qq.setPwd("12345678");
                    Platform qq = ShareSDK.getPlatform(getApplicationContext(), QZone.NAME);
                    token_qq.setCode(qq.getDb().getUserId());
                    String str_token_qq_json = new Gson().toJson(token_qq);
                    String str_token_qq_jiami = null;
                    try {
                        str_token_qq_jiami = DESUtil.encryptDES(str_token_qq_json, MyData.DES_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    disanfangLogin(str_token_qq_jiami);
                    break;
                // Posted by SinaWeiBoListener.onComplete; the nickname arrives under the Bundle
                // key title, copied from the platform's name entry.
                case 819:
                    //微博登陆成功
                    showProgressDialog();
                    Bundle bundle_sina = msg.getData();
                    title = bundle_sina.getString("title");
                    profile_image_url = bundle_sina.getString("profile_image_url");
                    Token token_sina = new Token();
                    token_sina.setOp("3");
                    token_sina.setNick(title);
                    token_sina.setFace(profile_image_url);
                    Platform sina = ShareSDK.getPlatform(getApplicationContext(), SinaWeibo.NAME);
                    token_sina.setCode(sina.getDb().getUserId());
                    token_sina.setPwd("12345678");
                    String str_json_sina_json= new Gson().toJson(token_sina);
                    String str_token_sina_jiami = null;
                    try {
                        str_token_sina_jiami = DESUtil.encryptDES(str_json_sina_json, MyData.DES_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    disanfangLogin(str_token_sina_jiami);
                    break;
                // Sent on every failure path of phoneLogin and disanfangLogin: a non-success
                // reply, a JSON parse error or a network error. It only closes the dialog, so the
                // screen stays open for another try.
                case 1911:
                    dismissProgressDialog();
                    break;
                // Success from either network path. The uid is saved under the preference key uid
                // with apply, which writes asynchronously, and then the activity finishes.
                case 1638:
                    dismissProgressDialog();
                    Bundle bundle = msg.getData();
                    String uid=bundle.getString("uid");
                    AppApplication.getMyApplication().getEditor().putString("uid",uid).apply();
                    finish();
                    break;
                // Sent by the WeChat and Weibo onError callbacks. It shows a toast and does not
                // touch the dialog, which these platform paths only open later, in cases 273, 546
                // and 819.
                case 2184:
                    ToastUtil.show(LoginActivity.this,"登陆异常");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 昼夜模式切换
     */
    private View view_sunOrNight_key_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The action bar is hidden, so the layout's own back image handles navigation.
        getSupportActionBar().hide();
        //初始化分享SDK
        ShareSDK.initSDK(getApplicationContext());
        registerBoradcastReceiver();
        // Order matters: initView fills the view fields that initEvent and initSunNight use, so
        // running either of those first would hit null views.
        initView();
        initEvent();
        initListener();
        initSunNight();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReciver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics SDK can track when this screen
        // is active.
        MobclickAgent.onResume( this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause( this);
    }
    private void initView() {
        //获取组件
        iv_back_btn_login = (ImageView) findViewById(R.id.iv_back_btn_login);
        iv_weixin_login = (ImageView) findViewById(R.id.iv_weixin_login);
        iv_qq_login = (ImageView) findViewById(R.id.iv_qq_login);
        iv_xinlang_login = (ImageView) findViewById(R.id.iv_xinlang_login);
        et_user_name_login= (EditText) findViewById(R.id.et_user_name_login);
        et_user_pwd_login= (XEditText) findViewById(R.id.et_user_pwd_login);
        btn_login_btn_login= (Button) findViewById(R.id.btn_login_btn_login);
        tv_forget_login= (TextView) findViewById(R.id.tv_forget_login);
        tv_register_login= (TextView) findViewById(R.id.tv_register_login);
        tBtn_eyes_login= (ToggleButton) findViewById(R.id.tBtn_eyes_login);
        view_sunOrNight_key_search=findViewById(R.id.view_sunOrNight_key_search);
    }

    private void initEvent() {
        //添加点击事件的监听
        iv_back_btn_login.setOnClickListener(this);
        iv_weixin_login.setOnClickListener(this);
        iv_qq_login.setOnClickListener(this);
        iv_xinlang_login.setOnClickListener(this);
        btn_login_btn_login.setOnClickListener(this);
        tv_forget_login.setOnClickListener(this);
        tv_register_login.setOnClickListener(this);
        // When the toggle is checked, the password shows as plain text; unchecking it masks the
        // text again.
        tBtn_eyes_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    et_user_pwd_login.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_user_pwd_login.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }
    private void initListener() {
        sinaWeiBoListener = new SinaWeiBoListener();
        qqListener = new QQListener();
        weChatListener = new WeChatListener();
    }
    /**
     * 初始化日夜模式开关
     */
    private void initSunNight() {
        // A missing preference defaults to true. In that mode the overlay view is fully
        // transparent; otherwise it gets alpha 0.5 and becomes half-transparent.
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight) {
            //设置透明背景
            view_sunOrNight_key_search.setAlpha(0.0f);
        } else {
            view_sunOrNight_key_search.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back_btn_login:
                //返回按钮
                finish();
                break;
            case R.id.iv_weixin_login:
                //微信登陆
                Platform weixin = ShareSDK.getPlatform(getApplicationContext(), Wechat.NAME);
                weixin.setPlatformActionListener(weChatListener);
                // Starts the asynchronous profile request; the result arrives in the listener set
                // on the line above.
                weixin.showUser(null);
                // The platform name is stored as login_type as soon as the request starts, before
                // any result, so it is written even if the login later fails or is cancelled.
                AppApplication.getMyApplication().getEditor().putString("login_type",Wechat.NAME).apply();
                break;
            case R.id.iv_qq_login:
                //QQ登陆
                Platform qq = ShareSDK.getPlatform(getApplicationContext(), QZone.NAME);
                qq.setPlatformActionListener(qqListener);
                qq.showUser(null);
                AppApplication.getMyApplication().getEditor().putString("login_type",QZone.NAME).apply();
                break;
            case R.id.iv_xinlang_login:
                //新浪微博登陆
                Platform sina = ShareSDK.getPlatform(getApplicationContext(), SinaWeibo.NAME);
                sina.setPlatformActionListener(sinaWeiBoListener);
                sina.showUser(null);
                AppApplication.getMyApplication().getEditor().putString("login_type",SinaWeibo.NAME).apply();
                break;
            case R.id.btn_login_btn_login:
                //手机登陆
                showProgressDialog();
                PhoneLoginForJson phoneLoginForJson=new PhoneLoginForJson();
                phoneLoginForJson.setCode(et_user_name_login.getText().toString());
                phoneLoginForJson.setPwd(et_user_pwd_login.getText().toString());
                String s=new Gson().toJson(phoneLoginForJson);
                String token=null;
                try {
                    token=DESUtil.encryptDES(s,MyData.DES_KEY);
                    // phoneLogin sits inside the try, so it runs only when encryptDES returns
                    // without throwing.
                    phoneLogin(token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_forget_login:
                //忘记密码
                intent = new Intent(LoginActivity.this, ChangePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_register_login:
                //注册
                intent = new Intent(LoginActivity.this, ResignActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 手机登陆
     */
    private void phoneLogin(final String token) {
        // Posts the encrypted token to the login endpoint and reads a JSON reply. Status 1 with a
        // data object parsed into UserInfo leads to message 1638 with its uid; any other status,
        // or a parse failure, leads to 1911.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://app.portal.example/service/PostUserLogin.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Log.d("aaaaaaaa",s);
                    JSONObject jsonObject=new JSONObject(s);
                    // getInt and getJSONObject throw JSONException when the key is missing, and
                    // the catch below turns that into 1911.
                    int status=jsonObject.getInt("status");
                    if (status==1){
                        JSONObject data=jsonObject.getJSONObject("data");
                        Gson gson=new Gson();
                        UserInfo temp= gson.fromJson(data.toString(),UserInfo.class);
                        // When Gson yields null, only the toast is shown and no handler message is
                        // sent.
                        if (temp!=null){
                            Message msg=handler.obtainMessage();
                            msg.what=1638;
                            Bundle bundle=new Bundle();
                            bundle.putString("uid",temp.getUid());
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }else {
                            Toast.makeText(LoginActivity.this,"没有该用户",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(LoginActivity.this,"登录失败，请重试",Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1911);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1911);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(LoginActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(1911);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put("token",token);
                return map;
            }
        };
        // Added to the application-wide Volley queue. Volley delivers responses and errors on the
        // main thread, which is why the listeners can show toasts directly.
        AppApplication.getMyApplication().getRequestQueue().add(stringRequest);
    }

    /**
     * 第三方登陆
     */
    private void disanfangLogin(final String str_token) {
        // Sends the encrypted Token to the registration endpoint. Success is decided by comparing
        // the reply's msg text with the literal 注册成功, not by a status code, so any other msg text
        // counts as failure and sends 1911.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://app.portal.example/service/PostRegUser.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("msg").equals("注册成功")) {
                        // The uid is read from data.uid; a missing key throws JSONException and
                        // ends in 1911.
                        String uid = jsonObject.getJSONObject("data").getString("uid");
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", uid);
                        Message message = handler.obtainMessage();
                        message.what = 1638;
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1911);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1911);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                handler.sendEmptyMessage(1911);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", str_token);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(stringRequest);
    }

    /**
     * 注册广播接收者
     */
    public void registerBoradcastReceiver() {
        //创建广播接收者类
        myReciver = new LoginActivity.MyReciver();
        //创建广播接收者的过滤器
        IntentFilter myIntentFilter = new IntentFilter();
        //添加你接收的广播标示
        myIntentFilter.addAction("ResignActivity");
        //注册广播
        registerReceiver(myReciver, myIntentFilter);
    }

    /**
     * 广播接收者
     */
    private class MyReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action, so this check repeats it;
            // receiving the broadcast closes the login screen.
            if (intent.getAction().equals("ResignActivity")) {
                LoginActivity.this.finish();
            }
        }

    }

    /**
     * 显示进度
     */
    private void showProgressDialog() {
        // Reuses one dialog. It is made non-cancelable, so only dismissProgressDialog, reached
        // through message 1911 or 1638, closes it.
        if (proDialog == null) {
            proDialog = new ProgressDialog(this);
        }
        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proDialog.setIndeterminate(false);
        proDialog.setCancelable(false);
        proDialog.setMessage("正在登录，请稍候...");
        // Showing is skipped while the activity is finishing, since a dialog cannot attach to a
        // window that is being torn down.
        if (!this.isFinishing()) {
            proDialog.show();
        }
    }

    /**
     * 关闭进度
     */
    private void dismissProgressDialog() {
        // Does nothing when no dialog was ever created.
        if (proDialog != null) {
            proDialog.dismiss();
        }
    }

    /**
     * Receives the WeChat profile from ShareSDK and forwards its nickname and headimgurl entries
     * to the handler as message 273. If either entry is missing, get returns null and toString
     * throws NullPointerException.
     */
    private class WeChatListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            String nickname, headimgurl;
            nickname = hashMap.get("nickname").toString();
            headimgurl = hashMap.get("headimgurl").toString();
            Bundle bundle = new Bundle();
            bundle.putString("nickname", nickname);
            bundle.putString("headimgurl", headimgurl);
            Message message = handler.obtainMessage();
            message.what = 273;
            message.setData(bundle);
            handler.sendMessage(message);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            handler.sendEmptyMessage(2184);
            Log.d("aaaaaaaa", "Platform:" + platform + " i:" + i + " Throwable:" + throwable);
        }

        /**
         * A cancel sends nothing, so no dialog or toast follows.
         */
        @Override
        public void onCancel(Platform platform, int i) {

        }
    }

    /**
     * Forwards the QQ profile as message 546, storing the figureurl_qq_2 entry under the Bundle
     * key figureurl_qq_1, which the handler reads.
     */
    private class QQListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            String nickname, figureurl_qq_1;
            nickname = hashMap.get("nickname").toString();
            figureurl_qq_1 = hashMap.get("figureurl_qq_2").toString();
            Message message = handler.obtainMessage();
            message.what = 546;
            Bundle bundle = new Bundle();
            bundle.putString("nickname", nickname);
            bundle.putString("figureurl_qq_1", figureurl_qq_1);
            message.setData(bundle);
            handler.sendMessage(message);
        }

        /**
         * Errors and cancels here are only logged; no message reaches the handler.
         */
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.d("aaaaaaaa", "错误");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Log.d("aaaaaaaa", "取消");
        }
    }

    /**
     * 新浪微博监听
     */
    private class SinaWeiBoListener implements PlatformActionListener {

        /**
         * Forwards the Weibo name and profile_image_url entries as message 819.
         */
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            String title, profile_image_url;
            title = hashMap.get("name").toString();
            profile_image_url = hashMap.get("profile_image_url").toString();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("profile_image_url", profile_image_url);
            Message message = handler.obtainMessage();
            message.what = 819;
            message.setData(bundle);
            handler.sendMessage(message);
        }

        /**
         * Same as the WeChat error path: message 2184 shows a toast.
         */
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            handler.sendEmptyMessage(2184);
            Log.d("aaaaaaaa", "Platform:" + platform + "i:" + i + "Throwable:" + throwable);
        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }
}
