/*
 * Runs a two-step phone registration screen: the user first copies an on-screen six-digit code and
 * accepts the agreement, then enters an SMS code and a password within a 60-second window. In the
 * first step, a six-digit SMS code is generated locally and "mobile|code" is DES-encrypted with
 * MyData.DES_KEY. All three values are posted to a mobile-check service through the application's
 * Volley queue. In the second step, the typed SMS code is compared with that stored value; a Token
 * is then serialized with Gson, DES-encrypted and posted to a registration service. Network
 * callbacks, the Timer thread and listeners drive the screen by sending integer message codes to
 * one Handler, which switches panels, runs the countdown, stores the returned uid and resets both
 * steps.
 */
package telririo.com.sdnewsandroid;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import telririo.com.app.AppApplication;
import telririo.com.entity.Token;
import telririo.com.utils.ToastUtil;
import telririo.com.data.MyData;
import telririo.com.utils.threedes.DESUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResignActivity extends ActionBarActivity {

    private ImageView iv_back_resign;//返回按钮
    private EditText et_mobile_register;//输入手机号
    private EditText et_yanzhengma_register;//输入验证码
    private TextView tv_yanzhengma_register;//获取验证码
    private Button btn_huan_register;//换一换按钮
    private Button btn_zhuce_register;//注册
    private CheckBox cb_checked_register;//复选框
    private TextView tv_protocol_register;//协议内容
    private LinearLayout ll_zhuce_register;//按键切换
    private EditText et_note_register;//短信验证码
    private EditText et_pwd_register;//设置密码
    private EditText et_sure_pwd_register;//确认密码
    private Button btn_register_register;//注册
    /**
     * Holds the SMS code last sent by the step-one click; the step-two submit compares the typed
     * code against it exactly.
     */
    private String random_number;//短信验证码
    private LinearLayout ll_shoujihao_register;//注册模块与输入手机号模块切换
    private View view_sunOrNight_register;//夜间模式遮罩


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resign);
        getSupportActionBar().hide();
        // initView must run first, because initEvent, getYanMa and initSunNight all dereference
        // the view fields it fills.
        initView();
        initData();
        initEvent();
        getYanMa();
        initSunNight();//根据用户设置显示日夜间模式
    }

    /**
     * 友盟统计
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so that the two calls bracket each period the screen
        // is in front.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer can be null here if a reset path (1365 or countdown expiry) cleared it and no
        // new SMS step started. Cancelling stops the timer thread so it does not keep posting
        // ticks to the handler after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ll_shoujihao_register = (LinearLayout) findViewById(R.id.ll_shoujihao_register);
        iv_back_resign = (ImageView) findViewById(R.id.iv_back_resign);
        et_mobile_register = (EditText) findViewById(R.id.et_mobile_register);
        et_yanzhengma_register = (EditText) findViewById(R.id.et_yanzhengma_register);
        tv_yanzhengma_register = (TextView) findViewById(R.id.tv_yanzhengma_register);
        btn_huan_register = (Button) findViewById(R.id.btn_huan_register);
        btn_zhuce_register = (Button) findViewById(R.id.btn_zhuce_register);
        cb_checked_register = (CheckBox) findViewById(R.id.cb_checked_register);
        tv_protocol_register = (TextView) findViewById(R.id.tv_protocol_register);
        ll_zhuce_register = (LinearLayout) findViewById(R.id.ll_zhuce_register);
        et_note_register = (EditText) findViewById(R.id.et_note_register);
        et_pwd_register = (EditText) findViewById(R.id.et_pwd_register);
        et_sure_pwd_register = (EditText) findViewById(R.id.et_sure_pwd_register);
        btn_register_register = (Button) findViewById(R.id.btn_register_register);
        view_sunOrNight_register = findViewById(R.id.view_sunOrNight_register);
    }

    /**
     * Drives the step-two countdown. It is created in initData, cancelled and set to null on every
     * reset, and recreated by the 546 case.
     */
    private Timer timer;

    /**
     * 初始化数据
     */
    private void initData() {
        timer = new Timer();
    }

    /**
     * 设置点击事件
     */
    private void initEvent() {
        //返回
        iv_back_resign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //换一换
        btn_huan_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getYanMa();
                // A new code makes the old entry wrong, so the entry is cleared and the step-one
                // button is greyed out and made unclickable until the new code is typed.
                et_yanzhengma_register.setText("");
                btn_zhuce_register.setBackgroundColor(0xFFDBDBDB);
                btn_zhuce_register.setClickable(false);
            }
        });

        //实时监测输入验证码的变化
        et_yanzhengma_register.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the whole typed text with the displayed code on every change. For
                // example, with "402315" shown, typing "40231" keeps the button disabled, and the
                // sixth digit enables it.
                if (s.toString().equals(tv_yanzhengma_register.getText().toString())) {
                    btn_zhuce_register.setClickable(true);
                    btn_zhuce_register.setBackgroundResource(R.drawable.btn_register_style);
                } else {
                    btn_zhuce_register.setClickable(false);
                    btn_zhuce_register.setBackgroundColor(0xFFDBDBDB);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        //注册按钮
        btn_zhuce_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click re-checks both the agreement box and the code match, so the request
                // goes out only when both hold, whatever the button's clickable state.
                if (cb_checked_register.isChecked()) {
                    if (et_yanzhengma_register.getText().toString().equals(tv_yanzhengma_register.getText().toString())) {
                        //发送短信验证码
                        String mobile_register = et_mobile_register.getText().toString();
                        random_number = getYanZhengMa();
                        String code_register = random_number;
                        // For example, mobile 13800000000 and code 042917 give
                        // "13800000000|042917", which is DES-encrypted and sent as the token
                        // field.
                        String token_register = mobile_register + "|" + code_register;
                        try {
                            // The button is disabled only after the request is queued; if
                            // encryption throws, the trace is printed and the button stays as it
                            // was. The 1911 case re-enables it when sending fails.
                            getNoteMa(mobile_register, code_register, DESUtil.encryptDES(token_register, MyData.DES_KEY));
                            btn_zhuce_register.setClickable(false);
                            btn_zhuce_register.setBackgroundColor(0xFFDBDBDB);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });


        //复选框
        cb_checked_register.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // setBackground(Drawable) needs API 16, hence the annotation.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-evaluates the same condition as the code watcher, so ticking the box after
                // typing a matching code also enables the button, and unticking disables it.
                if (isChecked && et_yanzhengma_register.getText().toString().equals(tv_yanzhengma_register.getText().toString())) {
                    btn_zhuce_register.setClickable(true);
                    btn_zhuce_register.setBackground(getResources().getDrawable(R.drawable.btn_register_style));
                } else {
                    btn_zhuce_register.setClickable(false);
                    btn_zhuce_register.setBackgroundColor(0xFFDBDBDB);
                }
            }
        });


        //点击注册按钮
        btn_register_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String note = et_note_register.getText().toString();
                // The checks run in a fixed order so each failure gets its own message: length of
                // exactly six, then equal passwords, then an exact match with random_number. Only
                // when all three pass is 819 sent to start registration.
                if (note.length() != 6) {
                    Toast.makeText(ResignActivity.this, "请输入正确的短信验证码", Toast.LENGTH_LONG).show();
                } else {
                    if (et_pwd_register.getText().toString().equals(et_sure_pwd_register.getText().toString())) {
                        if (et_note_register.getText().toString().equals(random_number)) {
                            handler.sendEmptyMessage(819);
                        } else {
                            ToastUtil.show(ResignActivity.this, "验证码错误");
                        }
                    } else {
                        Toast.makeText(ResignActivity.this, "两次密码不匹配", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        //输入密码
        et_pwd_register.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length test accepts 7 to 15 characters (greater than 6, less than 16). For
                // example, "abc1234" with an identical confirmation enables submit, while "abc123"
                // does not.
                if (s.toString().length() > 6 && s.toString().length() < 16) {
                    if (s.toString().equals(et_sure_pwd_register.getText().toString())) {
                        btn_register_register.setClickable(true);
                        btn_register_register.setBackgroundResource(R.drawable.btn_register_style);
                    } else {
                        btn_register_register.setClickable(false);
                        btn_register_register.setBackgroundColor(0xFFDBDBDB);
                    }
                } else {
                    btn_register_register.setClickable(false);
                    btn_register_register.setBackgroundColor(0xFFDBDBDB);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        //输入确认密码
        et_sure_pwd_register.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the password watcher from the other side, so whichever of the two fields
                // is edited last decides the button state. The annotation covers setBackground,
                // which needs API 16.
                if (s.toString().length() > 6 && s.toString().length() < 16) {
                    if (s.toString().equals(et_pwd_register.getText().toString())) {
                        btn_register_register.setBackground(getResources().getDrawable(R.drawable.btn_register_style));
                        btn_register_register.setClickable(true);
                    } else {
                        btn_register_register.setClickable(false);
                        btn_register_register.setBackgroundColor(0xFFDBDBDB);
                    }
                } else {
                    btn_register_register.setClickable(false);
                    btn_register_register.setBackgroundColor(0xFFDBDBDB);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        //注册协议
        tv_protocol_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the agreement page in WebViewActivity, which receives the address through
                // the "link" extra.
                Intent intent = new Intent(ResignActivity.this, WebViewActivity.class);
                intent.putExtra("link", "http://login.news.example/appregagreement.aspx");
                startActivity(intent);
            }
        });
    }


    /**
     * Seconds left in the step-two window. It is decremented once per 2184 tick and set back to 60
     * by both reset paths.
     */
    private int failureTime = 60;
    /**
     * Created without a Looper argument on the main thread, so it binds to the UI looper. The
     * timer thread and other callbacks only post message codes here, and all view changes happen
     * on the UI thread.
     */
    private Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 273:
                    // 273 carries no work of its own and forwards straight to 546.
                    handler.sendEmptyMessage(546);
                    break;
                case 546:
                    // 546 hides the phone panel, shows the SMS and password panel, and starts the
                    // countdown.
                    ll_shoujihao_register.setVisibility(View.GONE);
                    ll_zhuce_register.setVisibility(View.VISIBLE);
                    // A cancelled Timer throws IllegalStateException on schedule. The reset paths
                    // therefore set the field to null, and a fresh Timer is made here.
                    if (timer == null) {
                        timer = new Timer();
                    }
                    // The first tick comes after one second and then every second. run executes on
                    // the timer's own thread, so it only posts 2184.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(2184);
                        }
                    }, 1000, 1000);
                    break;
                case 819:
                    // 819 builds the registration payload: op "1", the phone number as code, the
                    // chosen password, and empty face and nick fields.
                    Token token = new Token();
                    token.setOp("1");
                    token.setCode(et_mobile_register.getText().toString());
                    token.setPwd(et_pwd_register.getText().toString());
                    token.setFace("");
                    token.setNick("");
                    Gson tokenGson = new Gson();
                    String tokenJson = tokenGson.toJson(token);
                    String token_jiami = null;
                    try {
                        // The encrypted string is re-decoded through its bytes as UTF-8. If
                        // encryptDES throws, token_jiami stays null and startRegister is still
                        // called with it.
                        token_jiami = new String(DESUtil.encryptDES(tokenJson, MyData.DES_KEY).getBytes(), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startRegister(token_jiami);
                    break;
                case 1092:
                    String uid = msg.getData().getString("uid");
                    // commit writes the uid under "uid" synchronously, before the activity
                    // finishes.
                    AppApplication.getMyApplication().getEditor().putString("uid", uid).commit();
                    finish();
                    timer.cancel();
                    // Other components registered for the action string "ResignActivity" are told
                    // that registration succeeded.
                    sendBroadcast(new Intent("ResignActivity"));//通知注册成功
                    break;
                case 1365:
                    // 1365 follows a server refusal. It returns to step one with a fresh on-screen
                    // code, clears all inputs, restores the "提交" label and the 60-second budget,
                    // and drops the timer.
                    ll_shoujihao_register.setVisibility(View.VISIBLE);
                    et_yanzhengma_register.setText("");
                    getYanMa();
                    btn_zhuce_register.setClickable(false);
                    btn_zhuce_register.setBackgroundColor(0xFFDBDBDB);
                    ll_zhuce_register.setVisibility(View.GONE);
                    et_note_register.setText("");
                    et_pwd_register.setText("");
                    et_sure_pwd_register.setText("");
                    btn_register_register.setClickable(false);
                    btn_register_register.setBackgroundColor(0xFFDBDBDB);
                    btn_register_register.setText("提交");
                    failureTime = 60;
                    timer.cancel();
                    timer = null;
                    break;
                case 1911:
                    // 1911 follows a failed SMS send and re-enables the step-one button so the
                    // user can retry without retyping the code.
                    btn_zhuce_register.setClickable(true);
                    btn_zhuce_register.setBackgroundResource(R.drawable.btn_register_style);
                    break;
                case 2184:
                    // The first tick turns 60 into 59 and shows "提交(59 秒)". The sixtieth tick
                    // reaches 0 and performs the same reset as the 1365 case.
                    failureTime--;
                    btn_register_register.setText("提交(" + failureTime + " 秒)");
                    if (failureTime == 0) {
                        ll_shoujihao_register.setVisibility(View.VISIBLE);
                        ll_zhuce_register.setVisibility(View.GONE);
                        getYanMa();
                        et_yanzhengma_register.setText("");
                        btn_zhuce_register.setClickable(false);
                        btn_zhuce_register.setBackgroundColor(0xFFDBDBDB);
                        et_note_register.setText("");
                        et_pwd_register.setText("");
                        et_sure_pwd_register.setText("");
                        btn_register_register.setClickable(false);
                        btn_register_register.setBackgroundColor(0xFFDBDBDB);
                        btn_register_register.setText("提交");
                        failureTime = 60;
                        timer.cancel();
                        timer = null;
                    }
                    break;
            }
        }
    };



    /**
     * 根据用户设置显示日夜间模式
     */
    private void initSunNight() {
        // The default is true, so day mode applies when the preference has never been set.
        boolean isSunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (isSunOrNight) {
            //日间模式
            view_sunOrNight_register.setAlpha(0);
        } else {
            //夜间模式
            view_sunOrNight_register.setAlpha(0.5f);
        }
    }

    /**
     * 获取验证码
     */
    private void getYanMa() {
        // Each digit comes from (int)(Math.random() * 10), which gives 0 to 9. Digits are appended
        // as text, so leading zeros survive, as in "073915". This code is only for the on-screen
        // check and is separate from the SMS code.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append((int) (Math.random() * 10));
        }
        tv_yanzhengma_register.setText(sb.toString());
    }

    /**
     * 获取短信验证码
     */
    private String getYanZhengMa() {
        // Each digit comes from SecureRandom.nextInt(10). The caller both sends the returned
        // string to the service and keeps it in random_number for the step-two comparison.
        SecureRandom random = new SecureRandom();
        StringBuilder sbYanZhengMa = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sbYanZhengMa.append(random.nextInt(10));
        }
        return sbYanZhengMa.toString();
    }


    /**
     * 将手机号，验证码和token短信平台验证
     */
    private void getNoteMa(final String mobile_register, final String code_register, String token_register) {
        // Success requires the response's "msg" to equal "发送成功" exactly, and then 273 is sent. Any
        // other message, a body that fails JSON parsing, or a network error sends 1911 instead.
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.news.example/service/CheckMobile.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getString("msg").equals("发送成功")) {
                        handler.sendEmptyMessage(273);
                    } else {
                        Toast.makeText(ResignActivity.this, "服务器异常，请重试", Toast.LENGTH_LONG).show();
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
                Toast.makeText(ResignActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(1911);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so the three captured
                // values are form-encoded as mobile, code and token.
                Map<String, String> map = new HashMap<String, String>();
                map.put("mobile", mobile_register);
                map.put("code", code_register);
                map.put("token", token_register);
                return map;
            }
        };
        // Volley delivers both listeners on the main thread, so the Toast calls and handler sends
        // in them start from the UI thread.
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }



    /**
     * 开始注册
     */
    private void startRegister(String token_jiami) {
        // A status of 1 passes data.uid to the 1092 case in a Bundle, and any other status
        // triggers the 1365 reset. A parse failure or network error only shows a Toast, so step
        // two stays open and the countdown keeps running for another submit.
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.news.example/service/PostRegUser.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject regiesterJson = new JSONObject(s);
                    if (regiesterJson.getInt("status") == 1) {
                        String uid = regiesterJson.getJSONObject("data").getString("uid");
                        Message uidMessage = handler.obtainMessage();
                        uidMessage.what = 1092;
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", uid);
                        uidMessage.setData(bundle);
                        handler.sendMessage(uidMessage);
                    }else {
                        Toast.makeText(ResignActivity.this, "用户已存在", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1365);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ResignActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ResignActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The whole encrypted Token JSON travels as the single form field "token".
                map.put("token", token_jiami);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }
}
