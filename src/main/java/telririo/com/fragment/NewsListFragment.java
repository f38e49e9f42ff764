/*
 * Shows one news channel as a pull-to-refresh list with a header holding a search bar and an image
 * carousel, filled first from a cached server reply and then from a fresh POST request. Network
 * callbacks and a repeating Timer do not redraw the adapters themselves; they fill the shared
 * lists myNewsList and mySpinner or the key field and post numbered messages to the handler, which
 * redraws the adapters, updates the header text and positions the list. Pulling down reloads page
 * 1 and replaces the list, while pulling up requests the next page and appends it. Item clicks
 * open a screen chosen by the item's tip, and a broadcast receiver registered in onCreateView and
 * removed in onDestroyView redraws both adapters on one action.
 */
package telririo.com.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import telririo.com.adapter.MyMainListAdapter;
import telririo.com.adapter.MyViewHuanAdapter;
import telririo.com.app.AppApplication;
import telririo.com.data.MyData;
import telririo.com.entity.ChannelEntity;
import telririo.com.entity.ContentEntity;
import telririo.com.entity.SpinnerListEntity;
import telririo.com.sdnewsandroid.DangeContentActivity;
import telririo.com.sdnewsandroid.MidSearchActivity;
import telririo.com.sdnewsandroid.OnLineActivity;
import telririo.com.sdnewsandroid.PicPagerActivity;
import telririo.com.sdnewsandroid.R;
import telririo.com.sdnewsandroid.WebViewActivity;
import telririo.com.sdnewsandroid.ZhuanTiActivity;
import telririo.com.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects a Serializable ChannelEntity under the argument key "type"; the init methods dereference
 * channelEntity, so creating the fragment without it ends in a NullPointerException in
 * onCreateView.
 */
public class NewsListFragment extends Fragment {
    /**
     * 频道实体
     */

    public ChannelEntity channelEntity;
    /*广播接收器*/
    private MyReceiver myReceiver;

    /**
     * Its ListView carries ptrl_head_view as a header, so the click handler and every
     * setSelectionFromTop call treat position 2 as the first news row.
     */
    private PullToRefreshListView ptrl_newslist_main;
    private View ptrl_head_view;
    private LayoutInflater inflater;
    /**
     * Shared by the Volley callbacks, which clear or append to it, and myMainListAdapter, which
     * renders it; it is replaced wholesale only when a non-empty page 1 arrives.
     */
    private List<ContentEntity> myNewsList;
    private MyMainListAdapter myMainListAdapter;
    /**
     * Carousel entries parsed from spinnerList; myHuanImage is rebuilt to hold one ImageView per
     * entry, and both lists are handed to myViewHuanAdapter.
     */
    private List<SpinnerListEntity> mySpinner;
    private List<ImageView> myHuanImage;
    private MyViewHuanAdapter myViewHuanAdapter;
    /**
     * Set from preferences, then from the cached reply and from each successful page-1 reply; it
     * is shown in the header and passed to the search screen.
     */
    public String key;//顶部搜索词
    /**
     * Frame counter for the waiting animation, advanced every 100 ms by message 1092; only its
     * value modulo 12 selects the frame.
     */
    private int index = 1;
    /**
     * Page number sent to the server: reset to 1 on pull-down, incremented before each pull-up
     * request, and decremented again only when that request fails at the network level.
     */
    private int page = 1;
    private SimpleDateFormat format;
    /**
     * Drives the waiting animation; started in initData, cancelled by showOneView once a list with
     * a tip from 1 to 5 is shown, and again in onDestroyView.
     */
    private Timer timer;
    /*布局*/
    private LinearLayout ll_all_container_head;
    private LinearLayout ll_search_container_head;
    private LinearLayout ll_serach_main_head;
    private TextView tv_key_main_head;
    private RelativeLayout rl_lunbo_main;
    private ViewPager vp_lunbo_main;
    private TextView tv_describe_main, tv_position_main, tv_number_main;
    /**
     * Every branch of showOneView hides this view.
     */
    private LinearLayout tv_moren_mian;
    private ImageView iv_load_wait;

