/*
 * Shows one picture-set article as a swipeable pager of image pages, with a recommendation page
 * added when the server sends a recommended list. It also offers commenting, favouriting and
 * sharing. onCreate reads the article keys (cid, tip, id) from the launching Intent and builds the
 * comment popup, the right-hand comment menu and the views. It then fires two Volley requests: one
 * loads the pictures, the other asks whether this user has already favourited the article. Every
 * network callback passes its result to the main-thread handler as a message code, and the handler
 * rebuilds the pager, closes the comment popup, flips the favourite icon and local favourite
 * record, or shows share toasts. The local UserSave table decides whether a favourite tap saves or
 * cancels, and it is only changed after the server confirms.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telririo.com.adapter.MyWebImgAdapter;
import telririo.com.app.AppApplication;
import telririo.com.entity.ImageContent;
import telririo.com.entity.UserSave;
import telririo.com.entity.UserSaveDao;
import telririo.com.fragment.PicContainerFragment;
import telririo.com.fragment.RecommendFragment;
import telririo.com.fragment.SlidPicRightFragment;
import telririo.com.utils.DBUtil;
import telririo.com.utils.ShareUtil;
import telririo.com.utils.T;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from every bottom-bar button and popup control through the single onClick
 * switch, and receives close requests from the comment menu fragment through
 * onFragmentInteraction.
 */
public class PicPagerActivity extends ActionBarActivity implements View.OnClickListener,SlidPicRightFragment.OnFragmentInteractionListener {

