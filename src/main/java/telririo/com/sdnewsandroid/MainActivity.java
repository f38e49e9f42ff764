/*
 * Runs the main screen: a swipeable tab pager of news channels, a left slide-out menu, a
 * night-mode overlay, location-driven renaming of the regional channel, and a prompt for new
 * versions. Channel rows are kept in a local DAO table. onCreate either rebuilds the tabs from
 * stored rows or fetches them from the server, then dealWithReturnChannel posts the stored
 * selection back so the server can refresh the table. Network and location callbacks hand their
 * work to the shared handler by message code; it either rebuilds myFragmentList from myTitle or
 * reloads everything from the table through initChannel. myTitle and myFragmentList are cleared
 * and refilled in place rather than reassigned, because those same list objects were given to the
 * pager and grid adapters.
 */
package telririo.com.sdnewsandroid;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.astuetz.PagerSlidingTabStrip;
import com.example.topnewgrid.ChannelActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telririo.com.adapter.GridViewAdapter;
import telririo.com.adapter.MyViewPagerAdapter;
import telririo.com.app.AppApplication;
import telririo.com.entity.ChannelEntity;
import telririo.com.entity.ChannelEntityDao;
import telririo.com.fragment.AreaFragment;
import telririo.com.fragment.NewsListFragment;
import telririo.com.fragment.SdPublishFragment;
import telririo.com.fragment.SlidMenuFragment;
import telririo.com.utils.ScreenUtils;
import telririo.com.utils.T;
import telririo.com.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for the slide menu fragment, which closes the menu, and for the
 * area fragment, which reloads the channel tabs.
 */
public class MainActivity extends FragmentActivity implements SlidMenuFragment.OnFragmentInteractionListener, AreaFragment.AreaFragmentCallBack {

    private SlidingMenu slidingMenu;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private PopupWindow popupWindow;

    private LinearLayout ll_head_main;
    private LinearLayout ll_serach_main_head;
    private RelativeLayout ll_popup_main;
    private View view_sunOrNight;
    private TextView tv_bianji_popup;
    private ImageView iv_dismiss_popup;
    private GridView gv_show_popup;
    private GridView gv_unshow_popup;
    private GridViewAdapter showAdapter;
    private ChannelEntityDao channelEntityDao;
    private ImageView btn_guanbi_fragment;
    private LinearLayout ll_status_bar_main;

    private ViewPager vp_fragment_main;
    private List<Fragment> myFragmentList;
    /**
     * Channels shown as tabs. Only rows with selected == 1 are added, minus three excluded names.
     * The pager adapter and the popup grid both hold this list object.
     */
    private List<ChannelEntity> myTitle;//title集合
    /**
     * Built once in initPSTS from myFragmentList and myTitle; later code only notifies it after
     * refilling those lists.
     */
    private MyViewPagerAdapter myViewPagerAdapter;//主框选项卡滑动的控制
    private NewsListFragment newsListFragment;
    private AreaFragment areaFragment;
    private SdPublishFragment sdPublishFragment;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    /**
     * City name for the regional (id 0) channel; the location listener overwrites it with the
     * located city before posting 0x222.
     */
    private String city = "济南市";

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明定位监听器
    public MyLocationListener mLocationListener = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //PushAgent增加此句代码
        PushAgent.getInstance(getApplicationContext()).onAppStart();

        // Must run after setContentView, because it looks up the status bar placeholder view in
        // the inflated layout.
        setTranslucentStatus();

        initSliding();
        // Creates myTitle, myFragmentList and the pager adapter. It must precede initChannel,
        // getNewsChannel and initGridView, which all use them.
        initPSTS();
        initView();
        // Must precede initEvent and initGridView, which attach listeners and an adapter to views
        // found in the popup.
        initPopup();
        initEvent();
        initSunNight();
        channelEntityDao = AppApplication.getMyApplication().getDaoSession().getChannelEntityDao();
        // If the table already has rows, tabs are built at once and synchronously. Otherwise an
        // asynchronous fetch fills the table and later posts 0x111.
        if (channelEntityDao.loadAll().size() > 0) {
            initChannel();
        } else {
            getNewsChannel();
        }
        initGridView(); //更换栏目popup界面
        initLocation();