    /**
     * Created without an explicit Looper, so it binds to the thread constructing the fragment,
     * normally the main thread; this lets the Timer thread post animation ticks that run on the UI
     * thread, and because sendEmptyMessage only queues, each case runs after the current callback
     * or initData has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure path for both requests: redraws whatever the list holds and stops the
                // refresh indicator without touching the header.
                case 0://请求失败或异常
                    myMainListAdapter.notifyDataSetChanged();
                    ptrl_newslist_main.onRefreshComplete();
                    break;
                case 273://请求成功
                    myMainListAdapter.notifyDataSetChanged();
                    ptrl_newslist_main.onRefreshComplete();
                    // myNewsList is non-empty here because 273 is sent only after a non-empty
                    // parsed page replaced it; the first item's tip decides what showOneView does.
                    showOneView(myNewsList.get(0).getTip());
                    if (rl_lunbo_main.getVisibility() == View.VISIBLE) {
                        // Places the first news row (position 2) the carousel's layout height
                        // below the list top when the carousel shows, or at the top when it is
                        // gone; a carousel 400 px tall puts that row 400 px down.
                        ptrl_newslist_main.getRefreshableView().setSelectionFromTop(2, rl_lunbo_main.getLayoutParams().height);
                    } else {
                        ptrl_newslist_main.getRefreshableView().setSelectionFromTop(2, 0);
                    }
                    break;
                case 546://顶部view
                    // One ImageView per carousel entry: with 5 entries, 5 views are inflated, so
                    // the pager adapter sees both lists at size 5.
                    myHuanImage.clear();
                    for (int i = 0; i < mySpinner.size(); i++) {
                        ImageView image = (ImageView) inflater.inflate(R.layout.spinner_image_list, null);
                        myHuanImage.add(image);
                    }
                    // For the channel with this name the title is hidden and the counter reads 1
                    // whatever page is current; other channels show the current page's title and a
                    // 1-based position, so current item 2 of 5 reads "3" over "5".
                    if (channelEntity.getName().equals("专题")) {
                        tv_describe_main.setVisibility(View.GONE);
                        tv_position_main.setText("1");
                        tv_number_main.setText("" + mySpinner.size());
                    } else {
                        tv_describe_main.setText(mySpinner.get(vp_lunbo_main.getCurrentItem()).getTitle());
                        tv_position_main.setText("" + (vp_lunbo_main.getCurrentItem() + 1));
                        tv_number_main.setText("" + mySpinner.size());
                    }
                    // Shown unconditionally here, so the visibility check below always takes its
                    // first branch in this case.
                    rl_lunbo_main.setVisibility(View.VISIBLE);
                    myViewHuanAdapter.notifyDataSetChanged();
                    myMainListAdapter.notifyDataSetChanged();
                    if (rl_lunbo_main.getVisibility() == View.VISIBLE) {
                        ptrl_newslist_main.getRefreshableView().setSelectionFromTop(2, rl_lunbo_main.getLayoutParams().height);
                    } else {
                        ptrl_newslist_main.getRefreshableView().setSelectionFromTop(2, 0);
                    }
                    break;
                case 819://初始化搜索关键字
                    // A null or empty key leaves the header text and the stored preference as they
                    // are; otherwise the key is written to the preference editor under the channel
                    // name, the same entry initData reads.
                    if (key != null && !key.equals("")) {
                        tv_key_main_head.setText(key);
                        AppApplication.getMyApplication().getEditor().putString(channelEntity.getName(), key);
                    }
                    break;
                case 1638://加载更多
                    // Append path: no selection call follows, so the list keeps its scroll
                    // position; the list is non-empty because items were just appended.
                    myMainListAdapter.notifyDataSetChanged();
                    ptrl_newslist_main.onRefreshComplete();
                    showOneView(myNewsList.get(0).getTip());
                    break;
                case 1092://正在加载
                    // Runs on the UI thread every 100 ms; for example index 13 shows frame
                    // anim[1].
                    index++;
                    iv_load_wait.setImageResource(MyData.anim[index % 12]);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        format = new SimpleDateFormat("dd HH");
        /** 获取传递过来的频道对象*/
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle leaves channelEntity null, which the later init steps do not
            // tolerate.
            channelEntity = (ChannelEntity) bundle.getSerializable("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for message 546, which inflates carousel images after this method has returned.
        this.inflater = inflater;
        // The order of the calls below matters: initView must create the list, header views and
        // adapters before initEvent attaches listeners to them and initData starts filling them;
        // the receiver registered first is unregistered in onDestroyView.
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        /*注册广播*/
        registerBoradcastReceiver();
        /*初始化*/
        initView(view);
        /*初始化事件*/
        initEvent();
        /*初始化数据*/
        initData();
        return view;
    }

