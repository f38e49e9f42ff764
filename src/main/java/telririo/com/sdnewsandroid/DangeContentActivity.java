/*
 * Shows one news article. It reads cid, tip, id and thum1 from the launching Intent, posts them
 * with Volley to fetch the article, its recommended list and an optional video, and renders the
 * body HTML in a WebView nested in a BottomScrollView. Each network callback hands its UI work to
 * the shared Handler through integer message codes, which update views, adapters and the local
 * favorites table. Comments are fetched in pages; the next page is requested when the scroll view
 * reports the bottom, and a flag blocks further requests until that page arrives. Pinch gestures
 * step the article font through injected JavaScript, a right swipe closes the screen, and the
 * chosen size is saved to preferences on finish and on destroy.
 */
package telririo.com.sdnewsandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import telririo.com.adapter.DanGeCommentAdapter;
import telririo.com.adapter.DanGeListAdapter;
import telririo.com.app.AppApplication;
import telririo.com.data.MyData;
import telririo.com.entity.CommentList;
import telririo.com.entity.Recommend;
import telririo.com.entity.UserSave;
import telririo.com.entity.UserSaveDao;
import telririo.com.fragment.CustomDialogFragment;
import telririo.com.utils.CommonUtil;
import telririo.com.utils.DBUtil;
import telririo.com.utils.ShareUtil;
import telririo.com.view.BottomScrollView;
import telririo.com.view.ListViewForScollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单歌内容Activity
 */
public class DangeContentActivity extends ActionBarActivity implements View.OnClickListener {

    private WebView tv_web_danGe;
    private TextView tv_from_danGe;
    private TextView tv_time_danGe;
    private TextView tv_title_danGe;
    private LinearLayout ll_categories_container;
    private TextView tv_categories_danGe;                                   //单歌类别
    private ListViewForScollView lv_recommended_danGe;
    private LinearLayout ll_container_fenxiang;
    private ImageView iv_sina_fenxiang_dange;
    private ImageView iv_friend_fenxiang_dange;
    private ImageView iv_weiChat_fenxiang_dange;
    private ImageView adviceImg;
    private ImageView iv_back_danGeActivity;
    private RelativeLayout rl_xiaoxi_danGeActivity;
    private LinearLayout ll_pinglun_danGeActivity;
    private LinearLayout ll_moren_DangeActivity;                            //默认界面
    private ImageView iv_anim_dange;                                        //加载动画
    private BottomScrollView sv_danGeActivity;                              //ScrollView
    private LinearLayout ll_shoucang_danGeActivity;
    private LinearLayout ll_fenxiang_danGeActivity;
    private ImageView iv_shoucang_danGeActivity;                            //收藏按钮
    private ListViewForScollView lv_comment_danGeActivity;
    private LinearLayout ll_tuijian_danGeActivity;                          //推荐文章
    private LinearLayout ll_remen_danGeActivity;
    private PopupWindow popupWindow;                                        //弹出框
    private ImageView iv_quxiao_popup;
    private EditText et_comment_popup;
    private ImageView iv_write_popup;
    private View view_sunOrNight_dange;


    /**
     * Video data from the content response. All three fields are set together, and all are reset
     * to null when the response has no video; the handler shows the player only when video_url is
     * non-null.
     */
    private String video_title;
    private String video_img;
    private String video_url;
    /**
     * Identify the article. cid, tip and id arrive as string extras and are sent unchanged in the
     * requests; thum1 is the image used when sharing.
     */
    private String cid;
    private String tip;
    private String id;
    private String thum1;
    private String title;
    private String from;
    private String time;
    private String categories;
    private String content;                         //内容的HTML字符串
    private String adviceImgLink;                   //广告图片链接
    private String urlLink;                         //广告图片点击链接

    /**
     * Backing list of the recommended adapter. getContent clears and refills it in place, so the
     * adapter created in initData keeps seeing the same list object.
     */
    private List<Recommend> myData;
    private DanGeListAdapter danGeListAdapter;      //推荐列表适配器

    private DanGeCommentAdapter danGeCommentAdapter; //评论列表适配器
    /**
     * Backing list of the comment adapter. Each page is appended to it, and it is emptied only
     * after a comment post succeeds.
     */
    private List<CommentList> myCommentData;
    /**
     * Set when a bottom scroll requests a page and cleared only by message 1638, so scrolling
     * keeps at most one page request pending.
     */
    private boolean isBottomLoadList = false;       //第一次滑到底部的时候，标志
    /**
     * Incremented before each bottom-triggered request, so the first scroll to the bottom asks for
     * page 2, after initData has loaded page 1.
     */
    private int page = 1;                           //加载更多使用的页数，默认从1开始
    private boolean sina_shareing = false;
    /**
     * Set when a comment is sent and cleared by message 546 or 819. While it is true, the send
     * button only shows a warning toast.
     */
    private boolean isCommenting = false;           //是否正在评论
    JZVideoPlayerStandard mJZVideoPlayerStandard; //视频播放器

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Font step passed to changeFontSize. Pinch gestures keep it between 110 and 150 in steps of
     * 10, and initData replaces this default with the saved preference.
     */
    private int textSize = 120;
    /**
     * Frame counter for the loading animation. Message 4096 increments it and uses it modulo 12 as
     * an index into MyData.anim.
     */
    private int index = 1;
    /**
     * Single toast shared by showShortToast. While it is non-null, further messages are not shown
     * until run clears it.
     */
    private static Toast toast;

