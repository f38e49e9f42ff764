/*
 * Shows one topic screen built from the cid, tip, id and thum1 extras of the launching Intent.
 * onCreate POSTs those values with Volley, Gson parses the reply into a ZhuanTiEntity, and message
 * 0x111 on the Handler fills the header (banner, summary, slideshow pager, index labels) and a
 * fully expanded grouped news list. Bottom-bar clicks all go through onClick, which writes
 * comments in a PopupWindow, toggles favorites against the local UserSave table and the server,
 * shares, or slides out a right-hand comment menu. Server replies report back by Handler message
 * code, and the Handler is where local favorite rows are written or deleted. onCreate's call order
 * matters: getData must run before initView's favorite lookup, and initPopup before initEvent
 * wires the popup buttons.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telririo.com.adapter.MyZhuanTiAdapter;
import telririo.com.adapter.MyWebImgAdapter;
import telririo.com.app.AppApplication;
import telririo.com.entity.NewsList;
import telririo.com.entity.SpinnerListEntity;
import telririo.com.entity.UserSave;
import telririo.com.entity.UserSaveDao;
import telririo.com.entity.ZhuanTiEntity;
import telririo.com.fragment.SlidPicRightFragment;
import telririo.com.fragment.ZhuanTiHuandengFragment;
import telririo.com.utils.DBUtil;
import telririo.com.utils.ShareUtil;
import telririo.com.view.LineWrapLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题界面的Activity
 */

public class ZhuanTiActivity extends ActionBarActivity implements View.OnClickListener, SlidPicRightFragment.OnFragmentInteractionListener {

    /**
     * Starts as an empty entity and is replaced by the parsed topic in getNewsList; the Handler,
     * the child-click listener and scrollToPoint all read it after that.
     */
    private ZhuanTiEntity myData;
    private ExpandableListView elv_newslist_zhuantiActivity;
    private MyZhuanTiAdapter myZhuanTiAdapter;
    private LineWrapLayout custom_index_zhuanTiActivity;
    private ViewPager vp_huandeng_zhuantiActivity;
    private List<Fragment> myHuanDengData;
    private TextView tv_daodu_pic_zhuantiActivity;
    private ImageView iv_head_pic_zhuanTiActivity;
    private MyWebImgAdapter zhuanTiVpAdapter;
    private ImageView iv_back_zhuantiActivity;
    private LinearLayout ll_pinglun_zhuantiActivity;
    private LinearLayout ll_shoucang_zhuantiActivity;
    private LinearLayout ll_fenxiang_zhuantiActivity;
    private RelativeLayout rl_xiaoxi_zhuantiActivity;
    private ScrollView sv_zhuanti_activity;
    private SlidingMenu slidingMenu;
    private ImageView iv_shoucang_zhuanti;
    private View view_sunOrNight_zhuanti;
    /**
     * The four "" defaults are overwritten by getData, so a missing Intent extra leaves null here,
     * not "".
     */
    private String cid = "";
    private String tip = "";
    private String id = "";
    private String thum1 = "";
    /**
     * Set in initView and passed to http_checkUserFav in onCreate; onClick and the Handler read
     * "uid" from preferences again instead of this field.
     */
    private String uid;
    //PopupWindow写评论相关
    private PopupWindow popupWindow;
    private ImageView iv_quxiao_popup;
    private ImageView iv_write_popup;
    private EditText et_comment_popup;
    /**
     * Guards against sending a second comment while one is in flight: set true on submit, cleared
     * by every success, failure and network-error path of wirteComment.
     */
    private boolean isCommenting = false;