        // The check runs only while the cache holds no ignore marker; openAlertDialog's dismiss
        // listener writes that marker.
        if (AppApplication.getaCache().getAsString("ignor_version") == null) {
            checkVision();
        }

        //处理选择的栏目
        dealWithReturnChannel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics session covers exactly the time the screen
        // is resumed.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Starts repeated high-accuracy fixes with address data; the interval is 60*60*1000 =
     * 3,600,000 ms, one hour. Results go to MyLocationListener. onStop stops the client, onRestart
     * starts it again and onDestroy releases it.
     */
    private void initLocation() {
//初始化定位客户端
        mLocationClient = new AMapLocationClient(getApplicationContext());
//设置定位监听
        mLocationListener = new MyLocationListener();
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
//设置定位模式为高精度模式，Hight_Accuracy
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置返回地址信息
        mLocationOption.setNeedAddress(true);
//设置不只定位一次
        mLocationOption.setOnceLocation(false);
//设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
//设置不允许模拟位置
        mLocationOption.setMockEnable(false);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(60 * 60 * 1000);

        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * 初始化左侧栏布局
     */
    private void initSliding() {
        // The full display width is used as the menu width, so the open menu covers the whole
        // screen.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        slidingMenu = new SlidingMenu(this);

// 设置菜单在左侧
        slidingMenu.setMode(SlidingMenu.LEFT);
        /**
         * SlidingMenu.TOUCHMODE_FULLSCREEN 全屏
         * SlidingMenu.TOUCHMODE_MARGIN 边缘
         * SlidingMenu.TOUCHMODE_NONE 不能滑动
         */
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

// 设置滑动菜单视图的宽度
        slidingMenu.setBehindWidth(width);

// 设置slidingmenu滑动时的渐变程度
        slidingMenu.setBehindScrollScale(0.0f);

        /**
         * SlidingMenu.SLIDING_CONTENT  滑动的时候view层滑动
         * SlidingMenu.SLIDING_WINDOW  滑动的时候窗口滑动
         */
//附着在哪个Activity上面
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

//导入菜单视图
        slidingMenu.setMenu(R.layout.slid_person_info_layout);

        // The close button inside the menu layout; initEvent wires it to toggle the menu shut.
        btn_guanbi_fragment = (ImageView) slidingMenu.getMenu().findViewById(R.id.btn_guanbi_fragment);
    }

    private void initView() {
        ll_head_main = (LinearLayout) findViewById(R.id.ll_head_main);
        ll_popup_main = (RelativeLayout) findViewById(R.id.ll_popup_main);
        view_sunOrNight = findViewById(R.id.view_sunOrNight);
        ll_serach_main_head = (LinearLayout) findViewById(R.id.ll_serach_main_head);
    }

    private void initPSTS() {
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.psts_channel_main);
// 底部游标
        mPagerSlidingTabStrip.setUnderlineHeight(1);
//游标颜色
        mPagerSlidingTabStrip.setIndicatorColorResource(R.color.psts_tiao_color_main);
// 游标高度
        mPagerSlidingTabStrip.setIndicatorHeight(8);
// 分割线颜色
        mPagerSlidingTabStrip.setDividerColorResource(R.color.psts_lable_divier_color_main);
// tab左右的padding值
        mPagerSlidingTabStrip.setTabPaddingLeftRight(26);
// tab字体大小
        mPagerSlidingTabStrip.setTextSize(18);
        mPagerSlidingTabStrip.setSelectedTabTextSize(18);
        mPagerSlidingTabStrip.setSelectedTextColorResource(R.color.psts_tiao_color_main);
        // Starts with one placeholder headline tab (id 1, selected 1), so the pager has a page
        // before any channel data arrives. initChannel or handler code 0x111 later replaces it.
        myTitle = new ArrayList<ChannelEntity>();

        ChannelEntity head = new ChannelEntity(1, "头条", 1, 1);
        myTitle.add(head);

        vp_fragment_main = (ViewPager) findViewById(R.id.vp_fragemnt_main);

        myFragmentList = new ArrayList<>();

        newsListFragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", head);
        newsListFragment.setArguments(bundle);
        myFragmentList.add(newsListFragment);

        // The adapter receives the same list objects that later code clears and refills, so only
        // notifyDataSetChanged is needed afterwards.
        myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), myFragmentList, myTitle);
        vp_fragment_main.setAdapter(myViewPagerAdapter);
        mPagerSlidingTabStrip.setViewPager(vp_fragment_main);
    }

    private void initSunNight() {
        // The preference defaults to true (day). Day keeps the overlay fully transparent; night
        // sets alpha 0.5 to dim the screen beneath it.
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight) {
            view_sunOrNight.setAlpha(0.0f);
        } else {
            view_sunOrNight.setAlpha(0.5f);
        }
    }

    /**
     * 获取主题
     */
    private void getNewsChannel() {
        // Sends no parameters. On a success message it stores every returned channel and keeps the
        // selected ones for tabs; fragments are created later by the handler.
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.news.example/service/GetChannelList.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("msg").equals("成功")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<ChannelEntity> temp = new ArrayList<ChannelEntity>();

                        // Selected (state 1) and other channels are numbered separately from 1.
                        // For example, states 1,2,1,2 get orders 1,1,2,2.
                        int order_s_y = 1;
                        int order_s_n = 1;

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject d = array.getJSONObject(i);
                            ChannelEntity ch;
                            if (d.getInt("state") == 1) {
                                ch = new ChannelEntity(d.getInt("cid"), d.getString("title"), order_s_y, d.getInt("state"));
                                order_s_y++;
                            } else {
                                ch = new ChannelEntity(d.getInt("cid"), d.getString("title"), order_s_n, d.getInt("state"));
                                order_s_n++;
                            }
                            temp.add(ch);
                        }

                        // Rows with matching keys are overwritten; stored rows absent from the
                        // response remain, unlike returnNewChannels, which deletes first.
                        channelEntityDao.insertOrReplaceInTx(temp);

                        myTitle.clear();

                        for (int i = 0; i < temp.size(); i++) {
                            // These three names never become tabs, even when the server marks them
                            // selected.
                            if (temp.get(i).getSelected() == 1 && !temp.get(i).getName().equals("新闻发言人") &&
                                    !temp.get(i).getName().equals("直播实录") && !temp.get(i).getName().equals("政策文件")) {
                                myTitle.add(temp.get(i));
                            }
                        }

                        // Hands off to the handler, which creates one fragment per entry now in
                        // myTitle.
                        handler.sendEmptyMessage(0x111);
                    } else {
                        // A non-success message only shows a toast. A JSON error is only printed.
                        // In both cases the current tabs stay unchanged.
                        ToastUtil.show(MainActivity.this, "服务器异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(MainActivity.this, "网络异常");
            }
        });
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * Encodes the stored selection as "selected|unselected" lists. Rows with selected 1 go left,
     * rows with selected 2 go right, and any other value is skipped. The id 0 area row contributes
     * its name instead of a number. Example: (id 0, name X, 1), (id 5, 1), (id 7, 2) gives
     * "X,5|7".
     */
    private void dealWithReturnChannel() {
        List<ChannelEntity> temp = AppApplication.getMyApplication().getDaoSession().getChannelEntityDao().queryBuilder().list();
        if (temp != null && temp.size() > 0) {
            StringBuilder top = new StringBuilder();
            StringBuilder down = new StringBuilder();

            for (int i = 0; i < temp.size(); i++) {
                switch (temp.get(i).getSelected()) {
                    case 1:
                        if (temp.get(i).getId() == 0) {
                            top.append(temp.get(i).getName());
                        } else {
                            top.append(temp.get(i).getId() + "");
                        }
                        top.append(",");
                        break;
                    case 2:
                        if (temp.get(i).getId() == 0) {
                            down.append(temp.get(i).getName());
                        } else {
                            down.append(temp.get(i).getId() + "");
                        }
                        down.append(",");
                        break;
                }
            }

            String s_top = "";
            String s_down = "";

            // Drops the trailing comma. An empty group stays empty; with no selected-2 rows the
            // example above becomes "X,5|".
            if (top.length() > 0) {
                s_top = top.substring(0, top.toString().length() - 1);
            }

            if (down.length() > 0) {
                s_down = down.substring(0, down.toString().length() - 1);
            }

            // On first launch the table is still empty at this point, because getNewsChannel
            // answers asynchronously, so nothing is sent.
            returnNewChannels(s_top + "|" + s_down);
        }


    }

    /**
     * Parses the response the same way as getNewsChannel but posts the cids string. It clears the
     * table before inserting, so the table then mirrors the server's answer exactly.
     */
    private void returnNewChannels(final String cids) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.news.example/service/GetChannelList.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("msg").equals("成功")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<ChannelEntity> temp = new ArrayList<ChannelEntity>();

                        int order_s_y = 1;
                        int order_s_n = 1;

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject d = array.getJSONObject(i);
                            ChannelEntity ch;
                            if (d.getInt("state") == 1) {
                                ch = new ChannelEntity(d.getInt("cid"), d.getString("title"), order_s_y, d.getInt("state"));
                                order_s_y++;
                            } else {
                                ch = new ChannelEntity(d.getInt("cid"), d.getString("title"), order_s_n, d.getInt("state"));
                                order_s_n++;
                            }
                            temp.add(ch);
                        }

                        // Deleting first removes channels the server no longer returns;
                        // insertOrReplace alone would leave them behind.
                        channelEntityDao.deleteAll();
                        channelEntityDao.insertOrReplaceInTx(temp);

                        myTitle.clear();

                        for (int i = 0; i < temp.size(); i++) {
                            if (temp.get(i).getSelected() == 1 && !temp.get(i).getName().equals("新闻发言人") &&
                                    !temp.get(i).getName().equals("直播实录") && !temp.get(i).getName().equals("政策文件")) {
                                myTitle.add(temp.get(i));
                            }
                        }

                        handler.sendEmptyMessage(0x111);
                    } else {
                        ToastUtil.show(MainActivity.this, "服务器异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                T.show(MainActivity.this, "网络异常", Toast.LENGTH_SHORT);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("cids", cids);
                return map;
            }
        };

        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * 重新设置主题
     */
    private void initChannel() {
        // Rebuilds both tab lists from the table and notifies both views. The area row (id 0)
        // becomes an AreaFragment, the one specially named channel becomes an SdPublishFragment,
        // and every other channel becomes a NewsListFragment. Each fragment receives its entity
        // under "type".
        List<ChannelEntity> temp = AppApplication.getMyApplication().getDaoSession().getChannelEntityDao().queryBuilder().list();
        myTitle.clear();
        myFragmentList.clear();
        if (temp != null && temp.size() > 0) {
            for (int i = 0; i < temp.size(); i++) {
                // The null check on selected avoids unboxing a row that has no selection value.
                if (temp.get(i).getSelected() != null && temp.get(i).getSelected() == 1 && !temp.get(i).getName().equals("新闻发言人") &&
                        !temp.get(i).getName().equals("直播实录") && !temp.get(i).getName().equals("政策文件")) {
                    myTitle.add(temp.get(i));

                    if (temp.get(i).getId() == 0) {
                        areaFragment = new AreaFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("type", temp.get(i));
                        areaFragment.setArguments(bundle);
                        myFragmentList.add(areaFragment);
                    } else if (!temp.get(i).getName().equals("山东发布")) {
                        newsListFragment = new NewsListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("type", temp.get(i));
                        newsListFragment.setArguments(bundle);
                        myFragmentList.add(newsListFragment);
                    } else {
                        sdPublishFragment = new SdPublishFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("type", temp.get(i));
                        sdPublishFragment.setArguments(bundle);
                        myFragmentList.add(sdPublishFragment);
                    }
                }

            }
        }

        // The pager and the tab strip are refreshed separately; both must be notified for the new
        // tabs to appear.
        myViewPagerAdapter.notifyDataSetChanged();
        mPagerSlidingTabStrip.notifyDataSetChanged();
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * activity, and every case runs there. Codes: 0x111 builds fragments from myTitle, 0 shows a
     * network toast, 0x333 reloads from the table, 0x222 applies a located city, 0x444 may offer
     * an update.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x111:
                    // myTitle was already filtered by the sender, so every entry gets a fragment,
                    // chosen by the same type rule as initChannel.
                    myFragmentList.clear();

                    for (int i = 0; i < myTitle.size(); i++) {
                        if (myTitle.get(i).getId() == 0) {
                            areaFragment = new AreaFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("type", myTitle.get(i));
                            areaFragment.setArguments(bundle);
                            myFragmentList.add(areaFragment);
                        } else if (!myTitle.get(i).getName().equals("山东发布")) {
                            newsListFragment = new NewsListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("type", myTitle.get(i));
                            newsListFragment.setArguments(bundle);
                            myFragmentList.add(newsListFragment);
                        } else {
                            sdPublishFragment = new SdPublishFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("type", myTitle.get(i));
                            sdPublishFragment.setArguments(bundle);
                            myFragmentList.add(sdPublishFragment);
                        }
                    }

                    mPagerSlidingTabStrip.notifyDataSetChanged();
                    myViewPagerAdapter.notifyDataSetChanged();
                    break;
                case 0:
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;

                case 0x333:
                    initChannel();
                    break;

                case 0x222:
                    // Looks for the selected area row, the one with id 0. Without it the located
                    // city is ignored.
                    List<ChannelEntity> temp = AppApplication.getMyApplication().getDaoSession().getChannelEntityDao().queryBuilder()
                            .where(ChannelEntityDao.Properties.Selected.eq(1), ChannelEntityDao.Properties.Id.eq(0)).list();
                    if (temp != null && temp.size() > 0) {
                        ChannelEntity cityTemp = temp.get(0);
                        // Copies id, order and selected from the stored row and swaps in the new
                        // city name, so the update by key changes only the name.
                        ChannelEntity entity = new ChannelEntity();
                        entity.setId(cityTemp.getId());
                        entity.setName(city);
                        entity.setOrderId(cityTemp.getOrderId());
                        entity.setSelected(cityTemp.getSelected());
                        // Compared again here because several location fixes can be queued before
                        // the preference is written.
                        if (!AppApplication.getMyApplication().getPreferences().getString("city", "济南").equals(city)) {
                            List<ChannelEntity> area = AppApplication.getMyApplication().getDaoSession().getChannelEntityDao().queryBuilder()
                                    .where(ChannelEntityDao.Properties.Id.eq(0)).list();
                            if (area != null && area.size() > 0) {
                                AppApplication.getMyApplication().getDaoSession().getChannelEntityDao().update(entity);
                                // Location stops after the first applied change; it resumes only
                                // when onRestart calls startLocation.
                                mLocationClient.stopLocation();
                            }
                            AppApplication.getMyApplication().getEditor().putString("city", city).commit();
                            // Reloads the tabs from the table so the renamed area tab is shown.
                            handler.sendEmptyMessage(0x333);
                        }
                    }
                    break;

                case 0x444:
                    // Carries the version and link from checkVision. The prompt appears only when
                    // the server version differs from the stored one (default "v3.0"); the stored
                    // value changes when the user chooses to download.
                    Bundle bundle = msg.getData();
                    final String version = bundle.getString("version");
                    if (!AppApplication.getMyApplication().getPreferences().getString("version", "v3.0").equals(version)) {
                        final String link = bundle.getString("link");
                        openAlertDialog(version, link);
                    }
                    break;
            }
        }
    };

    private void initEvent() {
        ll_head_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.toggle();
            }
        });

        ll_popup_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ChannelActivity.class);
                // Request code 1; onActivityResult handles result 1 (reload channels) and result 3
                // (jump to a tab).
                startActivityForResult(intent, 1);
            }
        });

        tv_bianji_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ll_serach_main_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search context comes from the current page. An area page sends cid "2" with the
                // area name as key, and a news list page sends its channel id and its own key. Any
                // other page type, such as SdPublishFragment, ignores the click.
                if (myViewPagerAdapter.getItem(vp_fragment_main.getCurrentItem()) instanceof AreaFragment) {
                    AreaFragment fragment = (AreaFragment) myViewPagerAdapter.getItem(vp_fragment_main.getCurrentItem());
                    Intent intent = new Intent(MainActivity.this, MidSearchActivity.class);
                    intent.putExtra("cid","2");
                    intent.putExtra("key",fragment.channelEntity.getName());
                    startActivity(intent);
                } else if (myViewPagerAdapter.getItem(vp_fragment_main.getCurrentItem()) instanceof NewsListFragment) {
                    NewsListFragment fragment = (NewsListFragment) myViewPagerAdapter.getItem(vp_fragment_main.getCurrentItem());
                    Intent intent = new Intent(MainActivity.this,MidSearchActivity.class);
                    intent.putExtra("cid",fragment.channelEntity.getId()+"");
                    intent.putExtra("key",fragment.key);
                    startActivity(intent);
                }
            }
        });

        gv_show_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        gv_unshow_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        iv_dismiss_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btn_guanbi_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.toggle();
            }
        });

    }

    private void initPopup() {
        View view = View.inflate(this, R.layout.change_channel_popup, null);
        // The popup fills the whole screen and is focusable, so it takes input while shown. Its
        // child views are looked up for initEvent and initGridView.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);

        tv_bianji_popup = (TextView) view.findViewById(R.id.tv_bianji_popup);

        gv_show_popup = (GridView) view.findViewById(R.id.gv_show_popup);
        gv_unshow_popup = (GridView) view.findViewById(R.id.gv_unshow_popup);
        iv_dismiss_popup = (ImageView) view.findViewById(R.id.iv_dismiss_popup);
    }

    private void initGridView() {
        // Shares myTitle with the pager, so the grid lists the same channels as the tabs.
        showAdapter = new GridViewAdapter(this, myTitle);
        gv_show_popup.setAdapter(showAdapter);
    }

    @Override
    public void onFragmentInteraction() {
        slidingMenu.toggle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            initChannel();
        }

        if (requestCode == 1 && resultCode == 3) {
            // A missing "position" extra falls back to the first tab.
            int position = data.getIntExtra("position", 0);
            vp_fragment_main.setCurrentItem(position);
            mPagerSlidingTabStrip.setVerticalScrollbarPosition(position);
        }
    }

    @Override
    public void areaChanged() {
        // The area fragment reports a change, and tabs are rebuilt from the table, which reflects
        // it.
        initChannel();
    }


    //声明定位回调监听器
    private class MyLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // An error code of 0 marks a successful fix; any other code is only logged.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    String province_temp = amapLocation.getProvince();
                    String city_temp = amapLocation.getCity();
                    // Only fixes inside the one named province are used; fixes elsewhere leave the
                    // city unchanged.
                    if (province_temp.equals("山东省")) {
                        // Keeps the text before the first city suffix character. For example, a
                        // value of "AB" followed by the suffix becomes "AB", and a name without
                        // the suffix is kept whole.
                        city = city_temp.split("市")[0];
                        if (!AppApplication.getMyApplication().getPreferences().getString("city", "济南").equals(city))
                            handler.sendEmptyMessage(0x222);
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("aaaaaaaa", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location stops while the screen is hidden and restarts in onRestart. A null check guards
        // against a client that was never created.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            // Releases the location client when the activity ends.
            mLocationClient.onDestroy();
        }
    }

    /**
     * Back first closes an open menu. Otherwise two presses within 2000 ms exit. Example: a press
     * at t shows the toast; a second press at t+1500 finishes, while one at t+2500 shows the toast
     * again. super is not called for back, so the default back handling does not run here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
            } else {
                if ((System.currentTimeMillis() - mExitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
                {
                    Toast.makeText(this, "再按一次退出感知山东", Toast.LENGTH_LONG).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts type=android. Status 1 passes the version and link to handler code 0x444. Any other
     * status, or a network error, sends code 0, which shows a toast; JSON errors are only printed.
     */
    private void checkVision() {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.news.example/service/GetVersion.ashx", new Response.Listener<String>() {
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
                        msg.what = 0x444;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                handler.sendEmptyMessage(0);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("type", "android");
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * Download opens the link with a VIEW intent and stores the version, so the same version is
     * not offered again. The dismiss listener runs however the dialog closes and caches the ignore
     * marker for 24*3600, which skips checkVision in later onCreate calls while that entry stays
     * in the cache.
     */
    private void openAlertDialog(final String version, final String link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(R.drawable.app_logo).setTitle("感知山东新版本更新").setMessage("是否下载新版本?");
        builder.setPositiveButton("浏览器下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(link);
                intent.setData(content_url);
                startActivity(intent);

                AppApplication.getMyApplication().getEditor().putString("version", version).commit();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppApplication.getaCache().put("ignor_version", "version", 24 * 3600);
            }
        });
        dialog.show();
    }

    /**
     * On API 19 and above the status and navigation bars become translucent and the layout may
     * extend under them. On every version the placeholder view is then sized to the status bar
     * height, so the content below it starts under the bar.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        ll_status_bar_main = (LinearLayout) findViewById(R.id.ll_status_bar_main);
        int status_height = ScreenUtils.getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_status_bar_main.getLayoutParams();
        params.height = status_height;
        ll_status_bar_main.setLayoutParams(params);
    }
}