    /**
     * Posted 500 ms after the most recent showShortToast call. It hides the current toast and
     * nulls the field, so the next call builds a new one.
     */
    private static Runnable run = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
            toast = null;
        }
    };

    /**
     * Created on the main thread, so messages from the Volley listeners, the share callbacks and
     * the animation TimerTask are all handled there, each case chosen by msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //获取内容成功
                case 273:
                    tv_title_danGe.setText(title);
                    tv_from_danGe.setText(from);
                    // time must contain a space, because element 1 of the split is read. The two
                    // parts are rejoined with four spaces, so a value "D T" is shown as "D    T".
                    tv_time_danGe.setText(time.split(" ")[0] + "    " + time.split(" ")[1]);
                    if (categories.equals("") || categories == null) {
                        ll_categories_container.setVisibility(View.GONE);
                    }
                    tv_categories_danGe.setText(categories);
                    tv_web_danGe.loadDataWithBaseURL("http://", getHtmlData(content), "text/html", "UTF-8", null);
                    // getContent refilled myData before sending this message, so the recommended
                    // list only needs a refresh here.
                    danGeListAdapter.notifyDataSetChanged();
                    ll_tuijian_danGeActivity.setVisibility(View.VISIBLE);
                    if (video_url != null) {
                        mJZVideoPlayerStandard.setVisibility(View.VISIBLE);
                        // setUp receives the URL, screen mode 0 and the title; the thumbnail is
                        // then loaded with the RGB_565 options.
                        mJZVideoPlayerStandard.setUp(video_url, 0, video_title);
                        ImageView thumbImageView = mJZVideoPlayerStandard.thumbImageView;
                        thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImage(video_img, thumbImageView, options);
                    }
                    break;

                //评论列表加载完成
                case 1638:
                    // The comments section becomes visible on the first reply, even when the page
                    // was empty or the request failed. Resetting the flag lets the next bottom
                    // scroll fetch another page.
                    ll_remen_danGeActivity.setVisibility(View.VISIBLE);
                    danGeCommentAdapter.notifyDataSetChanged();
                    isBottomLoadList = false;
                    break;

                //收藏成功
                case 1092:
                    iv_shoucang_danGeActivity.setImageResource(R.drawable.favorite_red_picpager);
                    // This case is reached after a successful save and also when http_checkUserFav
                    // reports the article as saved, so the server state is copied into the local
                    // table under the current uid, cid and id.
                    String uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
                    UserSave userSave = new UserSave(uid, cid, id);
                    DBUtil.insertOrReplaceSaveNews(userSave);
                    break;

                //取消收藏成功
                case 2457:
                    iv_shoucang_danGeActivity.setImageResource(R.drawable.favorite_white_picpager);
                    String uid1 = AppApplication.getMyApplication().getPreferences().getString("uid", "");
                    UserSave userSave1 = new UserSave(uid1, cid, id);
                    // A UserSave built from the same uid, cid and id is passed to delete. onClick
                    // chooses between save and cancel from this table, so the row must be gone for
                    // the next tap to save again.
                    AppApplication.getMyApplication().getDaoSession().getUserSaveDao().delete(userSave1);
                    break;

                //评论成功
                case 546:
                    et_comment_popup.setText("");
                    // Clearing the input means a sent comment is not resent. getComment appends to
                    // the list, so the list is emptied first and page 1 is reloaded to include the
                    // new comment.
                    myCommentData.clear();
                    getComment(id, cid, 1);
                    isCommenting = false;
                    break;

                //评论失败
                case 819:
                    isCommenting = false;
                    // On a failed post the popup is closed and the flag released, so the user can
                    // try again.
                    popupWindow.dismiss();
                    break;

                //分享成功
                case 2184:
                    Toast.makeText(DangeContentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    // The Wechat and WechatMoments listeners in onClick send this code on
                    // completion; it also resets sina_shareing.
                    sina_shareing = false;
                    break;
                //分享失败
                case 1911:
                    Toast.makeText(DangeContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;

                //加载动画
                case 4096:
                    index++;
                    // The timer sends this every 100 ms, so with 12 frames the image loops about
                    // every 1.2 s. When index goes from 11 to 12, frame 0 is selected.
                    iv_anim_dange.setImageResource(MyData.anim[index % 12]);
                    break;
            }
        }
    };

    /**
     * RGB_565 stores two bytes per pixel instead of four, which halves the memory taken by the
     * video thumbnail bitmap.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build();

    //拼接Html
    private String getHtmlData(String bodyHTML) {
        // The viewport sets the page width to the device width and turns off user scaling. The img
        // rule caps images at the container width, so wide pictures shrink to fit the screen. Both
        // scripts sit in the head, so the functions exist before the body renders.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no, maximum-scale=2.0\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>" + getTextSizeJs() + getNoImageJs() + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * Returns changeFontSize(size) as inline script. Sizes 110 to 150 set font percent and line
     * height for paragraphs of class txt and imgtxt; for example, 130 gives txt 130% with 34px
     * lines and imgtxt 110% with 22px lines. Any other value keeps the 120 settings, and
     * paragraphs with neither class are untouched.
     */
    private String getTextSizeJs() {
        return " <script type=\"text/javascript\">\n" +
                "        function changeFontSize(size) {\n" +
                "            var tfs = '120%';\n" +
                "            var ifs = '100%';\n" +
                "            var tlh = '30px';\n" +
                "            var ilh = '18px';\n" +
                "            switch (size) {\n" +
                "                case 110:\n" +
                "                    tfs = '110%';\n" +
                "                    ifs = '90%';\n" +
                "                    tlh = '28px';\n" +
                "                    ilh = '16px';\n" +
                "                    break;\n" +
                "                case 120:\n" +
                "                    tfs = '120%';\n" +
                "                    ifs = '100%';\n" +
                "                    tlh = '30px';\n" +
                "                    ilh = '18px';\n" +
                "                    break;\n" +
                "                case 130:\n" +
                "                    tfs = '130%';\n" +
                "                    ifs = '110%';\n" +
                "                    tlh = '34px';\n" +
                "                    ilh = '22px';\n" +
                "                    break;\n" +
                "                case 140:\n" +
                "                    tfs = '140%';\n" +
                "                    ifs = '120%';\n" +
                "                    tlh = '38px';\n" +
                "                    ilh = '26px';\n" +
                "                    break;\n" +
                "                case 150:\n" +
                "                    tfs = '150%';\n" +
                "                    ifs = '130%';\n" +
                "                    tlh = '42px';\n" +
                "                    ilh = '30px';\n" +
                "                    break;\n" +
                "            }\n" +
                "            var pNodes = document.getElementsByTagName(\"p\");\n" +
                "            for (var i = 0; i < pNodes.length; i++) {\n" +
                "                if (pNodes[i].className == 'imgtxt') {\n" +
                "                    pNodes[i].style.fontSize = ifs;\n" +
                "                    pNodes[i].style.lineHeight = ilh;\n" +
                "                }\n" +
                "                if (pNodes[i].className == 'txt') {\n" +
                "                    pNodes[i].style.fontSize = tfs;\n" +
                "                    pNodes[i].style.lineHeight = tlh;\n" +
                "                }\n" +
                "            }\n" +
                "        }\n" +
                "    </script>\n" +
                "\n" +
                "  ";
    }

    /**
     * Returns clearImage() as inline script. It removes elements whose name attribute is img or
     * imgtxt, matched with getElementsByName rather than by tag. onPageFinished runs it only when
     * the noImg preference is true.
     */
    private String getNoImageJs() {
        return "<script type=\"text/javascript\">\n" +
                "        function clearImage() {\n" +
                "            var img = document.getElementsByName('img');\n" +
                "            var imgtxt = document.getElementsByName('imgtxt');\n" +
                "\n" +
                "            for (var i = 0; i < img.length; i++) {\n" +
                "                img[i].parentNode.removeChild(img[i]);\n" +
                "            }\n" +
                "            for (var i = 0; i < imgtxt.length; i++) {\n" +
                "                imgtxt[i].parentNode.removeChild(imgtxt[i]);\n" +
                "            }\n" +
                "        }\n" +
                "    </script>";
    }

    /**
     * The calls rely on this order. getData must fill cid, tip and id before initView queries the
     * favorites table. initData starts the requests and the timer that onPageFinished later
     * cancels. initPopupWindow must create the popup buttons before initEvent sets their
     * listeners. http_checkUserFav uses the uid read in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dange_content);
        getSupportActionBar().hide();
        ShareSDK.initSDK(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getData();
        initView();
        setUpWebView();
        initData();
        initPopupWindow();
        initEvent();
        initSunNight();
        http_checkUserFav(uid, cid, id);
    }

    /**
     * Logged-in user id, read from preferences in initView. An empty string means no user is
     * logged in.
     */
    private String uid;

    private void initView() {
        uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
        ll_moren_DangeActivity = ((LinearLayout) findViewById(R.id.ll_moren_DangeActivity));
        iv_anim_dange = ((ImageView) findViewById(R.id.iv_anim_dange));
        sv_danGeActivity = ((BottomScrollView) findViewById(R.id.sv_danGeActivity));
        tv_web_danGe = ((WebView) findViewById(R.id.tv_web_danGe));
        tv_from_danGe = ((TextView) findViewById(R.id.tv_from_danGe));
        tv_time_danGe = ((TextView) findViewById(R.id.tv_time_danGe));
        tv_title_danGe = ((TextView) findViewById(R.id.tv_title_danGe));
        ll_categories_container = (LinearLayout) findViewById(R.id.ll_categories_container);
        tv_categories_danGe = ((TextView) findViewById(R.id.tv_categories_danGe));
        lv_recommended_danGe = ((ListViewForScollView) findViewById(R.id.lv_recommended_danGe));
        ll_container_fenxiang = (LinearLayout) findViewById(R.id.ll_container_fenxiang);
        iv_sina_fenxiang_dange = ((ImageView) findViewById(R.id.iv_sina_fenxiang_dange));
        iv_friend_fenxiang_dange = ((ImageView) findViewById(R.id.iv_friend_fenxiang_dange));
        iv_weiChat_fenxiang_dange = ((ImageView) findViewById(R.id.iv_weiChat_fenxiang_dange));
        adviceImg = (ImageView) findViewById(R.id.advice);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams para = adviceImg.getLayoutParams();
        // The banner is one fifth of the screen width tall; for example, a 1080 px wide screen
        // gives 216 px, with integer division rounding down.
        para.height = dm.widthPixels * 1 / 5;
        para.width = ViewGroup.LayoutParams.MATCH_PARENT;
        adviceImg.setLayoutParams(para);
        iv_back_danGeActivity = ((ImageView) findViewById(R.id.iv_back_danGeActivity));
        rl_xiaoxi_danGeActivity = ((RelativeLayout) findViewById(R.id.rl_xiaoxi_danGeActivity));
        ll_pinglun_danGeActivity = ((LinearLayout) findViewById(R.id.ll_pinglun_danGeActivity));
        ll_shoucang_danGeActivity = ((LinearLayout) findViewById(R.id.ll_shoucang_danGeActivity));
        ll_fenxiang_danGeActivity = (LinearLayout) findViewById(R.id.ll_fenxiang_danGeActivity);
        iv_shoucang_danGeActivity = ((ImageView) findViewById(R.id.iv_shoucang_danGeActivity));

        // The heart icon starts from the local favorites table: a row matching uid, id and cid
        // shows it red, otherwise it is white. The server check in onCreate may later turn it red.
        List<UserSave> temp = AppApplication.getMyApplication().getDaoSession().getUserSaveDao().queryBuilder().where(UserSaveDao.Properties.Uid.eq(uid), UserSaveDao.Properties.Id.eq(id), UserSaveDao.Properties.Cid.eq(cid)).list();
        if (temp != null && temp.size() > 0) {
            iv_shoucang_danGeActivity.setImageResource(R.drawable.favorite_red_picpager);
        } else {
            iv_shoucang_danGeActivity.setImageResource(R.drawable.favorite_white_picpager);
        }
        lv_comment_danGeActivity = ((ListViewForScollView) findViewById(R.id.lv_comment_danGeActivity));
        ll_tuijian_danGeActivity = ((LinearLayout) findViewById(R.id.ll_tuijian_danGeActivity));
        ll_remen_danGeActivity = ((LinearLayout) findViewById(R.id.ll_remen_danGeActivity));
        view_sunOrNight_dange = findViewById(R.id.view_sunOrNight_dange);
        mJZVideoPlayerStandard = (JZVideoPlayerStandard) findViewById(R.id.videoPlayer);
    }

    private void initEvent() {
        iv_weiChat_fenxiang_dange.setOnClickListener(this);
        iv_friend_fenxiang_dange.setOnClickListener(this);
        iv_sina_fenxiang_dange.setOnClickListener(this);
        adviceImg.setOnClickListener(this);
        iv_back_danGeActivity.setOnClickListener(this);
        rl_xiaoxi_danGeActivity.setOnClickListener(this);
        ll_pinglun_danGeActivity.setOnClickListener(this);
        ll_shoucang_danGeActivity.setOnClickListener(this);
        ll_fenxiang_danGeActivity.setOnClickListener(this);
        // These popup views exist only after initPopupWindow, which onCreate calls before this
        // method.
        iv_quxiao_popup.setOnClickListener(this);
        iv_write_popup.setOnClickListener(this);


        lv_recommended_danGe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item's tip chooses the screen: 1 reopens this activity for that
                // article, 2 opens PicPagerActivity, 3 OnLineActivity, 4 ZhuanTiActivity and 5
                // WebViewActivity. Any other value does nothing.
                int tip = myData.get(position).getTip();
                long temp_id = myData.get(position).getId();
                switch (tip) {
                    case 1:
                        Intent biaozhun = new Intent(DangeContentActivity.this, DangeContentActivity.class);
                        biaozhun.putExtra("cid", "" + myData.get(position).getCid());
                        biaozhun.putExtra("tip", "" + myData.get(position).getTip());
                        biaozhun.putExtra("id", "" + myData.get(position).getId());
                        biaozhun.putExtra("thum1", myData.get(position).getThum1());
                        startActivity(biaozhun);
                        // For tips 1 to 4, the item id is put in the app cache for 60*60*6 = 21600
                        // seconds and the list is refreshed. An id already in the cache is not
                        // written again, so its expiry is not extended.
                        if (AppApplication.getaCache().getAsString("" + temp_id) == null) {
                            AppApplication.getaCache().put("" + temp_id, "" + temp_id, 60 * 60 * 6);
                            danGeListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        Intent huandeng = new Intent(DangeContentActivity.this, PicPagerActivity.class);
                        huandeng.putExtra("cid", "" + myData.get(position).getCid());
                        huandeng.putExtra("tip", "" + myData.get(position).getTip());
                        huandeng.putExtra("id", "" + myData.get(position).getId());
                        huandeng.putExtra("thum1", myData.get(position).getThum1());
                        startActivity(huandeng);
                        if (AppApplication.getaCache().getAsString("" + temp_id) == null) {
                            AppApplication.getaCache().put("" + temp_id, "" + temp_id, 60 * 60 * 6);
                            danGeListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        Intent zhibo = new Intent(DangeContentActivity.this, OnLineActivity.class);
                        zhibo.putExtra("cid", "" + myData.get(position).getCid());
                        zhibo.putExtra("tip", "" + myData.get(position).getTip());
                        zhibo.putExtra("id", "" + myData.get(position).getId());
                        zhibo.putExtra("thum1", myData.get(position).getThum1());
                        startActivity(zhibo);
                        if (AppApplication.getaCache().getAsString("" + temp_id) == null) {
                            AppApplication.getaCache().put("" + temp_id, "" + temp_id, 60 * 60 * 6);
                            danGeListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 4:
                        Intent zhuanti = new Intent(DangeContentActivity.this, ZhuanTiActivity.class);
                        zhuanti.putExtra("cid", "" + myData.get(position).getCid());
                        zhuanti.putExtra("tip", "" + myData.get(position).getTip());
                        zhuanti.putExtra("id", "" + myData.get(position).getId());
                        zhuanti.putExtra("thum1", myData.get(position).getThum1());
                        startActivity(zhuanti);
                        if (AppApplication.getaCache().getAsString("" + temp_id) == null) {
                            AppApplication.getaCache().put("" + temp_id, "" + temp_id, 60 * 60 * 6);
                            danGeListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 5:
                        // The link case passes only the link and writes nothing to the cache.
                        Intent wailian = new Intent(DangeContentActivity.this, WebViewActivity.class);
                        wailian.putExtra("link", myData.get(position).getLink());
                        startActivity(wailian);
                        break;
                }
            }
        });


        sv_danGeActivity.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // Runs once per arrival at the bottom: page is incremented and the flag set, and
                // later bottom events are ignored until message 1638 clears it. For example, after
                // page 1 loads, the first bottom event asks for page 2.
                if (isBottom && !isBottomLoadList) {
                    page++;
                    getComment(id, cid, page);
                    isBottomLoadList = true;
                }
            }
        });
    }

    //初始化日夜
    private void initSunNight() {
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight) {
            // sunOrNight defaults to true, meaning day. The overlay view is fully transparent by
            // day and half opaque at night, which dims the content beneath it.
            view_sunOrNight_dange.setAlpha(0f);
        } else {
            view_sunOrNight_dange.setAlpha(0.5f);
        }
    }

    /**
     * 初始化
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setUpWebView() {
        tv_web_danGe.getSettings().setUseWideViewPort(true);
        tv_web_danGe.getSettings().setLoadWithOverviewMode(true);
        tv_web_danGe.getSettings().setDisplayZoomControls(false);
        // The font, image-removal and image-click scripts injected in onPageFinished all need
        // JavaScript enabled.
        tv_web_danGe.getSettings().setJavaScriptEnabled(true);
        tv_web_danGe.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置滚动条不显示
        tv_web_danGe.setVerticalScrollBarEnabled(false);
        tv_web_danGe.setVerticalScrollbarOverlay(false);
        tv_web_danGe.setHorizontalScrollBarEnabled(false);
        tv_web_danGe.setHorizontalScrollbarOverlay(false);
        tv_web_danGe.getSettings().setSupportZoom(false);
        tv_web_danGe.getSettings().setBuiltInZoomControls(false);
        tv_web_danGe.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // Exposes this activity to page scripts as window.android. From there, scripts can call
        // only the methods marked @JavascriptInterface: resize and jsForAndroid.
        tv_web_danGe.addJavascriptInterface(this, "android");
        tv_web_danGe.getSettings().setPluginState(WebSettings.PluginState.ON);
        tv_web_danGe.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        tv_web_danGe.getSettings().setAllowFileAccess(true);
        tv_web_danGe.setWebChromeClient(new WebChromeClient() {
            // The empty onShowCustomView ignores the page's requests to show a full-screen custom
            // view.
            @Override
            public void onShowCustomView(android.view.View view, CustomViewCallback callback) {
            }

            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }
        });
        tv_web_danGe.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The share row appears only once the page has loaded.
                ll_container_fenxiang.setVisibility(View.VISIBLE);
                // The injected script collects every img src in page order and gives each image an
                // onclick. The onclick passes the full list and the clicked src to jsForAndroid.
                tv_web_danGe.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); " +
                        "var srcs = new Array();" +
                        "for(var i=0;i<objs.length;i++) " +
                        " {srcs.push(objs[i].src);" +
                        "    objs[i].onclick=function() " +
                        "     {" +
                        "          window.android.jsForAndroid(srcs,this.src);" +
                        "      }" +
                        "  }" +
                        "})()");
                // The saved textSize is applied after loading, because the paragraph styles can
                // only be set once the elements exist.
                tv_web_danGe.loadUrl("javascript:changeFontSize(" + textSize + ")");
                if (AppApplication.getMyApplication().getPreferences().getBoolean("noImg", false)) {
                    tv_web_danGe.loadUrl("javascript:clearImage()");
                }
                ll_moren_DangeActivity.setVisibility(View.GONE);
                // Loading is complete, so the placeholder is hidden and the 100 ms animation timer
                // is stopped. initData created timerTask and timer before sending the request that
                // leads here.
                timerTask.cancel();
                timer.cancel();
            }
        });

        sv_danGeActivity.setOnTouchListener(new View.OnTouchListener() {
            private float startX;
            private float endX;
            private float startY;
            private float endY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The scroll position is saved as a fraction of the content height before any font
                // change, so the view can return to the same relative place afterwards. For
                // example, scrollY 1000 of 4000 gives 0.25, and a new height of 5000 scrolls to
                // 1250.
                float sy = sv_danGeActivity.getScrollY();  //已经滚动的距离
                float ah = sv_danGeActivity.getChildAt(0).getHeight();//webview总高度
                float scale = sy / ah;

                // nCnt is the number of pointers in this event. Both pinch branches require
                // exactly two; a single pointer goes to the swipe branch.
                int nCnt = event.getPointerCount();
                //双指第一指按下，获取第二根指的Action
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == nCnt) {
                    for (int i = 0; i < nCnt; i++) {
                        float x = event.getX(i);
                        float y = event.getY(i);
                        Point pt = new Point((int) x, (int) y);
                    }
                    //计算两点之间的距离
                    int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                    // When the second finger touches down, the distance between the two pointers
                    // is stored in the shared nLenStart, to be compared when a finger lifts.
                    nLenStart = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == nCnt) {
                    for (int i = 0; i < nCnt; i++) {
                        float x = event.getX(i);
                        float y = event.getY(i);
                        Point pt = new Point((int) x, (int) y);
                    }

                    //计算两点之间的距离
                    int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                    // A wider gap at lift than at touch-down counts as spreading and raises the
                    // size by 10, up to 150. Anything else, including an equal gap, lowers it by
                    // 10, down to 110. For example, 200 px growing to 260 px at size 120 gives
                    // 130.
                    double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);

                    //判断方向，如果是放大
                    if (nLenEnd > nLenStart) {
                        if (textSize < 150) {
                            textSize = textSize + 10;
                            tv_web_danGe.loadUrl("javascript:changeFontSize(" + textSize + ")");
                            // MyData.textSize maps the numeric step to the toast text.
                            // showShortToast drops the text if a toast is still live.
                            showShortToast(DangeContentActivity.this, MyData.textSize.get(textSize));
                            sv_danGeActivity.scrollTo(0, (int) (sv_danGeActivity.getChildAt(0).getHeight() * scale));

                        } else {
                            showShortToast(DangeContentActivity.this, "已经最大");
                        }
                        startX = 0;
                        startY = 0;
                        endX = 0;
                        endY = 0;
                    }
                    //跳出，如果是缩小
                    else {
                        if (textSize > 110) {
                            textSize = textSize - 10;
                            tv_web_danGe.loadUrl("javascript:changeFontSize(" + textSize + ")");
                            showShortToast(DangeContentActivity.this, MyData.textSize.get(textSize));
                            sv_danGeActivity.scrollTo(0, (int) (sv_danGeActivity.getChildAt(0).getHeight() * scale));
                        } else {
                            showShortToast(DangeContentActivity.this, "已经最小");
                        }
                        startX = 0;
                        startY = 0;
                        endX = 0;
                        endY = 0;
                    }
                    // Consuming the pointer-up keeps the scroll view from also acting on the
                    // pinch.
                    return true;
                } else {
                    // With one finger the listener only tracks a swipe and returns false, so
                    // normal scrolling continues.
                    if (nCnt == 1) {
                        switch (event.getAction()) {
                            // 按下
                            case MotionEvent.ACTION_DOWN:
                                startX = event.getX();
                                startY = event.getY();
                                break;

                            // 离开
                            case MotionEvent.ACTION_UP:
                                //必须是抬起时才获取终点,有手指在上面移动的话无法触发
                                endX = event.getX();
                                // A right swipe closes the screen. Horizontal travel must exceed
                                // vertical, be more than 50 px to the right, and vertical travel
                                // must stay under 20 px. For example, down at (100,300) and up at
                                // (180,310) gives dx 80 and dy 10, so the screen finishes; a
                                // leftward swipe never does.
                                endY = event.getY();

                                //判断方向
                                if (Math.abs(endX - startX) > Math.abs(endY - startY) && endX - startX > 50 && Math.abs(endY - startY) < 20) {
                                    finish();
                                    return true;
                                }
                                startX = 0;
                                startY = 0;
                                endX = 0;
                                endY = 0;
                                break;
                            default:
                                break;
                        }
                    }
                }
                return false;
            }
        });


        //给webview也加上
        tv_web_danGe.setOnTouchListener(new View.OnTouchListener() {
            // The same pinch and swipe handling as on the scroll view, attached to the web view so
            // that gestures starting inside the article are also seen. Both listeners share
            // nLenStart and textSize but keep their own start and end points.
            private float startX;
            private float endX;
            private float startY;
            private float endY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float sy = sv_danGeActivity.getScrollY();  //已经滚动的距离
                float ah = sv_danGeActivity.getChildAt(0).getHeight();//webview总高度
                float scale = sy / ah;

                int nCnt = event.getPointerCount();
                //双指第一指按下，获取第二根指的Action
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == nCnt) {
                    for (int i = 0; i < nCnt; i++) {
                        float x = event.getX(i);
                        float y = event.getY(i);
                        Point pt = new Point((int) x, (int) y);
                    }

                    //计算两点之间的距离
                    int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                    nLenStart = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == nCnt) {
                    for (int i = 0; i < nCnt; i++) {
                        float x = event.getX(i);
                        float y = event.getY(i);
                        Point pt = new Point((int) x, (int) y);
                    }

                    //计算两点之间的距离
                    int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                    double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);

                    //判断方向，如果是放大
                    if (nLenEnd > nLenStart) {
                        if (textSize < 150) {
                            textSize = textSize + 10;
                            tv_web_danGe.loadUrl("javascript:changeFontSize(" + textSize + ")");
                            showShortToast(DangeContentActivity.this, MyData.textSize.get(textSize));
                            sv_danGeActivity.scrollTo(0, (int) (sv_danGeActivity.getChildAt(0).getHeight() * scale));

                        } else {
                            showShortToast(DangeContentActivity.this, "已经最大");
                        }
                        startX = 0;
                        startY = 0;
                        endX = 0;
                        endY = 0;
                    }
                    //跳出，如果是缩小
                    else {
                        if (textSize > 110) {
                            textSize = textSize - 10;
                            tv_web_danGe.loadUrl("javascript:changeFontSize(" + textSize + ")");
                            showShortToast(DangeContentActivity.this, MyData.textSize.get(textSize));
                            sv_danGeActivity.scrollTo(0, (int) (sv_danGeActivity.getChildAt(0).getHeight() * scale));
                        } else {
                            showShortToast(DangeContentActivity.this, "已经最小");
                        }
                        startX = 0;
                        startY = 0;
                        endX = 0;
                        endY = 0;
                    }
                    return true;
                } else {
                    if (nCnt == 1) {
                        switch (event.getAction()) {
                            // 按下
                            case MotionEvent.ACTION_DOWN:
                                startX = event.getX();
                                startY = event.getY();
                                break;

                            // 离开
                            case MotionEvent.ACTION_UP:
                                //必须是抬起时才获取终点,有手指在上面移动的话无法触发
                                endX = event.getX();
                                endY = event.getY();

                                //判断方向
                                if (Math.abs(endX - startX) > Math.abs(endY - startY) && endX - startX > 50 && Math.abs(endY - startY) < 20) {
                                    finish();
                                    return true;
                                }
                                startX = 0;
                                startY = 0;
                                endX = 0;
                                endY = 0;
                                break;

                            default:
                                break;
                        }
                    }

                }
                return false;
            }
        });
    }

    /**
     * 初始化popupwindow
     */
    private void initPopupWindow() {
        // The popup is focusable and uses INPUT_METHOD_FROM_FOCUSABLE so its EditText can take
        // keyboard input; ADJUST_RESIZE asks for a resize when the keyboard opens. initEvent wires
        // its cancel and send buttons.
        View view = View.inflate(this, R.layout.popup_write_comment, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0Xffcdcdcd));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);                                      //设置popupwindow获取焦点
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        iv_quxiao_popup = (ImageView) view.findViewById(R.id.iv_quxiao_popup);
        iv_write_popup = (ImageView) view.findViewById(R.id.iv_write_popup);
        et_comment_popup = (EditText) view.findViewById(R.id.et_comment_popup);
    }

    //初始化数据
    private void initData() {
        // startAnim must run first because it creates timerTask. timer.schedule then runs that
        // task at once and every 100 ms until onPageFinished or onDestroy cancels the timer.
        startAnim();
        timer = new Timer();
        timer.schedule(timerTask, 0, 100);
        // Restores the size saved by finish and onDestroy, defaulting to 120.
        textSize = AppApplication.getMyApplication().getPreferences().getInt("textSize", 120);
        myData = new ArrayList<>();
        danGeListAdapter = new DanGeListAdapter(this, myData);
        lv_recommended_danGe.setAdapter(danGeListAdapter);
        myCommentData = new ArrayList<>();
        danGeCommentAdapter = new DanGeCommentAdapter(this, myCommentData);
        lv_comment_danGeActivity.setAdapter(danGeCommentAdapter);
        String uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
        // A further check through DBUtil.userContainer for a logged-in user. It can only turn the
        // heart red, never white.
        if (!uid.equals("") && DBUtil.userContainer(uid, id) > 0) {
            iv_shoucang_danGeActivity.setImageResource(R.drawable.favorite_red_picpager);
        }
        // Content and page 1 of the comments are requested together. The replies can arrive in
        // either order, because each one updates its own views through its own message.
        getContent(cid, tip, id);
        getComment(id, cid, page);
    }

    /**
     * Copies the string extras into fields. Without an Intent, the fields stay null.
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

    /**
     * Posts uid, cid and id as form params. Success is judged by the msg text matching the
     * expected literal, not by a status code; message 1092 then turns the heart red and stores the
     * local row. Any other msg only shows a server-error toast, and a parse failure is only
     * logged.
     */
    private void userSaveNews(final String uid, final String cid, final String id) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsapp.example/service/PostFavorites.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("msg");
                    if (msg.equals("收藏成功")) {
                        Toast.makeText(DangeContentActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1092);
                    } else {
                        Toast.makeText(DangeContentActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(DangeContentActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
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
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * Sends the same params as userSaveNews. A status of 1 means the favorite was removed, and
     * message 2457 then turns the heart white and deletes the local row.
     */
    private void userCancleNews(final String uid, final String cid, final String id) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsapp.example/service/PostUnFavorites.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Toast.makeText(DangeContentActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(2457);

                    } else {
                        Toast.makeText(DangeContentActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(DangeContentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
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
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * Posts cid, tip and id. On the success msg it stores the header fields and content, shows or
     * hides the ad banner, parses RecommendedList into myData and reads videoContent, then sends
     * 273 so the handler renders them. Any other msg shows a failure toast. A JSONException,
     * including one from a missing key, is only logged and nothing is rendered.
     */
    private void getContent(final String cid, final String tip, final String id) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsapp.example/service/GetContent.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Log.d("获取结果 = ", s);
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("msg");
                    if (msg.equals("成功")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        title = data.getString("title");
                        from = data.getString("from");
                        time = data.getString("time");
                        categories = data.getString("categories");
                        content = data.getString("content");
                        adviceImgLink = data.getString("adimage");
                     // The ad link is read only when an ad image is present; otherwise urlLink
                     // keeps its previous value, which is null on first load.
                     if (!CommonUtil.isEmpty(adviceImgLink)) {
                         adviceImg.setVisibility(View.VISIBLE);
                         urlLink = data.getString("adlink");
                            ImageLoader.getInstance().displayImage(adviceImgLink, adviceImg);
                        } else {
                            adviceImg.setVisibility(View.GONE);
                        }
                        JSONArray recommendedList = data.getJSONArray("RecommendedList");
                        //推荐文章列表
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List<Recommend> type
                        // at runtime, so Gson builds Recommend objects rather than maps.
                        List<Recommend> temp = gson.fromJson(recommendedList.toString(), new TypeToken<List<Recommend>>() {
                        }.getType());
                        // Only the vurl key decides whether there is a video; when it is present,
                        // vtitle and vimg are required too.
                        JSONObject videoEntity = data.getJSONObject("videoContent");
                        //视频内容(存在的情况下)
                        if (videoEntity.has("vurl")) {
                            video_title = videoEntity.getString("vtitle");
                            video_img = videoEntity.getString("vimg");
                            video_url = videoEntity.getString("vurl");
                            Log.d("获取结果 = ", video_url);
                        } else {
                            video_title = null;
                            video_img = null;
                            video_url = null;
                        }
                        // Replacing the contents in place keeps the adapter bound to the same
                        // list; the view refresh comes later, in case 273.
                        myData.clear();
                        myData.addAll(temp);
                        handler.sendEmptyMessage(273);
                    } else {
                        Toast.makeText(DangeContentActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(DangeContentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("cid", cid);
                map.put("tip", tip);
                map.put("id", id);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * Posts id, cid and page. With status 1, the commentlist array is appended to myCommentData,
     * so pages accumulate; an empty page appends nothing. Both a status-1 reply and a network
     * error send 1638, which releases the scroll flag.
     */
    private void getComment(final String id, final String cid, final int page) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsapp.example/service/GetCommentList.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray commentlist = data.getJSONArray("commentlist");
                        Gson gson = new Gson();
                        List<CommentList> temp = gson.fromJson(commentlist.toString(), new TypeToken<List<CommentList>>() {
                        }.getType());
                        if (temp != null && temp.size() > 0) {
                            myCommentData.addAll(temp);
                        }
                        handler.sendEmptyMessage(1638);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(DangeContentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(1638);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                map.put("cid", cid);
                map.put("page", page + "");
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }


    /**
     * 评论
     */
    private void writeComment(final String uid, final String content, final String id, final String cid) {
        // Posts uid, the comment text, id and cid. Status 1 sends 546, which reloads the comments
        // from page 1; any other status sends 819, which releases isCommenting. A network error
        // only shows a toast.
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsapp.example/service/PostComment.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Toast.makeText(DangeContentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(546);
                    } else {
                        Toast.makeText(DangeContentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(819);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(DangeContentActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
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
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * Asks the server whether this user has saved the article. Status 1 sends 1092, which turns
     * the heart red and copies that state into the local table; other statuses and network errors
     * change nothing.
     */
    private void http_checkUserFav(final String uid, final String cid, final String id) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsapp.example/service/CheckUserFav.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        handler.sendEmptyMessage(1092);    //已收藏: 红心并存入本地收藏
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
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

    /**
     * JZVideoPlayer.backPress is asked first, and the activity closes only when it returns false.
     */
    @Override
    public void onBackPressed() {
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Video playback is released whenever the screen leaves the foreground. The MobclickAgent
     * pause call here is paired with the resume call in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * textSize is saved here as well as in finish, so it is kept even when the activity is
     * destroyed without finish. Cancelling the timer stops the animation if the page never
     * finished loading.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        AppApplication.getMyApplication().getEditor().putInt("textSize", textSize).commit();
        tv_web_danGe.onPause();
        timer.cancel();    //页面未加载完就离开时, 结束加载动画
    }

    @Override
    public void onClick(View v) {
        // uid is read fresh on every click, so a login completed in LoginActivity takes effect
        // without recreating this screen. An empty string means logged out.
        String uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
        switch (v.getId()) {
            case R.id.iv_weiChat_fenxiang_dange:
                Wechat.ShareParams sp_friends = new Wechat.ShareParams();
                sp_friends.setTitle(title);
                sp_friends.setText("来自感知山东客户端");
                // The shared link is the article page built from id. The card image is thum1 when
                // it is present; otherwise the app logo is decoded to a Bitmap and sent as image
                // data.
                sp_friends.setUrl("http://3g.newsapp.example/touch/" + id + ".html");
                //还有图片
                if (thum1 != null && !thum1.equals("")) {
                    sp_friends.setImageUrl(thum1);
                } else {
                    Bitmap bp_friend = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_logo);
                    sp_friends.setImageData(bp_friend);
                }
                sp_friends.setShareType(Platform.SHARE_WEBPAGE);                //分享类型，新闻内页是朋友圈的链接形式分享
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                // Completion and error are forwarded to the handler as 2184 and 1911 so the toasts
                // run on the main thread; cancel does nothing.
                weixin.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        handler.sendEmptyMessage(2184);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Log.i("onError", "Platform:" + platform + ":arg1:" + i + ":Throwable:" + throwable);
                        handler.sendEmptyMessage(1911);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                    }
                });
                // 执行图文分享
                weixin.share(sp_friends);
                break;
            case R.id.iv_friend_fenxiang_dange:
                // Uses the same share parameters as the Wechat case, sent to WechatMoments.
                WechatMoments.ShareParams sp_moment = new WechatMoments.ShareParams();
                sp_moment.setTitle(title);
                sp_moment.setText("来自感知山东客户端");
                sp_moment.setUrl("http://3g.newsapp.example/touch/" + id + ".html");
                if (thum1 != null && !thum1.equals("")) {
                    sp_moment.setImageUrl(thum1);
                } else {
                    Bitmap bp_moment = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_logo);
                    sp_moment.setImageData(bp_moment);
                }

                sp_moment.setShareType(Platform.SHARE_WEBPAGE);                //分享类型，新闻内页是朋友圈的链接形式分享
                final Platform weixin_moment = ShareSDK.getPlatform(WechatMoments.NAME);
                weixin_moment.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        handler.sendEmptyMessage(2184);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        handler.sendEmptyMessage(1911);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                    }
                });
                // 执行图文分享
                weixin_moment.share(sp_moment);
                break;
            case R.id.iv_sina_fenxiang_dange:
                // SinaShareActivity receives the title, the image URL and the article URL as
                // extras; thum1 is passed as it is, with no logo fallback.
                Intent sina_share = new Intent(this, SinaShareActivity.class);
                sina_share.putExtra("title", title);
                sina_share.putExtra("image_url", thum1);
                sina_share.putExtra("url", "http://3g.newsapp.example/touch/" + id + ".html");
                startActivity(sina_share);
                break;
            case R.id.advice:
                Intent wailian = new Intent(this,WebViewActivity2.class);
                // getContent sets urlLink only when the response had an ad image, which is also
                // the only case in which it makes the banner visible.
                wailian.putExtra("link", urlLink);
                startActivity(wailian);
                break;
            case R.id.iv_back_danGeActivity:
                finish();
                break;

            case R.id.rl_xiaoxi_danGeActivity:
                // The comments section is visible only after the first comment reply (message
                // 1638). The scroll target is that section's position inside the scroll view's
                // content.
                if (ll_remen_danGeActivity.getVisibility() == View.VISIBLE) {
                    float x = ll_remen_danGeActivity.getX();
                    float y = ll_remen_danGeActivity.getY();
                    sv_danGeActivity.smoothScrollTo((int) x, (int) y);
                } else {
                    Toast.makeText(this, "暂无评论数据", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_pinglun_danGeActivity:
                if (!uid.equals("")) {
                    FragmentManager manager = getSupportFragmentManager();
                    // Here the comment is written through CustomDialogFragment, which receives
                    // uid, id and cid; the popup's own send button takes the writeComment path
                    // instead.
                    CustomDialogFragment customDialogFragment = new CustomDialogFragment(uid, id, cid);
                    customDialogFragment.show(manager, "custom");
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.ll_shoucang_danGeActivity:
                if (uid.equals("")) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);

                } else {
                    // The local favorites table decides the toggle: a row for uid, id and cid
                    // means cancel, and no row means save. The icon and the table change only
                    // after the server confirms.
                    List<UserSave> temp = AppApplication.getMyApplication().getDaoSession().getUserSaveDao().queryBuilder().where(UserSaveDao.Properties.Uid.eq(uid), UserSaveDao.Properties.Id.eq(id), UserSaveDao.Properties.Cid.eq(cid)).list();
                    if (temp != null && temp.size() > 0) {
                        userCancleNews(uid, cid, id);
                    } else {
                        userSaveNews(uid, cid, id);
                    }
                }
                break;
            case R.id.ll_fenxiang_danGeActivity:
                // The handler is passed to ShareUtil. The text argument is the title with the
                // article URL appended directly, with no separator.
                ShareUtil.showShare(this, title, title + "http://3g.newsapp.example/touch/" + id + ".html", "http://3g.newsapp.example/touch/" + id + ".html", thum1, id, handler);
                break;
            case R.id.iv_quxiao_popup:
                // The cancel button only closes the popup; any typed text stays in the EditText
                // for the next time it opens.
                popupWindow.dismiss();
                break;
            case R.id.iv_write_popup:
                // The text must be at least two characters long: "ok" is accepted, while a single
                // character or empty text shows the empty-content toast. While a post is pending,
                // isCommenting blocks a second send.
                if (et_comment_popup.getText().toString().length() > 1) {
                    if (!isCommenting) {
                        writeComment(uid, et_comment_popup.getText().toString(), id, cid);
                        isCommenting = true;
                        popupWindow.dismiss();
                    } else {
                        Toast.makeText(this, "正在评论，请勿重复操作", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Sets the exit animation and saves textSize, so the next article opens at the same size;
     * initData reads the same key.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.activity_finish, 0);
        AppApplication.getMyApplication().getEditor().putInt("textSize", textSize).commit();
        super.finish();
    }

    /**
     * Finger distance at the moment the second finger touched down. Both touch listeners share it
     * and compare it with the distance when a finger lifts.
     */
    private double nLenStart = 0;

    /**
     * Callable from page script as window.android.resize. Such calls arrive off the main thread,
     * so the layout change is posted with runOnUiThread. The height in CSS pixels is multiplied by
     * the screen density, so 500 at density 3 gives 1500 px; the width is the full screen width.
     */
    @JavascriptInterface
    /**
     * 重置高度
     */
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density));
                tv_web_danGe.setLayoutParams(params);
            }
        });
    }

    /**
     * Called by the onclick added in onPageFinished, with every image src and the clicked one. A
     * linear search finds the clicked src's index, or 0 if nothing matches, and DanGePicActivity
     * receives that index and the full array.
     */
    @JavascriptInterface
    public void jsForAndroid(String[] imgsrc, String position) {
        int current = 0;
        for (int i = 0; i < imgsrc.length; i++) {
            if (imgsrc[i].equals(position)) {
                current = i;
                break;
            }
        }
        Intent intent = new Intent(DangeContentActivity.this, DanGePicActivity.class);
        intent.putExtra("position", current);
        intent.putExtra("imgsrcs", imgsrc);
        startActivity(intent);
    }

    /**
     * The first call only creates the task that sends message 4096, leaving scheduling to
     * initData. Any later call runs the existing task once on the caller's thread, which sends a
     * single frame message.
     */
    private void startAnim() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(4096);
                }
            };
        } else {
            timerTask.run();
        }
    }

    /**
     * Shows a toast only when none is live. Each call removes and re-posts run with a 500 ms
     * delay, so a series of pinches less than half a second apart keeps the first toast and drops
     * the later texts until 500 ms pass without a call.
     */
    private void showShortToast(Context context, String msg) {
        handler.removeCallbacks(run);
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
        handler.postDelayed(run, 500);
    }
}
