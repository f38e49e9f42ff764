/*
 * Profile screen for the signed-in user. Profile data comes from the "userinfo" intent extra or,
 * failing that, from the local UserInfo table by uid, and fills the phone, nickname and avatar
 * views. Saving the nickname and picking a new avatar from the gallery each put the uid into JSON,
 * encrypt it with DESUtil into a token and POST it with Volley; on success an "UPDATE_SUCCESS"
 * broadcast is sent. Signing out removes the stored uid and login type, deletes the local UserInfo
 * row for that uid, resets AppApplication.loadHead and closes the screen.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import telririo.com.app.AppApplication;
import telririo.com.data.MyData;
import telririo.com.entity.Uid;
import telririo.com.entity.UserInfo;
import telririo.com.entity.UserInfoDao;
import telririo.com.url.SdNewsUrl;
import telririo.com.utils.ToastUtil;
import telririo.com.utils.threedes.DESUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料: avatar, nickname and phone; changes the nickname (PostUserInfo) and the avatar
 * (PostUserFace), and signs out.
 */
public class PeopleInfoActivity extends ActionBarActivity {

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognise
     * the gallery result.
     */
    private static final int PICK_IMAGE = 1;

    private TextView tv_back_peopleInfo;
    private ImageView iv_head_peopleInfo;   //头像，点击从相册更换
    private TextView tv_phone_peopleInfo;
    private EditText et_nick_peopleInfo;
    private Button btn_save_peopleInfo;     //保存昵称
    private Button btn_logout_peopleInfo;   //退出登录
    private View view_sunOrNight_peopleInfo;

    /**
     * Stays null when neither the intent nor the database has the profile; the views are then left
     * as the layout defines them.
     */
    private UserInfo userInfo;
    /**
     * Read from preferences in initData; used for the database lookup, both request tokens and the
     * row deleted on sign-out.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_info);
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
        tv_back_peopleInfo = (TextView) findViewById(R.id.tv_back_peopleInfo);
        iv_head_peopleInfo = (ImageView) findViewById(R.id.iv_head_peopleInfo);
        tv_phone_peopleInfo = (TextView) findViewById(R.id.tv_phone_peopleInfo);
        et_nick_peopleInfo = (EditText) findViewById(R.id.et_nick_peopleInfo);
        btn_save_peopleInfo = (Button) findViewById(R.id.btn_save_peopleInfo);
        btn_logout_peopleInfo = (Button) findViewById(R.id.btn_logout_peopleInfo);
        view_sunOrNight_peopleInfo = findViewById(R.id.view_sunOrNight_peopleInfo);
    }

    private void initData() {
        uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
        // The profile passed by the caller takes priority; the database is only queried when the
        // extra is missing.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        if (userInfo == null) {
            //资料还没加载到侧边栏时从数据库读取
            userInfo = AppApplication.getMyApplication().getDaoSession().getUserInfoDao().queryBuilder()
                    .where(UserInfoDao.Properties.Uid.eq(uid)).unique();
        }
        if (userInfo != null) {
            tv_phone_peopleInfo.setText(userInfo.getUsername());
            et_nick_peopleInfo.setText(userInfo.getNick());
            // Skips ImageLoader when the face URL is null or empty, keeping the layout's own
            // image.
            if (userInfo.getFace() != null && !userInfo.getFace().equals("")) {
                ImageLoader.getInstance().displayImage(userInfo.getFace(), iv_head_peopleInfo);
            }
        }
    }

    private void initEvent() {
        tv_back_peopleInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //从相册选择头像
        iv_head_peopleInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        //修改昵称
        btn_save_peopleInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a nickname made only of spaces is rejected like an empty one.
                String nick = et_nick_peopleInfo.getText().toString().trim();
                if (nick.equals("")) {
                    ToastUtil.show(PeopleInfoActivity.this, "请输入昵称");
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("uid", uid);
                    json.put("nick", nick);
                    // The token is the Base64 DES ciphertext of {"uid":...,"nick":...} and is the
                    // only field posted to the server.
                    updateUserInfo(DESUtil.encryptDES(json.toString(), MyData.DES_KEY));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //退出登录
        btn_logout_peopleInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the stored uid is gone before the screen closes.
                AppApplication.getMyApplication().getEditor().remove("uid").remove("login_type").commit();
                // Deletes the row keyed by the same uid that initData looked up.
                AppApplication.getMyApplication().getDaoSession().getUserInfoDao().deleteByKey(uid);
                AppApplication.loadHead = false;
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the gallery request; a cancelled pick or a result without a URI is
        // ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                byte[] bytes = readBytes(data.getData());
                // The avatar token encrypts only the Gson JSON of Uid(uid); the image travels in a
                // separate field.
                String token = DESUtil.encryptDES(new Gson().toJson(new Uid(uid)), MyData.DES_KEY);
                // NO_WRAP keeps the Base64 image on one line for the form field; the raw bytes are
                // passed too, so the view can be updated locally after the server accepts.
                uploadUserFace(token, Base64.encodeToString(bytes, Base64.NO_WRAP), bytes);
            } catch (Exception e) {
                e.printStackTrace();
                // Covers a failed read as well as a failed encryption; in both cases nothing is
                // uploaded.
                ToastUtil.show(this, "读取图片失败");
            }
        }
    }

    private byte[] readBytes(Uri uri) throws Exception {
        // Opens the content URI returned by the picker; the whole image is read into memory.
        InputStream in = getContentResolver().openInputStream(uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks, e.g. a 20,000-byte image arrives as 8192, 8192 and 3616 bytes,
        // then read returns -1.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    private void initSunNight() {
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight) {
            view_sunOrNight_peopleInfo.setAlpha(0f);
        } else {
            view_sunOrNight_peopleInfo.setAlpha(0.5f);
        }
    }

    /**
     * 修改昵称
     */
    private void updateUserInfo(final String token) {
        StringRequest request = new StringRequest(Request.Method.POST, SdNewsUrl.url_update_user_info, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Status 1 means the nickname was saved; otherwise the server's msg text is
                    // shown.
                    if (jsonObject.getInt("status") == 1) {
                        ToastUtil.show(PeopleInfoActivity.this, "修改成功");
                        sendBroadcast(new Intent("UPDATE_SUCCESS"));
                    } else {
                        ToastUtil.show(PeopleInfoActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(PeopleInfoActivity.this, "网络异常");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Only the encrypted token is posted; uid and nick are inside it.
                map.put("token", token);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * 上传头像
     */
    private void uploadUserFace(final String token, final String face, final byte[] bytes) {
        StringRequest request = new StringRequest(Request.Method.POST, SdNewsUrl.url_upload_user_head, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("status") == 1) {
                        // The avatar view changes only after the server reports success, and is
                        // decoded from the local bytes rather than downloaded again.
                        iv_head_peopleInfo.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        ToastUtil.show(PeopleInfoActivity.this, "头像修改成功");
                        sendBroadcast(new Intent("UPDATE_SUCCESS"));
                    } else {
                        ToastUtil.show(PeopleInfoActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(PeopleInfoActivity.this, "网络异常");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                // face is the Base64 text of the picked image, sent beside the token.
                map.put("face", face);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }
}
