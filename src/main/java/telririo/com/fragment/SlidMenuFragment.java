/*
 * Drives a side menu showing the logged-in user's name and avatar, a day/night toggle and entries
 * to other screens. Unless AppApplication.loadHead is set, onResume finds the user by the saved
 * uid. It first looks in the local database. If nothing is found, it posts an encrypted uid token
 * to a user-info service and stores the reply. Either path ends by posting message 0x111, which
 * fills the header and sets loadHead. An "UPDATE_SUCCESS" broadcast repeats the network fetch; the
 * receiver lives from onCreateView to onDestroyView. The host activity must implement
 * OnFragmentInteractionListener, which is called by one menu entry and by a leftward swipe.
 */
package telririo.com.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import telririo.com.app.AppApplication;
import telririo.com.entity.Uid;
import telririo.com.entity.UserInfo;
import telririo.com.entity.UserInfoDao;
import telririo.com.sdnewsandroid.CommentActivity;
import telririo.com.sdnewsandroid.LoginActivity;
import telririo.com.sdnewsandroid.PeopleInfoActivity;
import telririo.com.sdnewsandroid.PushListActivity;
import telririo.com.sdnewsandroid.R;
import telririo.com.sdnewsandroid.SettingAvtivity;
import telririo.com.sdnewsandroid.UserSaveActivity;
import telririo.com.data.MyData;
import telririo.com.utils.threedes.DESUtil;
import telririo.com.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class SlidMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity cast in onAttach; invoked by the zonghe entry and by a left swipe on the root
     * view.
     */
    private OnFragmentInteractionListener mListener;

    private LinearLayout linearLayout;
    private CircleImageView civ_head_fragment;
    private ImageView iv_head_back_ground;
    private TextView tv_name_fragment;
    private TextView tv_lv_fragment;
    private TextView tv_lv_name_fragment;
    private TextView tv_money_fragment;

    private RelativeLayout rl_zonghe_fragment;
    private RelativeLayout rl_mingsheng_fragment;
    private RelativeLayout rl_msg_fragment;
    private RelativeLayout rl_shoucang_fragment;
    private RelativeLayout rl_pinglun_fragment;
    private RelativeLayout rl_dingyue_fragment;

    private LinearLayout ll_night_fragment;
    private LinearLayout ll_lixian_fragment;
    private LinearLayout ll_fankui_fragment;
    private LinearLayout ll_setting_fragment;

    private ImageView iv_yejian_slidMenuFragment;
    private TextView tv_yejian_sldiMenuFragment;

    /**
     * Current user, filled from the database or the network. It is read by the handler and passed
     * to PeopleInfoActivity on an avatar tap, so it may still be null at that point.
     */
    private UserInfo userInfo;

    //接收广播
    private MyUpdateReceiver myUpdateReciver;

    /**
     * Both the local and the network path render the header through message 0x111, so the display
     * rules live in one place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x111:
                    //判断userInfo是否为null
                    if (userInfo != null) {
                        //判断username和nick是否为空
                        if (userInfo.getUsername() != null && !userInfo.getUsername().equals("")) {
                            // The nickname wins over the username; for example, username "u1" with
                            // an empty nick shows "u1".
                            if (userInfo.getNick() != null && !userInfo.getNick().equals("")) {
                                tv_name_fragment.setText(userInfo.getNick());
                            } else {
                                tv_name_fragment.setText(userInfo.getUsername());
                            }
                            //加载用户头像
                            if (userInfo.getFace() != null && !userInfo.getFace().equals("")) {
                                ImageLoader.getInstance().displayImage(userInfo.getFace(), civ_head_fragment);
                                ImageLoader.getInstance().displayImage(userInfo.getFace(), iv_head_back_ground);
                            }
                        } else {
                            //username为空的时候
                            tv_name_fragment.setText(userInfo.getNick());
                            tv_lv_fragment.setText("LV 1");
                            //加载用户头像
                            ImageLoader.getInstance().displayImage(userInfo.getFace(), civ_head_fragment);
                            ImageLoader.getInstance().displayImage(userInfo.getFace(), iv_head_back_ground);
                        }
                        //重新显示
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                    // Set whenever 0x111 is handled, even with a null userInfo, so later onResume
                    // calls skip the lookup while the flag stays true.
                    AppApplication.loadHead = true;

                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slid_menu, container, false);

        initShouShi(view);
        initView(view);
        initEvent();
        initSunNight();
        //注册用户信息更新广播
        registerBroadcastReceiver();
        return view;
    }

    @Override
    public void onResume() {
        // Skipped entirely once the header has been loaded, so returning to this fragment does not
        // query again.
        if (!AppApplication.loadHead) {
            //根据本地保存的uid判断是否已登录
            String uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
            // A stored uid counts as logged in only when it is longer than 5 characters; the
            // default "" falls to the logged-out branch.
            if (uid.length() > 5) {
                // unique() yields null when no row has this uid, which sends control to the
                // network fetch.
                userInfo = AppApplication.getMyApplication().getDaoSession().getUserInfoDao().queryBuilder().where(UserInfoDao.Properties.Uid.eq(uid)).unique();
                if (userInfo != null) {
                    handler.sendEmptyMessage(0x111);
                } else {
                    //userInfo为null，从网络获取
                    String jsonUid = null;
                    try {
                        // The token is the uid wrapped in a Uid object, serialised to JSON and
                        // DES-encrypted with the shared key. If encryption throws, jsonUid stays
                        // null and is still passed on.
                        jsonUid = DESUtil.encryptDES(new Gson().toJson(new Uid(uid)), MyData.DES_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getUserInfo(jsonUid);
                }
            } else {
                //取消显示信息
                civ_head_fragment.setImageResource(R.drawable.people_center_head_default);
                tv_name_fragment.setText("立即登录");
                iv_head_back_ground.setImageResource(R.drawable.back_ground_person_02);
                linearLayout.setVisibility(View.GONE);
            }
        }

        super.onResume();
    }

    private void initView(View view) {
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        civ_head_fragment = (CircleImageView) view.findViewById(R.id.civ_head_fragment);
        iv_head_back_ground = (ImageView) view.findViewById(R.id.iv_head_back_ground);
        tv_name_fragment = (TextView) view.findViewById(R.id.tv_name_fragment);
        tv_lv_fragment = (TextView) view.findViewById(R.id.tv_lv_fragment);
        tv_lv_name_fragment = (TextView) view.findViewById(R.id.tv_lv_name_fragment);
        tv_money_fragment = (TextView) view.findViewById(R.id.tv_money_fragment);
        rl_zonghe_fragment = (RelativeLayout) view.findViewById(R.id.rl_zonghe_fragment);
        rl_mingsheng_fragment = (RelativeLayout) view.findViewById(R.id.rl_mingsheng_fragment);
        rl_msg_fragment = (RelativeLayout) view.findViewById(R.id.rl_msg_fragment);
        rl_shoucang_fragment = (RelativeLayout) view.findViewById(R.id.rl_shoucang_fragment);
        rl_pinglun_fragment = (RelativeLayout) view.findViewById(R.id.rl_pinglun_fragment);
        rl_dingyue_fragment = (RelativeLayout) view.findViewById(R.id.rl_dingyue_fragment);
        ll_night_fragment = (LinearLayout) view.findViewById(R.id.ll_night_fragment);
        ll_lixian_fragment = (LinearLayout) view.findViewById(R.id.ll_lixian_fragment);
        ll_fankui_fragment = (LinearLayout) view.findViewById(R.id.ll_fankui_fragment);
        ll_setting_fragment = (LinearLayout) view.findViewById(R.id.ll_setting_fragment);

        //夜间设置
        iv_yejian_slidMenuFragment = (ImageView) view.findViewById(R.id.iv_yejian_slidMenuFragment);
        tv_yejian_sldiMenuFragment = (TextView) view.findViewById(R.id.tv_yejian_sldiMenuFragment);

    }

    private void initEvent() {
        civ_head_fragment.setOnClickListener(this);
        rl_zonghe_fragment.setOnClickListener(this);
        rl_mingsheng_fragment.setOnClickListener(this);
        rl_msg_fragment.setOnClickListener(this);
        rl_shoucang_fragment.setOnClickListener(this);
        rl_pinglun_fragment.setOnClickListener(this);
        rl_dingyue_fragment.setOnClickListener(this);
        ll_night_fragment.setOnClickListener(this);
        ll_lixian_fragment.setOnClickListener(this);
        ll_fankui_fragment.setOnClickListener(this);
        ll_setting_fragment.setOnClickListener(this);
    }

    private void initSunNight() {
        //判断当前是是否夜间,true为日间，false为夜间
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight) {
            // Night mode is only the whole window's alpha (1.0 day, 0.5 night). The icon and label
            // show the mode a tap would switch to.
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            attributes.alpha = 1.0f;
            getActivity().getWindow().setAttributes(attributes);

            iv_yejian_slidMenuFragment.setImageResource(R.drawable.yejian);
            tv_yejian_sldiMenuFragment.setText("夜间");
        } else {
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            attributes.alpha = 0.5f;
            getActivity().getWindow().setAttributes(attributes);

            iv_yejian_slidMenuFragment.setImageResource(R.drawable.icon_taiyang_66);
            tv_yejian_sldiMenuFragment.setText("日间");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time with a message
            // naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction();
    }

    @Override
    public void onClick(View v) {
        // The uid is re-read on every click so a login or logout elsewhere takes effect
        // immediately.
        String uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
        switch (v.getId()) {
            case R.id.civ_head_fragment:
                //点击头像
                //判断是否有缓存uid，没有则登陆
                if (uid.length() < 1) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PeopleInfoActivity.class);
                    intent.putExtra("userinfo", userInfo);
                    startActivity(intent);
                }
                break;
            case R.id.rl_zonghe_fragment:
                //综合
                mListener.onFragmentInteraction();
                break;
            case R.id.rl_msg_fragment:
                //消息
                Intent push = new Intent(getActivity(), PushListActivity.class);
                startActivity(push);
                break;
            case R.id.rl_shoucang_fragment:
                //收藏

                if (!uid.equals("")) {
                    Intent save = new Intent(getActivity(), UserSaveActivity.class);
                    startActivity(save);
                } else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rl_pinglun_fragment:
                //评论
                if (!uid.equals("")) {
                    Intent userComment = new Intent(getActivity(), CommentActivity.class);
                    startActivity(userComment);
                } else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_night_fragment:
                //判断当前是是否夜间,true为日间，false为夜间
                boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
                if (sunOrNight) {
                    //不是夜间，切换为夜间
                    WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                    attributes.alpha = 0.5f;
                    getActivity().getWindow().setAttributes(attributes);

                    iv_yejian_slidMenuFragment.setImageResource(R.drawable.icon_taiyang_66);
                    tv_yejian_sldiMenuFragment.setText("日间");

                    //保存状态
                    AppApplication.getMyApplication().getEditor().putBoolean("sunOrNight", false).commit();
                } else {
                    //夜间，切换为日间
                    WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                    attributes.alpha = 1.0f;
                    getActivity().getWindow().setAttributes(attributes);
                    iv_yejian_slidMenuFragment.setImageResource(R.drawable.yejian);
                    tv_yejian_sldiMenuFragment.setText("夜间");

                    //保存状态
                    AppApplication.getMyApplication().getEditor().putBoolean("sunOrNight", true).commit();
                }

                break;
            case R.id.ll_setting_fragment:
                //设置
                Intent intent = new Intent(getActivity(), SettingAvtivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * 获取当前用户信息
     *
     * @param jsonUid
     */
    private void getUserInfo(final String jsonUid) {
        // Sends a POST with the form field "token". A reply counts as success only when "msg"
        // equals the exact string "获取成功"; any other reply is silently ignored, and malformed JSON
        // is only logged.
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.portal.example/service/GetUserInfo.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //解析json
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("msg").equals("获取成功")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        //获取到用户详细信息
                        Gson gson = new Gson();
                        // Gson maps the "data" object onto UserInfo. insertOrReplace then
                        // overwrites any stored row with the same key, so the next onResume lookup
                        // finds it locally.
                        userInfo = gson.fromJson(data.toString(), UserInfo.class);

                        //保存到数据库
                        AppApplication.getMyApplication().getDaoSession().getUserInfoDao().insertOrReplace(userInfo);

                        //更新界面
                        handler.sendEmptyMessage(0x111);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // After the fragment detaches, getActivity() returns null, so no toast is shown
                // then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams to build the form-encoded POST body; the token is the
                // only field.
                Map<String, String> map = new HashMap<>();
                map.put("token", jsonUid);
                return map;
            }
        };

        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    //手势判断startX和endX
    private void initShouShi(final View view) {
        // The listener returns true to consume every touch on the root view. Without that, no
        // ACTION_UP would follow the ACTION_DOWN.
        view.setOnTouchListener(new View.OnTouchListener() {
            private float startX;
            private float endX;
            private float startY;
            private float endY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = event.getX();
                        endY = event.getY();
                        //左滑
                        if (Math.abs(endX - startX) > Math.abs(endY - startY) && (endX - startX) < -50) {
                            mListener.onFragmentInteraction();
                        }
                }
                return true;
            }
        });
    }

    /**
     * 注册广播，用户信息更新后重新获取
     */
    private void registerBroadcastReceiver() {
        // Registered on the activity rather than the fragment, so it must be unregistered in
        // onDestroyView; each new view registers a fresh receiver.
        myUpdateReciver = new MyUpdateReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("UPDATE_SUCCESS");
        getActivity().registerReceiver(myUpdateReciver, myIntentFilter);
    }

    private class MyUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_SUCCESS")) {
                //更新数据，从网络获取新数据
                String uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
                String jsonUid = null;
                try {
                    // Builds the same token as onResume, but without the uid-length check, so a
                    // fetch is attempted with whatever uid is stored.
                    jsonUid = DESUtil.encryptDES(new Gson().toJson(new Uid(uid)), MyData.DES_KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getUserInfo(jsonUid);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; the receiver is tied to the view's
        // lifetime, not the fragment's.
        getActivity().unregisterReceiver(myUpdateReciver);
        super.onDestroyView();
    }
}