    private void initBZPTRL(View view) {
        ptrl_newslist_main = (PullToRefreshListView) view.findViewById(R.id.ptrl_newslist_main);
        // BOTH enables the pull-down gesture (reload page 1) and the pull-up gesture (next page).
        ptrl_newslist_main.setMode(PullToRefreshBase.Mode.BOTH);
        ptrl_head_view = View.inflate(getActivity(), R.layout.list_head_layout, null);
        tv_key_main_head = (TextView) ptrl_head_view.findViewById(R.id.tv_key_main_head);
        // The header is attached before setAdapter below, because older Android versions reject
        // addHeaderView once an adapter is set.
        ptrl_newslist_main.getRefreshableView().addHeaderView(ptrl_head_view);
        ll_all_container_head = (LinearLayout) ptrl_head_view.findViewById(R.id.ll_all_container_head);
        ll_search_container_head = (LinearLayout) ptrl_head_view.findViewById(R.id.ll_search_container_head);
        ll_serach_main_head = (LinearLayout) ptrl_head_view.findViewById(R.id.ll_serach_main_head);
        // Channels with these three ids lose only the search bar; the rest of the header stays.
        if (channelEntity.getId() == 12 || channelEntity.getId() == 13 || channelEntity.getId() == 14) {//这些频道不显示搜索栏
            ll_search_container_head.setVisibility(View.GONE);
        }
        rl_lunbo_main = (RelativeLayout) ptrl_head_view.findViewById(R.id.rl_lunbo_main);
        vp_lunbo_main = (ViewPager) ptrl_head_view.findViewById(R.id.vp_lunbo_main);
        tv_describe_main = (TextView) ptrl_head_view.findViewById(R.id.tv_describe_main);
        tv_position_main = (TextView) ptrl_head_view.findViewById(R.id.tv_position_main);
        tv_number_main = (TextView) ptrl_head_view.findViewById(R.id.tv_number_main);
        // The callbacks only clear and refill these list objects, never reassign the fields, and
        // call notifyDataSetChanged after each change.
        myNewsList = new ArrayList<>();
        myMainListAdapter = new MyMainListAdapter(getActivity(), myNewsList);
        ptrl_newslist_main.setAdapter(myMainListAdapter);
        mySpinner = new ArrayList<>();
        myHuanImage = new ArrayList<>();
        myViewHuanAdapter = new MyViewHuanAdapter(getActivity(), myHuanImage, mySpinner);
        vp_lunbo_main.setAdapter(myViewHuanAdapter);
    }

    private void initView(View view) {
        tv_moren_mian = (LinearLayout) view.findViewById(R.id.tv_moren_mian);
        iv_load_wait = (ImageView) view.findViewById(R.id.iv_load_wait);
        // Depends on channelEntity having been set in onCreate.
        initBZPTRL(view);
    }