    private ViewPager vp_pic_PicPagerAvtivity;
    /**
     * Created empty in initData and filled by the getPicGroup response; the handler builds one
     * pager page per entry, and sharing reads entry 0 for the title and image.
     */
    private List<ImageContent> myImageInfo;
    private LinearLayout ll_back_picPagerActivity;
    private RelativeLayout rl_xiaoxi_picPagerActivity;
    private LinearLayout ll_pinglun_picPagerActivity;
    private LinearLayout ll_shoucang_picPagerActivity;
    private LinearLayout ll_fenxiang_picPagerActivity;
    private ImageView iv_shoucang_start;
    private PopupWindow popupWindow;
    private ImageView iv_quxiao_popup;
    private ImageView iv_write_popup;
    private EditText et_comment_popup;
    /**
     * Set true once a comment request is queued and set false again on message 819, on a JSON
     * parse error or on a network error, so only one comment is in flight at a time.
     */
    private boolean isCommenting = false;
    /**
     * Right-side menu holding the comment list; its touch mode is none, so it opens and closes
     * only through toggle().
     */
    private SlidingMenu slidingMenu;
    private String thum1;
    private String id;
    private String tip;
    private String cid;
    /**
     * Logged-in user id read once in initView; an empty string means not logged in. onClick and
     * the handler re-read the preference instead of using this field.
     */
    private String uid;
    private View view_sunOrNight_picPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_pager);
        getSupportActionBar().hide();
        // Order matters: cid, tip and id must be read first because initView queries the local
        // favourite table with them, and initPopup must run before initEvent, which registers
        // listeners on the popup's views.
        getIntentData();
        initPopup();
        initSlidMenu();
        initView();
        initData();
        initEvent();
        // getPicGroup appends to myImageInfo, so it must run after initData has created the list.
        getPicGroup(cid,tip,id);
        initSunNight();
        // Uses the uid field, which initView has already filled; with an empty uid the request is
        // still sent.
        http_checkUserFav(uid,cid,id);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can measure how long
        // this page stays in front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // An empty default means later checks compare against "" to detect a logged-out user.
        uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
        vp_pic_PicPagerAvtivity = (ViewPager) findViewById(R.id.vp_pic_PicPagerAvtivity);
        ll_back_picPagerActivity = (LinearLayout) findViewById(R.id.ll_back_picPagerActivity);
        rl_xiaoxi_picPagerActivity = (RelativeLayout) findViewById(R.id.rl_xiaoxi_picPagerActivity);
        ll_pinglun_picPagerActivity = (LinearLayout) findViewById(R.id.ll_pinglun_picPagerActivity);
        ll_shoucang_picPagerActivity = (LinearLayout) findViewById(R.id.ll_shoucang_picPagerActivity);
        ll_fenxiang_picPagerActivity = (LinearLayout) findViewById(R.id.ll_fenxiang_picPagerActivity);
        iv_shoucang_start = (ImageView) findViewById(R.id.iv_shoucang_start);
        // Sets the first favourite icon from the local cache only: any row matching uid, id and
        // cid gives the red icon, otherwise the icon is white. The server check started later in
        // onCreate may still turn it red.
        List<UserSave> temp = AppApplication.getMyApplication().getDaoSession().getUserSaveDao().queryBuilder().where(UserSaveDao.Properties.Uid.eq(uid), UserSaveDao.Properties.Id.eq(id),UserSaveDao.Properties.Cid.eq(cid)).list();
        if (temp != null && temp.size() > 0) {
            iv_shoucang_start.setImageResource(R.drawable.favorite_red_picpager);
        } else {
            iv_shoucang_start.setImageResource(R.drawable.favorite_white_picpager);
        }
        view_sunOrNight_picPager = findViewById(R.id.view_sunOrNight_picPager);
    }

    private void initEvent() {
        ll_back_picPagerActivity.setOnClickListener(this);
        rl_xiaoxi_picPagerActivity.setOnClickListener(this);
        ll_pinglun_picPagerActivity.setOnClickListener(this);
        ll_shoucang_picPagerActivity.setOnClickListener(this);
        ll_fenxiang_picPagerActivity.setOnClickListener(this);
        iv_quxiao_popup.setOnClickListener(this);
        iv_write_popup.setOnClickListener(this);
        et_comment_popup.setOnClickListener(this);
    }

    private void initData() {
        // Must exist before getPicGroup's response arrives, because the response appends to it
        // without a null check.
        myImageInfo = new ArrayList<ImageContent>();

    }

    private void initPopup() {
        View view = View.inflate(this, R.layout.popup_write_comment, null);
        // Full width and content height; the popup is shown anchored to the bottom of the screen
        // in onClick.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it; focusable lets the EditText receive keyboard input.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFCDCDCD));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Adjust-resize keeps the comment box above the soft keyboard instead of letting the
        // keyboard cover it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        iv_quxiao_popup = (ImageView) view.findViewById(R.id.iv_quxiao_popup);
        iv_write_popup = (ImageView) view.findViewById(R.id.iv_write_popup);
        et_comment_popup = (EditText) view.findViewById(R.id.et_comment_popup);
    }

    private void initSlidMenu() {
        // Screen width in pixels, used so the comment menu covers the whole screen when open.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        // No swipe gesture opens the menu, which leaves horizontal swipes free for the ViewPager.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setBehindWidth(width);
        // The menu scrolls in at 0.35 of the content's speed, giving a parallax effect as it
        // slides.
        slidingMenu.setBehindScrollScale(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.slid_pic_right_layout);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // When there is no Intent, cid, tip, id and thum1 stay null and are still sent as request
        // parameters later.
        if (intent != null) {
            cid = intent.getStringExtra("cid");
            tip = intent.getStringExtra("tip");
            id = intent.getStringExtra("id");
            thum1 = intent.getStringExtra("thum1");
        }
    }

    private void initSunNight() {
        // The default true means day mode: the overlay view gets alpha 0 and is invisible. Night
        // mode sets alpha 0.5, dimming the screen behind a half-transparent overlay.
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight) {
            view_sunOrNight_picPager.setAlpha(0.0f);
        } else {
            view_sunOrNight_picPager.setAlpha(0.5f);
        }
    }

    /**
     * Created on the main thread, so it runs every UI and database update there, whichever
     * callback sends the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Builds the pager pages after getPicGroup has filled myImageInfo.
                case 273:
                    List<Fragment> myFragment = new ArrayList<>();
                    // Each page gets its own ImageContent plus a zero-based index; for example,
                    // three pictures give pages 0, 1 and 2.
                    for (int i = 0; i < myImageInfo.size(); i++) {
                        Fragment fragment = new PicContainerFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ImageInfo", myImageInfo.get(i));
                        bundle.putInt("index", i);
                        fragment.setArguments(bundle);
                        myFragment.add(fragment);
                    }
                    Bundle bundle = msg.getData();
                    // getPicGroup always attaches the recommended list as a JSON string, so for
                    // three pictures a fourth RecommendFragment page at position 3 receives the
                    // same bundle.
                    if (bundle != null && bundle.getString("RecommendedList") != null) {
                        Fragment fragment = new RecommendFragment();
                        fragment.setArguments(bundle);
                        myFragment.add(fragment);
                    }
                    // A fresh adapter is set each time this message arrives, replacing any earlier
                    // page set.
                    MyWebImgAdapter myPicPagerAdapter = new MyWebImgAdapter(getSupportFragmentManager(), myFragment);
                    vp_pic_PicPagerAvtivity.setAdapter(myPicPagerAdapter);
                    break;
                case 819:
                    // Reached after a comment response with any status, which unlocks commenting
                    // and closes the popup if it is still showing.
                    isCommenting = false;
                    popupWindow.dismiss();
                    break;
                case 1092:
                    // Sent both after a confirmed save and when the server check reports an
                    // existing favourite, so the local table is brought into line with the server
                    // either way.
                    iv_shoucang_start.setImageResource(R.drawable.favorite_red_picpager);
                    // Re-reads the uid instead of using the field, so a user who logged in after
                    // this page opened is recorded correctly.
                    String uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
                    UserSave userSave = new UserSave(uid, cid, id);
                    DBUtil.insertOrReplaceSaveNews(userSave);
                    break;
                case 1365:
                    String uid_quxiao = AppApplication.getMyApplication().getPreferences().getString("uid", "");
                    UserSave userSave_quxiao = new UserSave(uid_quxiao, cid, id);
                    // Removes the local favourite record for this user and article, so the next
                    // favourite tap saves again instead of cancelling.
                    AppApplication.getMyApplication().getDaoSession().getUserSaveDao().delete(userSave_quxiao);
                    iv_shoucang_start.setImageResource(R.drawable.favorite_white_picpager);
                    break;
                case 2184:
                    // Codes 2184 and 2457 have no sender in this class; the handler is handed to
                    // ShareUtil.showShare in onClick, and these cases show the share success and
                    // failure toasts.
                    T.show(PicPagerActivity.this, "分享成功", Toast.LENGTH_SHORT);
                    break;
                case 2457:
                    T.show(PicPagerActivity.this, "分享失败", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };

    // 获取组图列表
    private void getPicGroup(final String cid, final String tip, final String id) {
        // POSTs cid, tip and id, parses the picture list into myImageInfo, then hands the
        // recommended list to the handler as message 273. It toasts a server error when msg is not
        // the success text or the JSON cannot be parsed, and a network error on failure.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/GetContent.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // getJSONArray throws when either array is missing, and that lands in
                            // the catch block below, which toasts the same server error.
                            if (object.getString("msg").equals("成功")) {
                                JSONObject data = object.getJSONObject("data");
                                JSONArray piclist = data.getJSONArray("piclist");
                                JSONArray RecommendedList = data.getJSONArray("RecommendedList");

                                for (int i = 0; i < piclist.length(); i++) {
                                    ImageContent content = new ImageContent();
                                    // The total picture count and the title come from the outer
                                    // data object, so every ImageContent carries the same values;
                                    // only summary, index and imgurl differ per picture.
                                    content.setPiccount(data.getString("piccount"));
                                    content.setTitle(data.getString("title"));
                                    content.setSummary(piclist.getJSONObject(i).getString("summary"));
                                    content.setIndex(piclist.getJSONObject(i).getString("index"));
                                    content.setImgurl(piclist.getJSONObject(i).getString("imgurl"));
                                    myImageInfo.add(content);
                                }
                                // Sends the data through the handler even though Volley delivers
                                // responses on the main thread; the pager setup then runs as a
                                // separate step in the message queue.
                                Message msg = handler.obtainMessage();
                                msg.what = 273;
                                Bundle bundle = new Bundle();
                                bundle.putString("RecommendedList", RecommendedList.toString());
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            } else {
                                Toast.makeText(PicPagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PicPagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PicPagerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, sending these three values
                // form-encoded.
                Map<String, String> map = new HashMap<String, String>();
                map.put("cid", cid);
                map.put("tip", tip);
                map.put("id", id);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(stringRequest);
    }

    // 发表评论
    private void wirteComment(final String uid, final String content, final String id, final String cid) {
        // Posts the comment text with the user and article keys. Status 1 means success, and any
        // other status shows the failure toast; both outcomes then send 819 to unlock commenting
        // and close the popup.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/PostComment.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getInt("status") == 1) {
                                Toast.makeText(PicPagerActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PicPagerActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                            }
                            // Sent only after a response that parsed, so the parse-error and
                            // network-error branches must reset isCommenting themselves, as they
                            // do.
                            handler.sendEmptyMessage(819);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // No toast is shown here, but clearing the flag lets the user try
                            // again.
                            isCommenting = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PicPagerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                // Resets the flag so a failed send does not block later comments.
                isCommenting = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                map.put("content", content);
                map.put("id", id);
                map.put("cid", cid);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(stringRequest);
    }

    // 收藏新闻
    private void userSaveNews(final String uid, final String cid, final String id) {
        // Saves the favourite on the server; only a msg equal to the save-success text triggers
        // 1092, which makes the icon red and stores the local record.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/PostFavorites.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // Unlike the status checks in the other requests, this compares the
                            // msg text, so any other wording counts as a server error.
                            if (object.getString("msg").equals("收藏成功")) {
                                Toast.makeText(PicPagerActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                                handler.sendEmptyMessage(1092);
                            } else {
                                Toast.makeText(PicPagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PicPagerActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                map.put("cid", cid);
                map.put("id", id);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(stringRequest);

    }

    // 用户取消收藏新闻
    private void userCancleNews(final String uid, final String cid, final String id) {
        // Cancels the favourite on the server; status 1 sends 1365, which removes the local record
        // and makes the icon white again. Any other status leaves both unchanged.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/PostUnFavorites.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getInt("status") == 1) {
                                Toast.makeText(PicPagerActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                                handler.sendEmptyMessage(1365);
                            } else {
                                Toast.makeText(PicPagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PicPagerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                map.put("cid", cid);
                map.put("id", id);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(stringRequest);
    }

    // 用户是否收藏了该新闻
    private void http_checkUserFav(final String uid, final String cid, final String id) {
        // Asks the server whether this uid already favourited the article; status 1 reuses message
        // 1092 to make the icon red and cache the record locally. Any other status, a parse error
        // or a network error leaves the icon as initView set it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/CheckUserFav.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getInt("status") == 1) {
                                handler.sendEmptyMessage(1092);    //已收藏: 红心并存入本地收藏
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Failures are ignored on purpose: the icon keeps the state taken from the local
            // cache.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                map.put("uid",uid);
                map.put("cid",cid);
                map.put("id",id);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so a login finished in LoginActivity counts as soon as the user
        // returns here.
        String uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
        switch (v.getId()) {
            case R.id.ll_back_picPagerActivity:
                finish();
                break;
            case R.id.rl_xiaoxi_picPagerActivity:
                // The menu layout contains the comment-list fragment under this id; it is asked to
                // load this article's comments before the menu slides in.
                SlidPicRightFragment fragment = (SlidPicRightFragment) getFragmentManager().findFragmentById(R.id.pic_allComment_fragment);
                fragment.noteLoadCommentList(cid,id);
                slidingMenu.toggle();
                break;
            case R.id.ll_pinglun_picPagerActivity:
                // A logged-in user gets the comment popup, shown only if it is not already open; a
                // logged-out user is sent to LoginActivity.
                if (!uid.equals("")) {
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAtLocation(ll_pinglun_picPagerActivity, Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.ll_shoucang_picPagerActivity:
                if (!uid.equals("")) {
                    // Chooses between saving and cancelling from the local table, not the server.
                    // A matching row sends a cancel request, otherwise a save request; the icon
                    // and table change only when the server confirms.
                    List<UserSave> temp = AppApplication.getMyApplication().getDaoSession().getUserSaveDao().queryBuilder().where(UserSaveDao.Properties.Uid.eq(uid), UserSaveDao.Properties.Id.eq(id),UserSaveDao.Properties.Cid.eq(cid)).list();
                    if (temp != null && temp.size() > 0) {
                        userCancleNews(uid,cid,id);
                    } else {
                        userSaveNews(uid,cid,id);
                    }
                } else {
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_fenxiang_picPagerActivity:
                // Sharing needs at least one loaded picture, because the title, text and image all
                // come from entry 0; the article link is built from id.
                if (myImageInfo != null && myImageInfo.size() > 0) {
                    ShareUtil.showShare(this,myImageInfo.get(0).getTitle(),myImageInfo.get(0).getTitle()+"http://3g.newsportal.example/touch/"+id+".html","http://3g.newsportal.example/touch/"+id+".html",myImageInfo.get(0).getImgurl(),id,handler);
                } else {
                    Toast.makeText(this, "无可分享内容", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_quxiao_popup:
                popupWindow.dismiss();
                break;
            case R.id.iv_write_popup:
                // Text of length 0 or 1 is rejected with the empty-content toast; for example "a"
                // is refused and "ab" is accepted.
                if (et_comment_popup.getText().toString().length() > 1) {
                    // If a request is already in flight, the user is told to wait and the popup
                    // closes without sending anything.
                    if (!isCommenting) {
                        wirteComment(uid, et_comment_popup.getText().toString(), id, cid);
                        // Set only after the request is queued; Volley answers later on the main
                        // thread, so the flag is already true when a callback clears it.
                        isCommenting = true;
                        popupWindow.dismiss();
                    } else {
                        Toast.makeText(this, "正在评论，请勿重复操作", Toast.LENGTH_LONG).show();
                        popupWindow.dismiss();
                    }

                } else {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onFragmentInteraction() {
        // Called by the comment menu fragment to close itself, through the same toggle the comment
        // icon uses to open it.
        slidingMenu.toggle();
    }

    private void showShare() {
        // The share SDK is initialised here before the one-key share panel is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(myImageInfo.get(0).getTitle());
        // 分享文本
        oks.setText(myImageInfo.get(0).getTitle());
        // 分享链接
        oks.setUrl("http://3g.newsportal.example/touch/"+id+".html");
        // 网站名称
        oks.setSite(getString(R.string.app_name));
        // 网站地址
        oks.setSiteUrl("http://www.newsportal.example");

        //自定义分享
        Bitmap message = BitmapFactory.decodeResource(getResources(),R.drawable.ssdk_oks_logo_shortmessage);
        String lable_msg = getResources().getString(R.string.ssdk_oks_custom_message);
        // Each custom entry rebuilds the share text from entry 0's title and the id-based link, so
        // myImageInfo must hold at least one picture when it is tapped.
        View.OnClickListener listener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ShareUtil.sendSMS(PicPagerActivity.this,myImageInfo.get(0).getTitle()+"http://3g.newsportal.example/touch/"+id+".html");
            }
        };
        // Adds the SMS entry beside the platform targets; the email and copy entries below are
        // added the same way.
        oks.setCustomerLogo(message,lable_msg,listener);

        Bitmap email = BitmapFactory.decodeResource(getResources(),R.drawable.ssdk_oks_logo_email);
        String lable_email = getResources().getString(R.string.ssdk_oks_custom_email);
        View.OnClickListener listener_email = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.sendEmail(PicPagerActivity.this,myImageInfo.get(0).getTitle(),myImageInfo.get(0).getTitle()+"http://3g.newsportal.example/touch/"+id+".html");
            }
        };
        oks.setCustomerLogo(email,lable_email,listener_email);

        Bitmap copy = BitmapFactory.decodeResource(getResources(),R.drawable.ssdk_oke_copy);
        String lable_copy = getResources().getString(R.string.ssdk_oks_custom_copy);
        View.OnClickListener listener_copy = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the article link is copied, without the title, and the toast confirms it.
                ShareUtil.copy(PicPagerActivity.this,"http://3g.newsportal.example/touch/"+id+".html");
                Toast.makeText(PicPagerActivity.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
            }
        };
        oks.setCustomerLogo(copy,lable_copy,listener_copy);

        // 启动分享GUI
        oks.show(this);
    }
}
