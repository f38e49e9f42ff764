/*
 * Resets a password in two steps, using a code generated on the device. Tapping the code button
 * creates a six-digit code, keeps it in random_number, and posts the phone number, the code and a
 * DES token of "phone|code". The button stays disabled until the reply arrives, then counts down
 * 60 seconds on success. Submitting checks the inputs locally, including comparing the typed code
 * with random_number, and then posts a single DES-encrypted JSON token. The countdown timer is the
 * only long-lived state, and onDestroy cancels it.
 */
package telririo.com.sdnewsandroid;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import telririo.com.app.AppApplication;
import telririo.com.data.MyData;
import telririo.com.url.SdNewsUrl;
import telririo.com.utils.ToastUtil;
import telririo.com.utils.threedes.DESUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码: an SMS code to the phone (CheckMobile, as ResignActivity sends it), then the new
 * password twice (PostChangePassword).
 */
public class ChangePwdActivity extends ActionBarActivity {

    private TextView tv_back_changePwd;
    private EditText et_mobile_changePwd;   //手机号
    private EditText et_note_changePwd;     //短信验证码
    private Button btn_note_changePwd;      //获取验证码
    private EditText et_pwd_changePwd;      //新密码
    private EditText et_sure_pwd_changePwd; //确认密码
    private Button btn_submit_changePwd;    //提交
    private View view_sunOrNight_changePwd;

    /**
     * Null until a code is requested, so submitting first always fails the comparison with 验证码错误;
     * requesting again replaces it.
     */
    private String random_number;           //发送的短信验证码
    /**
     * Holds the latest countdown; only one runs at a time because the button stays disabled until
     * it finishes.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        getSupportActionBar().hide();
        initView();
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

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching the button after the activity is gone; the timer is
        // null when no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        tv_back_changePwd = (TextView) findViewById(R.id.tv_back_changePwd);
        et_mobile_changePwd = (EditText) findViewById(R.id.et_mobile_changePwd);
        et_note_changePwd = (EditText) findViewById(R.id.et_note_changePwd);
        btn_note_changePwd = (Button) findViewById(R.id.btn_note_changePwd);
        et_pwd_changePwd = (EditText) findViewById(R.id.et_pwd_changePwd);
        et_sure_pwd_changePwd = (EditText) findViewById(R.id.et_sure_pwd_changePwd);
        btn_submit_changePwd = (Button) findViewById(R.id.btn_submit_changePwd);
        view_sunOrNight_changePwd = findViewById(R.id.view_sunOrNight_changePwd);
    }

    private void initEvent() {
        tv_back_changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //发送短信验证码
        btn_note_changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = et_mobile_changePwd.getText().toString();
                // Only emptiness is checked; the number's format is left to the server.
                if (mobile.length() < 1) {
                    ToastUtil.show(ChangePwdActivity.this, "请输入手机号");
                    return;
                }
                random_number = getYanZhengMa();
                try {
                    // The token is the DES encryption of phone and code joined by "|", e.g. code
                    // 047193 yields mobile + "|047193" before encryption.
                    getNoteMa(mobile, random_number, DESUtil.encryptDES(mobile + "|" + random_number, MyData.DES_KEY));
                    // Runs after the request is queued but before any reply, since Volley delivers
                    // replies later on the main thread; if encryption throws, this is skipped and
                    // the button stays usable.
                    btn_note_changePwd.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //提交新密码
        btn_submit_changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String note = et_note_changePwd.getText().toString();
                String pwd = et_pwd_changePwd.getText().toString();
                // Checks run in order and the first failure wins: code length exactly 6, password
                // length 7 to 15 (6 or 16 characters are rejected), both password fields equal,
                // and the code equal to random_number.
                if (note.length() != 6) {
                    ToastUtil.show(ChangePwdActivity.this, "请输入正确的短信验证码");
                } else if (pwd.length() <= 6 || pwd.length() >= 16) {
                    ToastUtil.show(ChangePwdActivity.this, "密码长度为7-15位");
                } else if (!pwd.equals(et_sure_pwd_changePwd.getText().toString())) {
                    ToastUtil.show(ChangePwdActivity.this, "两次密码不匹配");
                } else if (!note.equals(random_number)) {
                    ToastUtil.show(ChangePwdActivity.this, "验证码错误");
                } else {
                    try {
                        JSONObject json = new JSONObject();
                        // The "code" key carries the phone number; the SMS code goes under "yzm".
                        json.put("code", et_mobile_changePwd.getText().toString());
                        json.put("pwd", pwd);
                        json.put("yzm", note);
                        // The whole JSON is encrypted and sent as the single token parameter.
                        changePassword(DESUtil.encryptDES(json.toString(), MyData.DES_KEY));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initSunNight() {
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        // The default of true means day mode with a fully transparent overlay.
        if (sunOrNight) {
            view_sunOrNight_changePwd.setAlpha(0f);
        } else {
            view_sunOrNight_changePwd.setAlpha(0.5f);
        }
    }

    /**
     * 生成6位短信验证码
     */
    private String getYanZhengMa() {
        // Each of the six loops appends one digit from 0 to 9, so leading zeros survive, e.g.
        // "047193", giving a million possible codes.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * 60秒后才能重新获取验证码
     */
    private void startCountDown() {
        // 60 000 ms in total with one tick per second; onTick shows whole seconds left by integer
        // division, e.g. 42 500 ms shows 重新获取(42).
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_note_changePwd.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                btn_note_changePwd.setText("获取验证码");
                // On the success path this is the only place the button is re-enabled, so a new
                // code can be requested after a minute.
                btn_note_changePwd.setEnabled(true);
            }
        }.start();
    }

    /**
     * 将手机号，验证码和token发到短信平台
     */
    private void getNoteMa(final String mobile, final String code, final String token) {
        StringRequest request = new StringRequest(Request.Method.POST, SdNewsUrl.url_code_register, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Only this exact message counts as sent; any other msg, a missing msg key or
                    // unparseable text re-enables the button at once with no countdown.
                    if (json.getString("msg").equals("发送成功")) {
                        ToastUtil.show(ChangePwdActivity.this, "验证码已发送");
                        startCountDown();
                    } else {
                        ToastUtil.show(ChangePwdActivity.this, "服务器异常，请重试");
                        btn_note_changePwd.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btn_note_changePwd.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(ChangePwdActivity.this, "网络异常");
                // A network failure also re-enables the button so the user can retry.
                btn_note_changePwd.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("mobile", mobile);
                map.put("code", code);
                map.put("token", token);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * 修改密码
     */
    private void changePassword(final String token) {
        StringRequest request = new StringRequest(Request.Method.POST, SdNewsUrl.url_change_password, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Status 1 closes the screen; any other status shows the server's msg, and
                    // unparseable replies are only logged.
                    if (json.getInt("status") == 1) {
                        ToastUtil.show(ChangePwdActivity.this, "密码修改成功，请重新登录");
                        finish();
                    } else {
                        ToastUtil.show(ChangePwdActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(ChangePwdActivity.this, "网络异常");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The token is the only parameter; the phone, password and code travel inside it.
                map.put("token", token);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }
}