    private void initEvent() {
        ptrl_newslist_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts from page 1, and a successful reply replaces the
                // whole list.
                page = 1;
                getNewsList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request so getParams sends the new value; only a network
                // error rolls it back.
                page++;
                getUpNewsList();
            }
        });
        vp_lunbo_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so the counter shows position + 1; mySpinner must hold at
                // least as many entries as the pager has pages.
                tv_describe_main.setText(mySpinner.get(position).getTitle());
                tv_position_main.setText("" + (position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ll_serach_main_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MidSearchActivity.class);
                // The channel id goes as a string, and the current key lets the search screen
                // start from the keyword shown in the header.
                intent.putExtra("cid", "" + channelEntity.getId());
                intent.putExtra("key", key);
                startActivity(intent);
            }
        });
        ptrl_newslist_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are not news rows; the upper bound also ignores clicks on any
                // position past the last news item.
                if (position < 2 || position - 2 >= myNewsList.size()) {
                    return;
                }
                // With the offset of 2, position 2 maps to myNewsList.get(0).
                final ContentEntity entity = myNewsList.get(position - 2);
                // tip picks the destination: 1 to 4 open detail screens with cid, tip, id and
                // thumbnail, 5 opens a web view on the item's link, and any other value does
                // nothing.
                switch (entity.getTip()) {
                    case 1:
                        Intent biaozhun = new Intent(getActivity(), DangeContentActivity.class);
                        biaozhun.putExtra("cid", "" + entity.getCid());
                        biaozhun.putExtra("tip", "" + entity.getTip());
                        biaozhun.putExtra("id", "" + entity.getId());
                        biaozhun.putExtra("thum1", entity.getThum1());
                        startActivity(biaozhun);
                        // Marks the item as opened in the app cache for 21600 seconds (3600 * 6,
                        // six hours), keyed and valued by its id; the list is redrawn only on the
                        // first open within that period, and cases 2 to 4 repeat the same step.
                        if (AppApplication.getaCache().getAsString("" + entity.getId()) == null) {
                            AppApplication.getaCache().put("" + entity.getId(), "" + entity.getId(), 3600 * 6);
                            myMainListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        Intent tupian = new Intent(getActivity(), PicPagerActivity.class);
                        tupian.putExtra("cid", "" + entity.getCid());
                        tupian.putExtra("tip", "" + entity.getTip());
                        tupian.putExtra("id", "" + entity.getId());
                        tupian.putExtra("thum1", entity.getThum1());
                        startActivity(tupian);
                        if (AppApplication.getaCache().getAsString("" + entity.getId()) == null) {
                            AppApplication.getaCache().put("" + entity.getId(), "" + entity.getId(), 3600 * 6);
                            myMainListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        Intent line = new Intent(getActivity(), OnLineActivity.class);
                        line.putExtra("cid", "" + entity.getCid());
                        line.putExtra("tip", "" + entity.getTip());
                        line.putExtra("id", "" + entity.getId());
                        line.putExtra("thum1", entity.getThum1());
                        startActivity(line);
                        if (AppApplication.getaCache().getAsString("" + entity.getId()) == null) {
                            AppApplication.getaCache().put("" + entity.getId(), "" + entity.getId(), 3600 * 6);
                            myMainListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 4:
                        Intent zhuanti = new Intent(getActivity(), ZhuanTiActivity.class);
                        zhuanti.putExtra("cid", "" + entity.getCid());
                        zhuanti.putExtra("tip", "" + entity.getTip());
                        zhuanti.putExtra("id", "" + entity.getId());
                        zhuanti.putExtra("thum1", entity.getThum1());
                        startActivity(zhuanti);
                        if (AppApplication.getaCache().getAsString("" + entity.getId()) == null) {
                            AppApplication.getaCache().put("" + entity.getId(), "" + entity.getId(), 3600 * 6);
                            myMainListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 5:
                        Intent wailian = new Intent(getActivity(), WebViewActivity.class);
                        // External links store no cache entry, so opening one does not redraw the
                        // list.
                        wailian.putExtra("link", entity.getLink());
                        startActivity(wailian);
                        break;
                }
            }
        });
    }

    /**
     * 获取某个频道栏目的内容
     */
    private void getNewsList() {
        // POST with form parameters from getParams; Volley calls both listeners on the main
        // thread, so the lists change on the same thread the handler runs on.
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/GetContentList.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            final JSONObject jsonObject = new JSONObject(s);
                            // Only a reply whose msg equals this success string is used; anything
                            // else, or a parse error, sends message 0.
                            if (jsonObject.getString("msg").equals("成功")) {
                                final int cacheTime = 3600 * 24 * 30;
                                // The whole reply is cached for 2592000 seconds (3600 * 24 * 30,
                                // thirty days) under the channel id joined with its name, so id 5
                                // and name "A" give key "5A"; initData reads the same key on
                                // startup.
                                AppApplication.getaCache().put(channelEntity.getId() + channelEntity.getName(), jsonObject, cacheTime);
                                JSONObject data = jsonObject.getJSONObject("data");
                                // key is read before NewsList, so a reply without a key string
                                // throws here and skips the rest of the parsing.
                                key = data.getString("key");
                                handler.sendEmptyMessage(819);
                                final JSONArray newsList = data.getJSONArray("NewsList");
                                // An empty NewsList leaves the current list unchanged and sends
                                // neither 273 nor 0 from this branch.
                                if (newsList.length() > 0) {
                                    Gson gson = new Gson();
                                    List<ContentEntity> temp = gson.fromJson(newsList.toString(), new TypeToken<List<ContentEntity>>() {
                                    }.getType());
                                    if (temp != null && temp.size() > 0) {
                                        myNewsList.clear();
                                        myNewsList.addAll(temp);
                                        handler.sendEmptyMessage(273);
                                    }
                                }
                                // A null, missing or empty spinnerList hides the carousel; the
                                // view is changed directly because this callback already runs on
                                // the main thread.
                                if (!data.isNull("spinnerList")) {
                                    JSONArray spinnerList = data.getJSONArray("spinnerList");
                                    if (spinnerList.length() > 0) {
                                        // Fields are copied one by one; getString, getLong and
                                        // getInt throw on a missing key, which lands in the catch
                                        // below and sends message 0.
                                        mySpinner.clear();
                                        for (int i = 0; i < spinnerList.length(); i++) {
                                            SpinnerListEntity listEntity = new SpinnerListEntity();
                                            listEntity.setTitle(spinnerList.getJSONObject(i).getString("title"));
                                            listEntity.setId(spinnerList.getJSONObject(i).getLong("id"));
                                            listEntity.setSign(spinnerList.getJSONObject(i).getInt("sign"));
                                            listEntity.setTip(spinnerList.getJSONObject(i).getInt("tip"));
                                            listEntity.setThum1(spinnerList.getJSONObject(i).getString("thum1"));
                                            listEntity.setLink(spinnerList.getJSONObject(i).getString("link"));
                                            listEntity.setDate(spinnerList.getJSONObject(i).getString("date"));
                                            listEntity.setCid(spinnerList.getJSONObject(i).getInt("cid"));
                                            // isover arrives as a string: an empty value becomes
                                            // 3, otherwise it is parsed, so "1" gives 1; a
                                            // non-numeric value throws NumberFormatException,
                                            // which the JSONException catch does not cover.
                                            if (!spinnerList.getJSONObject(i).getString("isover").equals("")) {
                                                listEntity.setIsover(Integer.valueOf(spinnerList.getJSONObject(i).getString("isover")));
                                            } else {
                                                listEntity.setIsover(3);
                                            }
                                            mySpinner.add(listEntity);
                                        }
                                        // When both parts are present this is queued after 273, so
                                        // the carousel message is handled second and its selection
                                        // call takes effect last.
                                        handler.sendEmptyMessage(546);
                                    } else {
                                        rl_lunbo_main.setVisibility(View.GONE);
                                    }
                                } else {
                                    rl_lunbo_main.setVisibility(View.GONE);
                                }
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
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("cid", "" + channelEntity.getId());
                map.put("page", "" + page);
                // Page 1 asks for 10 items.
                map.put("size", "10");
                return map;
            }
        };
        // Queued on the application-wide request queue; the reply arrives later on the main
        // thread.
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /*获取加载更多数据*/
    private void getUpNewsList() {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/GetContentList.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            final JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("msg").equals("成功")) {
                                // Unlike getNewsList, this reply is not cached, and key and
                                // spinnerList are not read; only NewsList is appended, and the
                                // request sends no size parameter.
                                final JSONArray newsList = jsonObject.getJSONObject("data").getJSONArray("NewsList");
                                if (newsList.length() > 0) {
                                    Gson gson = new Gson();
                                    List<ContentEntity> temp = gson.fromJson(newsList.toString(), new TypeToken<List<ContentEntity>>() {
                                    }.getType());
                                    // Appended after the existing items as they are, without
                                    // comparing ids.
                                    myNewsList.addAll(temp);
                                    handler.sendEmptyMessage(1638);
                                } else {
                                    // An empty page stops the indicator but keeps page advanced,
                                    // so the next pull-up asks for the page after it.
                                    handler.sendEmptyMessage(0);
                                }
                            } else {
                                ToastUtil.show(getActivity(), "后台无数据");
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
                        ToastUtil.show(getActivity(), "网络异常");
                        // Only a network failure rolls page back, so the next pull-up requests the
                        // same page again.
                        page--;
                        handler.sendEmptyMessage(0);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("cid", "" + channelEntity.getId());
                map.put("page", "" + page);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    private void initData() {
        timer = new Timer();
        // Ticks every 100 ms after a 100 ms delay on the Timer's own thread, which is why it only
        // posts message 1092 instead of touching the ImageView.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1092);
            }
        }, 100, 100);
        // A key saved for this channel wins; otherwise a fixed default keyword is written to the
        // editor and used.
        if (AppApplication.getMyApplication().getPreferences().contains(channelEntity.getName())) {
            key = AppApplication.getMyApplication().getPreferences().getString(channelEntity.getName(), "习近平");
            tv_key_main_head.setText(key);
        } else {
            AppApplication.getMyApplication().getEditor().putString(channelEntity.getName(), "习近平");
            key = "习近平";
        }
        // Renders the last successful reply cached by getNewsList before any network call, with
        // the same parsing as there, so the screen has content while the fresh request runs.
        final JSONObject jsonObject = AppApplication.getaCache().getAsJSONObject(channelEntity.getId() + channelEntity.getName());
        if (jsonObject != null) {
            try {
                if (jsonObject.getString("msg").equals("成功")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    key = data.getString("key");
                    handler.sendEmptyMessage(819);
                    final JSONArray newsList = data.getJSONArray("NewsList");
                    if (newsList.length() > 0) {
                        Gson gson = new Gson();
                        List<ContentEntity> temp = gson.fromJson(newsList.toString(), new TypeToken<List<ContentEntity>>() {
                        }.getType());
                        if (temp != null && temp.size() > 0) {
                            myNewsList.clear();
                            myNewsList.addAll(temp);
                            handler.sendEmptyMessage(273);
                        }
                    }
                    if (!data.isNull("spinnerList")) {
                        JSONArray spinnerList = data.getJSONArray("spinnerList");
                        if (spinnerList.length() > 0) {
                            mySpinner.clear();
                            for (int i = 0; i < spinnerList.length(); i++) {
                                SpinnerListEntity listEntity = new SpinnerListEntity();
                                listEntity.setTitle(spinnerList.getJSONObject(i).getString("title"));
                                listEntity.setId(spinnerList.getJSONObject(i).getLong("id"));
                                listEntity.setSign(spinnerList.getJSONObject(i).getInt("sign"));
                                listEntity.setTip(spinnerList.getJSONObject(i).getInt("tip"));
                                listEntity.setThum1(spinnerList.getJSONObject(i).getString("thum1"));
                                listEntity.setLink(spinnerList.getJSONObject(i).getString("link"));
                                listEntity.setDate(spinnerList.getJSONObject(i).getString("date"));
                                listEntity.setCid(spinnerList.getJSONObject(i).getInt("cid"));
                                if (!spinnerList.getJSONObject(i).getString("isover").equals("")) {
                                    listEntity.setIsover(Integer.valueOf(spinnerList.getJSONObject(i).getString("isover")));
                                } else {
                                    listEntity.setIsover(3);
                                }
                                mySpinner.add(listEntity);
                            }
                            handler.sendEmptyMessage(546);
                        } else {
                            rl_lunbo_main.setVisibility(View.GONE);
                        }
                    } else {
                        rl_lunbo_main.setVisibility(View.GONE);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                // A malformed cached reply is only logged; getNewsList below still runs.
                e.printStackTrace();
            }
        }

        // Always fetches page 1, whose successful reply replaces what the cache showed.
        getNewsList();

        // At this point only the direct GONE calls above have taken effect, because handler
        // messages run after initData returns; messages 273 and 546 repeat this selection once
        // data is shown.
        if (rl_lunbo_main.getVisibility() == View.VISIBLE) {
            ptrl_newslist_main.getRefreshableView().setSelectionFromTop(2, rl_lunbo_main.getLayoutParams().height);
        } else {
            ptrl_newslist_main.getRefreshableView().setSelectionFromTop(2, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the animation thread and removes the receiver registered in onCreateView; both are
        // created again each time the view is recreated, so both are released here.
        timer.cancel();
        getActivity().unregisterReceiver(myReceiver);
    }

    //隐藏所有布局
    private void hideAllView() {
        // Called first by showOneView, which makes the list visible again in every branch.
        tv_moren_mian.setVisibility(View.GONE);
        ptrl_newslist_main.setVisibility(View.GONE);
    }

    //显示需要的分页
    private void showOneView(int tip) {
        hideAllView();
        // Tips 1 to 5 stop the loading animation; any other tip shows the list but leaves the
        // Timer running until onDestroyView.
        switch (tip) {
            case 1://常规
                tv_moren_mian.setVisibility(View.GONE);
                timer.cancel();
                ptrl_newslist_main.setVisibility(View.VISIBLE);
                break;
            case 2://图片集
                tv_moren_mian.setVisibility(View.GONE);
                timer.cancel();
                ptrl_newslist_main.setVisibility(View.VISIBLE);
                break;
            case 3://在线
                tv_moren_mian.setVisibility(View.GONE);
                timer.cancel();
                ptrl_newslist_main.setVisibility(View.VISIBLE);
                break;
            case 4://专题
                tv_moren_mian.setVisibility(View.GONE);
                timer.cancel();
                ptrl_newslist_main.setVisibility(View.VISIBLE);
                break;
            case 5://外链
                tv_moren_mian.setVisibility(View.GONE);
                timer.cancel();
                ptrl_newslist_main.setVisibility(View.VISIBLE);
                break;
            default:
                tv_moren_mian.setVisibility(View.GONE);
                ptrl_newslist_main.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 注册广播接收器
     */
    private void registerBoradcastReceiver() {
        // A new receiver is registered each time the view is created, matching the single
        // unregister in onDestroyView.
        myReceiver = new MyReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("sdChina.news.noImage");
        getActivity().registerReceiver(myReceiver, myIntentFilter);
    }

    //广播接收器
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws both adapters on this action; the data lists themselves are left unchanged.
            if (intent.getAction().equals("sdChina.news.noImage")) {
                myViewHuanAdapter.notifyDataSetChanged();
                myMainListAdapter.notifyDataSetChanged();
            }
        }
    }
}