    /**
     * Created with no Looper argument while the Activity is built on the main thread, so every
     * message below runs on the UI thread and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent once the topic data has been parsed; builds every part of the header and
                // the list from myData.
                case 0x111:
                    //给头部图片设置图片和比例
                    LinearLayout.LayoutParams headLayout = (LinearLayout.LayoutParams) iv_head_pic_zhuanTiActivity.getLayoutParams();
                    // Banner height is the stored screen width times the ratio string, e.g. width
                    // 1080 and ratio "0.5" give 540 px; a ratio that is not a number makes
                    // Double.valueOf throw.
                    headLayout.height = (int) (AppApplication.width * Double.valueOf(myData.getRatio()));
                    iv_head_pic_zhuanTiActivity.setLayoutParams(headLayout);
                    LoadImage(myData.getStbanner(), iv_head_pic_zhuanTiActivity);
                    //设置导读文字说明
                    tv_daodu_pic_zhuantiActivity.setText("    导读：" + myData.getStsummary());
                    // Each slideshow page gets its own spinner entry plus its zero-based position
                    // and the total as strings, e.g. the third of five pages receives "2" and "5".
                    SpinnerListEntity[] spinnerList = myData.getSpinnerList();
                    if (spinnerList != null && spinnerList.length > 0) {
                        myHuanDengData = new ArrayList<>();
                        for (int i = 0; i < spinnerList.length; i++) {
                            ZhuanTiHuandengFragment huanDengFragment = new ZhuanTiHuandengFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("spinner", spinnerList[i]);
                            bundle.putString("position", i + "");
                            bundle.putString("sumCount", "" + spinnerList.length);
                            huanDengFragment.setArguments(bundle);
                            myHuanDengData.add(huanDengFragment);
                        }
                        zhuanTiVpAdapter = new MyWebImgAdapter(getSupportFragmentManager(), myHuanDengData);
                        vp_huandeng_zhuantiActivity.setAdapter(zhuanTiVpAdapter);
                        vp_huandeng_zhuantiActivity.setVisibility(View.VISIBLE);
                    } else {
                        vp_huandeng_zhuantiActivity.setVisibility(View.GONE);
                    }
                    // The adapter is only created here, so scrollToPoint and the child-click
                    // listener must not run before this message arrives.
                    myZhuanTiAdapter = new MyZhuanTiAdapter(myData, ZhuanTiActivity.this);
                    elv_newslist_zhuantiActivity.setAdapter(myZhuanTiAdapter);
                    //根据属性设置索引和颜色
                    int colorR = Integer.parseInt(myData.getColorR());
                    int colorG = Integer.parseInt(myData.getColorG());
                    int colorB = Integer.parseInt(myData.getColorB());

                    // One label per group, whose text is the group name; a click passes that text
                    // to scrollToPoint, so the label text must stay equal to the group name for
                    // the jump to work.
                    for (int i = 0; i < myData.getList().length; i++) {
                        View temp = View.inflate(ZhuanTiActivity.this, R.layout.item_mygridview_layout, null);
                        TextView tv_item = (TextView) temp.findViewById(R.id.tv_title_item);
                        tv_item.setText(myData.getList()[i].getName());
                        tv_item.setTextColor(Color.argb(255, colorR, colorG, colorB));
                        tv_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                scrollToPoint(((TextView) v).getText().toString());
                            }
                        });
                        custom_index_zhuanTiActivity.addView(temp);
                    }
                    // Expands every group; because onGroupClick returns true they can never be
                    // collapsed again.
                    for (int i = 0; i < myZhuanTiAdapter.getGroupCount(); i++) {
                        elv_newslist_zhuantiActivity.expandGroup(i);
                    }
                    break;
                // Reached from two places, a successful userSaveNews and a server check in
                // http_checkUserFav that reports the item as saved; both turn the icon red and
                // record the same uid/cid/id row locally.
                case 0x444:
                    iv_shoucang_zhuanti.setImageResource(R.drawable.favorite_red_picpager);
                    //本地存储收藏
                    String uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
                    UserSave userSave = new UserSave(uid, cid, id);
                    DBUtil.insertOrReplaceSaveNews(userSave);
                    break;
                // Sent after a comment succeeds; clearing the text means the next popup opens
                // empty.
                case 0x333:
                    isCommenting = false;
                    popupWindow.dismiss();
                    et_comment_popup.setText("");// 发送评论成功后清空内容
                    break;
                // Sent after the server confirms removal; the local row goes before the icon is
                // reset to white.
                case 0x555:
                    //取消收藏成功
                    String uid_quxiao = AppApplication.getMyApplication().getPreferences().getString("uid", "");
                    //删除本地收藏
                    UserSave userSave_quxiao = new UserSave(uid_quxiao, cid, id);
                    // Deletes a newly built UserSave carrying the same uid, cid and id, not the
                    // row that onClick queried.
                    AppApplication.getMyApplication().getDaoSession().getUserSaveDao().delete(userSave_quxiao);
                    iv_shoucang_zhuanti.setImageResource(R.drawable.favorite_white_picpager);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order: read extras, build popup and sliding menu, find views, wire listeners, then start
        // the two network calls and apply the day/night overlay.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuan_ti);
        getSupportActionBar().hide();
        // Placeholder so myData is never null before the first response.
        myData = new ZhuanTiEntity();
        getData();
        initPopup();
        initSlidMenu();
        initView();
        initEvent();
        // The header and list stay empty until this request succeeds and posts 0x111.
        getNewsList(cid, tip, id);
        initSunNight();
        // Uses the uid field, which initView has just set.
        http_checkUserFav(uid, cid, id);
    }

    /**
     * Finds all views, sets the uid field, and chooses the first favorite icon from the local
     * table.
     */
    private void initView() {
        uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
        // The header is inflated separately and added to the list so the banner, summary,
        // slideshow and index scroll together with the news items.
        View head_view = View.inflate(this, R.layout.head_zhuanti_activity, null);
        iv_head_pic_zhuanTiActivity = (ImageView) head_view.findViewById(R.id.iv_head_pic_zhuanTiActivity);
        tv_daodu_pic_zhuantiActivity = (TextView) head_view.findViewById(R.id.tv_daodu_pic_zhuantiActivity);
        vp_huandeng_zhuantiActivity = (ViewPager) head_view.findViewById(R.id.vp_huandeng_zhuantiActivity);
        custom_index_zhuanTiActivity = (LineWrapLayout) head_view.findViewById(R.id.custom_index_zhuanTiActivity);
        elv_newslist_zhuantiActivity = (ExpandableListView) findViewById(R.id.elv_newslist_zhuantiActivity);
        // The header is added here, before the Handler later calls setAdapter.
        elv_newslist_zhuantiActivity.addHeaderView(head_view);
        iv_back_zhuantiActivity = (ImageView) findViewById(R.id.iv_back_zhuantiActivity);
        ll_pinglun_zhuantiActivity = (LinearLayout) findViewById(R.id.ll_pinglun_zhuantiActivity);
        ll_shoucang_zhuantiActivity = (LinearLayout) findViewById(R.id.ll_shoucang_zhuantiActivity);
        ll_fenxiang_zhuantiActivity = (LinearLayout) findViewById(R.id.ll_fenxiang_zhuantiActivity);
        rl_xiaoxi_zhuantiActivity = (RelativeLayout) findViewById(R.id.rl_xiaoxi_zhuantiActivity);
        iv_shoucang_zhuanti = (ImageView) findViewById(R.id.iv_shoucang_zhuanti);
        // Matches on all three of uid, id and cid; a hit shows the red icon, otherwise white, and
        // http_checkUserFav may still turn it red afterwards.
        List<UserSave> temp = AppApplication.getMyApplication().getDaoSession().getUserSaveDao().queryBuilder().where(UserSaveDao.Properties.Uid.eq(uid), UserSaveDao.Properties.Id.eq(id), UserSaveDao.Properties.Cid.eq(cid)).list();
        if (temp != null && temp.size() > 0) {
            iv_shoucang_zhuanti.setImageResource(R.drawable.favorite_red_picpager);
        } else {
            iv_shoucang_zhuanti.setImageResource(R.drawable.favorite_white_picpager);
        }
        view_sunOrNight_zhuanti = findViewById(R.id.view_sunOrNight_zhuanti);
    }

    @Override
    public void onResume() {
        // MobclickAgent.onResume and onPause are paired in the two lifecycle methods to time each
        // visit to the screen.
        super.onResume();  //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause(); // 统计时长
        MobclickAgent.onPause(this);
    }

    /**
     * Both bottom-bar views and the two popup buttons share this Activity as their click listener;
     * the list gets its own group and child listeners.
     */
    private void initEvent() {
        iv_back_zhuantiActivity.setOnClickListener(this);
        rl_xiaoxi_zhuantiActivity.setOnClickListener(this);
        ll_pinglun_zhuantiActivity.setOnClickListener(this);
        ll_shoucang_zhuantiActivity.setOnClickListener(this);
        ll_fenxiang_zhuantiActivity.setOnClickListener(this);
        iv_quxiao_popup.setOnClickListener(this);
        iv_write_popup.setOnClickListener(this);
        elv_newslist_zhuantiActivity.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the group click stops the user from collapsing the groups that the
                // Handler expanded.
                return true;
            }
        });
        elv_newslist_zhuantiActivity.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child is located through the entity's nested arrays using the same group and
                // child positions the adapter shows.
                NewsList entity = myData.getList()[groupPosition].getList()[childPosition];
                // The tip string decides which screen opens; a value outside 1 to 5 does nothing,
                // and a non-numeric tip makes Integer.valueOf throw.
                switch (Integer.valueOf(myData.getList()[groupPosition].getList()[childPosition].getTip())) {
                    case 1:
                        //标准类型
                        Intent biaozhun = new Intent(ZhuanTiActivity.this, DangeContentActivity.class);
                        // Each extra is made a String by concatenating with "", which matches how
                        // getData in this class reads them back with getStringExtra.
                        biaozhun.putExtra("cid", entity.getCid() + "");
                        biaozhun.putExtra("tip", entity.getTip() + "");
                        biaozhun.putExtra("id", entity.getId() + "");
                        biaozhun.putExtra("thum1", entity.getThum1());
                        startActivity(biaozhun);
                        //给缓存存入新闻ID，用来标识已读新闻
                        if (AppApplication.getaCache().getAsString("" + entity.getId()) == null) {
                            AppApplication.getaCache().put("" + entity.getId(), "" + entity.getId(), 6 * 3600);
                            myZhuanTiAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Picture-set items follow the same extras and read-mark steps as standard
                    // items, but open PicPagerActivity.
                    case 2:
                        //图片集类型
                        Intent tupian = new Intent(ZhuanTiActivity.this, PicPagerActivity.class);
                        tupian.putExtra("cid", entity.getCid() + "");
                        tupian.putExtra("tip", entity.getTip() + "");
                        tupian.putExtra("id", entity.getId() + "");
                        tupian.putExtra("thum1", entity.getThum1());
                        startActivity(tupian);
                        if (AppApplication.getaCache().getAsString("" + entity.getId()) == null) {
                            AppApplication.getaCache().put("" + entity.getId(), "" + entity.getId(), 6 * 3600);
                            myZhuanTiAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Online items open OnLineActivity with the same extras and read mark.
                    case 3:
                        //在线解析
                        Intent line = new Intent(ZhuanTiActivity.this, OnLineActivity.class);
                        line.putExtra("cid", entity.getCid() + "");
                        line.putExtra("tip", entity.getTip() + "");
                        line.putExtra("id", entity.getId() + "");
                        line.putExtra("thum1", entity.getThum1());
                        startActivity(line);
                        if (AppApplication.getaCache().getAsString("" + entity.getId()) == null) {
                            AppApplication.getaCache().put("" + entity.getId(), "" + entity.getId(), 6 * 3600);
                            myZhuanTiAdapter.notifyDataSetChanged();
                        }
                        break;
                    // A nested topic opens a new instance of this same Activity with the child's
                    // own cid, tip and id.
                    case 4:
                        //专题
                        Intent zhuanti = new Intent(ZhuanTiActivity.this, ZhuanTiActivity.class);
                        zhuanti.putExtra("cid", entity.getCid() + "");
                        zhuanti.putExtra("tip", entity.getTip() + "");
                        zhuanti.putExtra("id", entity.getId() + "");
                        zhuanti.putExtra("thum1", entity.getThum1());
                        startActivity(zhuanti);
                        if (AppApplication.getaCache().getAsString("" + entity.getId()) == null) {
                            AppApplication.getaCache().put("" + entity.getId(), "" + entity.getId(), 6 * 3600);
                            myZhuanTiAdapter.notifyDataSetChanged();
                        }
                        break;
                    // External links pass only the link to WebViewActivity and are not marked
                    // read.
                    case 5:
                        Intent wailian = new Intent(ZhuanTiActivity.this, WebViewActivity.class);
                        wailian.putExtra("link", entity.getLink());
                        startActivity(wailian);
                        break;
                }


                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    //日夜间间模式切换设置
    private void initSunNight() {
        // The default true means day mode; night mode lays a half-transparent overlay view (alpha
        // 0.5) over the screen instead of changing colors.
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight) {
            view_sunOrNight_zhuanti.setAlpha(0.0f);
        } else {
            view_sunOrNight_zhuanti.setAlpha(0.5f);
        }
    }

    /**
     * Copies the four extras into fields; getNewsList, the favorite checks, sharing and comments
     * all rely on them.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            cid = intent.getStringExtra("cid");
            tip = intent.getStringExtra("tip");
            id = intent.getStringExtra("id");
            thum1 = intent.getStringExtra("thum1");
        }
    }

    //初始化侧拉菜单
    private void initSlidMenu() {
        // The menu is as wide as the display, so when open it covers the whole screen.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        slidingMenu = new SlidingMenu(this);
        // 设置菜单从右侧滑出，并禁止触摸滑出
        slidingMenu.setMode(SlidingMenu.RIGHT);
        // With touch mode NONE the menu can only be opened or closed by toggle, from the message
        // button or from onFragmentInteraction.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        // 设置滑动菜单视图的宽度
        slidingMenu.setBehindWidth(width);
        // 设置渐入渐出效果的值
        slidingMenu.setBehindScrollScale(0.35f);
        // Attaching with SLIDING_CONTENT slides only the content area, leaving the window decor in
        // place.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // The menu layout holds the comment-list fragment that onClick looks up by id.
        slidingMenu.setMenu(R.layout.slid_pic_right_layout);
    }

    //PopupWindow写评论初始化
    private void initPopup() {
        // Builds the comment popup once; it is shown and hidden many times but never rebuilt, so
        // its EditText keeps text between showings until 0x333 clears it.
        View view = View.inflate(this, R.layout.popup_write_comment, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow参数设置
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffcdcdcd);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);
        //设置软件默认直接弹出键盘
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // INPUT_METHOD_NEEDED with ADJUST_RESIZE keeps the popup above the soft keyboard instead
        // of being covered by it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        iv_quxiao_popup = (ImageView) view.findViewById(R.id.iv_quxiao_popup);
        iv_write_popup = (ImageView) view.findViewById(R.id.iv_write_popup);
        et_comment_popup = (EditText) view.findViewById(R.id.et_comment_popup);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so a login finished in LoginActivity takes effect without
        // restarting this screen.
        String uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
        switch (v.getId()) {
            case R.id.iv_back_zhuantiActivity:
                //退出
                finish();
                break;
            case R.id.rl_xiaoxi_zhuantiActivity:
                //滑出评论界面
                SlidPicRightFragment fragment = (SlidPicRightFragment) getFragmentManager().findFragmentById(R.id.pic_allComment_fragment);
                fragment.noteLoadCommentList(cid, id);
                slidingMenu.toggle();
                break;
            case R.id.ll_pinglun_zhuantiActivity:
                //写评论
                if (!uid.equals("")) {
                    //显示Popup
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAtLocation(ll_pinglun_zhuantiActivity, Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.ll_shoucang_zhuantiActivity:
                //用户收藏功能
                if (uid.equals("")) {
                    //没有登陆
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Whether to save or cancel is decided from the local table, not from the
                    // server; the Handler updates that table only after the server call succeeds.
                    List<UserSave> temp = AppApplication.getMyApplication().getDaoSession().getUserSaveDao().queryBuilder().where(UserSaveDao.Properties.Uid.eq(uid), UserSaveDao.Properties.Id.eq(id), UserSaveDao.Properties.Cid.eq(cid)).list();
                    if (temp != null && temp.size() > 0) {
                        //取消收藏
                        userCancleNews(uid, cid, id);
                    } else {
                        //收藏新闻
                        userSaveNews(uid, cid, id);
                    }
                }
                break;
            case R.id.ll_fenxiang_zhuantiActivity:
                //分享功能
                ShareUtil.showShare(ZhuanTiActivity.this, tv_daodu_pic_zhuantiActivity.getText().toString(),tv_daodu_pic_zhuantiActivity.getText().toString()+ "http://m.newsportal.example/touch/" + id + ".html", "http://m.newsportal.example/touch/" + id + ".html", thum1, id, handler);
                break;
            case R.id.iv_quxiao_popup:
                popupWindow.dismiss();
                break;
            case R.id.iv_write_popup:
                //提交评论，携带数据 uid  id  cid  content
                if (et_comment_popup.getText().toString().length() > 1) {
                    // The popup is dismissed on both branches; on a repeat tap while a comment is
                    // pending, only the toast is added.
                    if (!isCommenting) {
                        wirteComment(uid, et_comment_popup.getText().toString(), id, cid);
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
            default:
                break;
        }
    }

    /**
     * POSTs cid, tip and id as form parameters; success requires the reply's "msg" to equal "成功",
     * after which the "data" object is parsed with Gson and 0x111 is posted.
     */
    private void getNewsList(final String cid, final String tip, final String id) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/GetContent.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject zhuanti = new JSONObject(s);
                    if (zhuanti.getString("msg").equals("成功")) {
                        JSONObject data = zhuanti.getJSONObject("data");
                        Gson gson = new Gson();
                        myData = gson.fromJson(data.toString(), ZhuanTiEntity.class);
                        // Gson returns null for a JSON null "data", which shows the parse-error
                        // toast instead of posting 0x111.
                        if (myData != null) {
                            //刷新界面
                            handler.sendEmptyMessage(0x111);
                        } else {
                            Toast.makeText(ZhuanTiActivity.this, "解析数据异常", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ZhuanTiActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ZhuanTiActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("cid", cid);
                map.put("tip", tip);
                map.put("id", id);
                return map;
            }
        };
        //将请求添加到请求队列中
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * Sends uid, content, id and cid; "status" equal to 1 counts as success, any other value as
     * failure, and both clear isCommenting.
     */
    private void wirteComment(final String uid, final String content, final String id, final String cid) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/PostComment.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(ZhuanTiActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        isCommenting = false;
                        // 0x333 dismisses the popup and empties the EditText; isCommenting was
                        // already cleared on the line above.
                        handler.sendEmptyMessage(0x333);
                    } else {
                        Toast.makeText(ZhuanTiActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        isCommenting = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Clearing the flag on a network error lets the user try again.
                isCommenting = false;
                Toast.makeText(ZhuanTiActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("content", content);
                map.put("id", id);
                map.put("cid", cid);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    //用户保存新闻
    private void userSaveNews(final String uid, final String cid, final String id) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/PostFavorites.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("msg").equals("收藏成功")) {
                        Toast.makeText(ZhuanTiActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        // The local row is written and the icon turned red only through the
                        // Handler, after the server agrees.
                        handler.sendEmptyMessage(0x444);
                    } else {
                        Toast.makeText(ZhuanTiActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ZhuanTiActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("cid", cid);
                map.put("id", id);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    //取消收藏文章
    private void userCancleNews(final String uid, final String cid, final String id) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/PostUnFavorites.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(ZhuanTiActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(0x555);
                    } else {
                        Toast.makeText(ZhuanTiActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ZhuanTiActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("cid", cid);
                map.put("id", id);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    //比较新闻是否已收藏
    private void http_checkUserFav(final String uid, final String cid, final String id) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/CheckUserFav.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject data = new JSONObject(s);
                    if (data.getInt("status") == 1) {
                        //说明已经收藏了这篇文章，设置红心为红色并存入本地收藏
                        handler.sendEmptyMessage(0x444);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so the icon keeps whatever initView chose from the local table.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("cid", cid);
                map.put("id", id);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    @Override
    public void onFragmentInteraction() {
        slidingMenu.toggle();
    }

    /**
     * Loads the banner with memory and disk caching; RGB_565 uses 2 bytes per pixel instead of 4,
     * e.g. a 1080 x 540 banner needs about 1.1 MB rather than 2.3 MB.
     */
    private void LoadImage(String url, ImageView ivIcon) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片格式
                .imageScaleType(ImageScaleType.EXACTLY)// 设置图片的解码类型
                .build();
        // All four listener callbacks are empty, so a failed load leaves the ImageView as it was.
        ImageLoader.getInstance().displayImage(url, ivIcon, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Scans groups in order and selects the first whose name equals the tapped label; with no
     * match nothing scrolls, and two groups sharing a name always jump to the first.
     */
    public void scrollToPoint(String name) {
        for (int i = 0; i < myZhuanTiAdapter.getGroupCount(); i++) {
            // The adapter's groups are cast to the entity class named List, so getGroup must
            // return those objects.
            if (((telririo.com.entity.List) myZhuanTiAdapter.getGroup(i)).getName().equals(name)) {
                elv_newslist_zhuantiActivity.setSelectedGroup(i);
                break;
            }
        }
    }

}
