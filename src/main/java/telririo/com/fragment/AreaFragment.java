/*
 * Shows one region channel's news as a pull-to-refresh list whose header holds an image carousel
 * and a button that opens a city picker popup. On creation it renders the channel's cached server
 * reply, then posts the content-list request. Volley callbacks parse the reply into the shared
 * news, carousel and group lists and post message codes to a main-thread Handler, which redraws
 * the adapters, ends the refresh and hides the loading view. Pull-down resets page to 1 and
 * replaces the list, while pull-up raises page and appends. For one channel name a horizontal
 * strip of groups appears and the requests add a groupid, and picking a city in the popup renames
 * the channel, writes it to the channel table and calls back to the host activity.
 */
package telririo.com.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import telririo.com.adapter.GoodsTitleAdapter;
import telririo.com.adapter.MyAreaHuanViewAdapter;
import telririo.com.adapter.MyMainListAdapter;
import telririo.com.app.AppApplication;
import telririo.com.data.MyData;
import telririo.com.entity.ChannelEntity;
import telririo.com.entity.ContentEntity;
import telririo.com.entity.JiNingTwoListEntity;
import telririo.com.entity.SpinnerListEntity;
import telririo.com.sdnewsandroid.DangeContentActivity;
import telririo.com.sdnewsandroid.OnLineActivity;
import telririo.com.sdnewsandroid.PicPagerActivity;
import telririo.com.sdnewsandroid.R;
import telririo.com.sdnewsandroid.WebViewActivity;
import telririo.com.sdnewsandroid.ZhuanTiActivity;
import telririo.com.utils.DBUtil;
import telririo.com.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a host activity implementing AreaFragmentCallBack and a "type" argument holding a
 * ChannelEntity, since most methods dereference channelEntity without a null check. The fragment
 * is also the click listener for the popup's city rows and its dismiss row.
 */
public class AreaFragment extends Fragment implements View.OnClickListener {
    /**
     * Set from the arguments in onCreate. Its id and name form the cache key, its name selects the
     * area id sent to the server, and clickToUpdate renames it in place.
     */
    public ChannelEntity channelEntity;

    private LinearLayout ll_location_container_head;
    private ViewPager vp_spinner_head;
    private TextView tv_describe_head, tv_position_head, tv_number_head, tv_custom_city;
    private RelativeLayout rl_lunbo_main;
    private LinearLayout ll_start_location_head;

    private MyAreaHuanViewAdapter myAreaHuanAdapter;
    /**
     * Carousel items backing myAreaHuanAdapter. The parse code refills it, and the 546 handler
     * case and the page listener read it.
     */
    private List<SpinnerListEntity> mySpinner;

    private PullToRefreshListView ptrl_newsList_areaFragment;
    private MyMainListAdapter myMainListAdapter;
    /**
     * News items backing myMainListAdapter. The code only clears and refills this list in place,
     * never reassigns it, and then posts a Handler message to redraw.
     */
    private List<ContentEntity> myNewsList;

    private LayoutInflater inflater;

    /**
     * 1 when the carousel has items and 2 when it has none. The 273 case uses it to pick which
     * header height to scroll past.
     */
    private int isSpinner = 1;
    /**
     * Boxed Boolean set in initData. The refresh listeners unbox it, so initData must run before
     * any pull gesture.
     */
    private Boolean isJiNing;

    private AreaFragmentCallBack mListener;

    private MyReceiver myReceiver;

    /**
     * Page number sent with every list request. Pull-down and group selection reset it to 1,
     * pull-up increments it before the request, and a network error during an append decrements it
     * again.
     */
    private int page = 1;
    private LinearLayout ll_area_popup_1, ll_area_popup_2, ll_area_popup_3, ll_area_popup_4, ll_area_popup_5, ll_area_popup_6,
            ll_area_popup_7, ll_area_popup_8, ll_area_popup_9, ll_area_popup_10, ll_area_popup_11, ll_area_popup_12, ll_area_popup_13,
            ll_area_popup_14, ll_area_popup_15, ll_area_popup_16, ll_area_popup_17, ll_area_popup_dismiss;
    /**
     * Built in initPopup and shown from the header's location button. initEvent wires its rows, so
     * initPopup must run first.
     */
    private PopupWindow popupWindow;

    private LinearLayout ll_moren_DangeActivity;
    private ImageView iv_anim_dange;
    /**
     * Frame counter for the loading animation. Each 819 message increments it and shows
     * MyData.anim[index % 4].
     */
    private int index = 1;

    private RecyclerView mRecyclerView;

    /**
     * Group sent by the group requests that pull gestures trigger. It stays "1" until a strip item
     * is tapped, and each tap updates it.
     */
    private String groupId = "1";

    /**
     * Groups parsed from the "areagroup" array, backing the horizontal strip. Item clicks read
     * groupid from it by position.
     */
    private List<JiNingTwoListEntity> twoList;
    private GoodsTitleAdapter mTwoListAdapter;

    /**
     * Reads the channel from the "type" argument. Without arguments channelEntity stays null, and
     * initData then throws on its first use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            channelEntity = (ChannelEntity) bundle.getSerializable("type");
        }
    }

    /**
     * The init calls run in a fixed order. initView creates the list that initHeadView adds its
     * header to, and the RecyclerView lookup comes before initData, which sets its adapter.
     * initPopup must run before initData sets tv_custom_city and before initEvent attaches
     * listeners to the popup rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_area, container, false);
        // Registered once per created view. onDestroyView unregisters the same receiver, so each
        // onCreateView pairs with one onDestroyView.
        registerBoradcastReceiver();
        initView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView);
        initHeadView();
        initPopup();
        initData();
        initEvent();
        // Lays the group strip out as a single horizontal row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        return view;
    }

    /**
     * Mode.BOTH enables both pull-down (reload from page 1) and pull-up (append the next page) in
     * the listener that initEvent sets.
     */
    private void initView(View view) {
        ptrl_newsList_areaFragment = (PullToRefreshListView) view.findViewById(R.id.ptrl_newsList_areaFragment);
        ptrl_newsList_areaFragment.setMode(PullToRefreshBase.Mode.BOTH);
        myNewsList = new ArrayList<>();
        myMainListAdapter = new MyMainListAdapter(getActivity(), myNewsList);
        ptrl_newsList_areaFragment.setAdapter(myMainListAdapter);
        ll_moren_DangeActivity = (LinearLayout) view.findViewById(R.id.ll_moren_DangeActivity);
        iv_anim_dange = (ImageView) view.findViewById(R.id.iv_anim_dange);
    }

    /**
     * Inflates the header holding the location button, the carousel pager and its caption,
     * position and count labels. It is added to the list's inner ListView, which is why the click
     * handler and the 273 case offset list positions by two.
     */
    private void initHeadView() {
        View view = View.inflate(getActivity(), R.layout.head_area_fragment_layout, null);
        ll_location_container_head = (LinearLayout) view.findViewById(R.id.ll_location_container_head);
        ll_start_location_head = (LinearLayout) view.findViewById(R.id.ll_start_location_head);
        vp_spinner_head = (ViewPager) view.findViewById(R.id.vp_spinner_head);
        tv_describe_head = (TextView) view.findViewById(R.id.tv_describe_head);
        tv_position_head = (TextView) view.findViewById(R.id.tv_position_head);
        tv_number_head = (TextView) view.findViewById(R.id.tv_number_head);
        rl_lunbo_main = (RelativeLayout) view.findViewById(R.id.rl_lunbo_main);
        mySpinner = new ArrayList<>();
        myAreaHuanAdapter = new MyAreaHuanViewAdapter(getActivity(), mySpinner);
        vp_spinner_head.setAdapter(myAreaHuanAdapter);
        // Adding the header through getRefreshableView puts it on the wrapped ListView, ahead of
        // all news rows.
        ptrl_newsList_areaFragment.getRefreshableView().addHeaderView(view);
    }

    /**
     * Created on the thread that constructs the fragment. The network and cache code routes its
     * adapter redraws and refresh completion through sendEmptyMessage, so they run in
     * handleMessage and not inside the parse code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent for failed, malformed or non-success replies and for some empty pages. It
                // redraws both adapters, ends any refresh gesture, cancels the timer and task and
                // hides the loading view, without scrolling.
                case 0:
                    myAreaHuanAdapter.notifyDataSetChanged();
                    myMainListAdapter.notifyDataSetChanged();
                    ptrl_newsList_areaFragment.onRefreshComplete();
                    timer.cancel();
                    timerTask.cancel();
                    ll_moren_DangeActivity.setVisibility(View.GONE);
                    break;
                // Sent after the news list is replaced. It does the same as case 0 and then
                // scrolls so the first news row sits just below the header.
                case 273:
                    myAreaHuanAdapter.notifyDataSetChanged();
                    myMainListAdapter.notifyDataSetChanged();
                    ptrl_newsList_areaFragment.onRefreshComplete();
                    timerTask.cancel();
                    timer.cancel();
                    ll_moren_DangeActivity.setVisibility(View.GONE);
                    // Position 2 is the first news row, because the first two list positions are
                    // headers. Its top is placed at the carousel's layout height when the carousel
                    // exists, or at the location container's height when it does not.
                    if (isSpinner == 1) {
                        ptrl_newsList_areaFragment.getRefreshableView().setSelectionFromTop(2, rl_lunbo_main.getLayoutParams().height);
                    }
                    if (isSpinner == 2) {
                        ptrl_newsList_areaFragment.getRefreshableView().setSelectionFromTop(2, ll_location_container_head.getLayoutParams().height);
                    }
                    break;
                // Sent after mySpinner is refilled with at least one item. It shows the carousel
                // and resets the labels to the first item's title, position "1" and the count,
                // e.g. "1" of "5" for five items.
                case 546:
                    if (mySpinner.size() > 0) {
                        rl_lunbo_main.setVisibility(View.VISIBLE);
                        isSpinner = 1;
                    } else {
                        rl_lunbo_main.setVisibility(View.GONE);
                        isSpinner = 2;
                    }
                    // Reads item 0, so this case relies on mySpinner being non-empty when the
                    // message is handled.
                    tv_describe_head.setText(mySpinner.get(0).getTitle());
                    tv_position_head.setText("1");
                    tv_number_head.setText(mySpinner.size() + "");
                    myAreaHuanAdapter.notifyDataSetChanged();
                    myMainListAdapter.notifyDataSetChanged();
                    timerTask.cancel();
                    timer.cancel();
                    ll_moren_DangeActivity.setVisibility(View.GONE);
                    break;
                // Sent by timerTask.run. It advances the loading animation by one frame.
                case 819:
                    index++;
                    // index % 4 ranges from 0 to 3, so MyData.anim needs at least four entries.
                    // Starting from index 1, the frames go 2, 3, 0, 1 and then repeat.
                    iv_anim_dange.setImageResource(MyData.anim[index%4]);
                    break;
                // Sent after a page is appended. It redraws only the news list and ends the
                // gesture, leaving the scroll position where the user is.
                case 1092:
                    myMainListAdapter.notifyDataSetChanged();
                    ptrl_newsList_areaFragment.onRefreshComplete();
                    timerTask.cancel();
                    timer.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Renders the last cached server reply for this channel at once, then always requests fresh
     * data. It also sets the popup's city label, decides whether the group strip is visible and
     * prepares the timer objects.
     */
    private void initData() {
        /**
         *  网络请求
         */
        JSONObject jsonObject = AppApplication.getaCache().getAsJSONObject(channelEntity.getId() + channelEntity.getName());
        // The cache key is the channel id followed by its name. getNewsList and getNewsList2 write
        // the full reply under the same key.
        if (jsonObject != null) {
            try {
                // Any msg other than the success string sends case 0, which only clears the
                // loading state. A missing "msg", "data", "NewsList" or "areagroup" key makes the
                // org.json getters throw, so the catch below skips all remaining cached rendering,
                // including the carousel.
                if (jsonObject.getString("msg").equals("成功")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray newsList = data.getJSONArray("NewsList");
                    JSONArray twoListData = data.getJSONArray("areagroup");
                    if(twoListData.length()>0) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic
                        // List<JiNingTwoListEntity> type, so Gson builds entities rather than
                        // maps.
                        twoList = gson.fromJson(twoListData.toString(), new TypeToken<List<JiNingTwoListEntity>>() {
                        }.getType());
                        // A fresh adapter replaces any previous one each time. The strip stays
                        // hidden unless the channel name matches the check further down.
                        if (twoList != null && twoList.size() > 0) {
                            mTwoListAdapter = new GoodsTitleAdapter(getActivity(), twoList);
                            mRecyclerView.setAdapter(mTwoListAdapter);
                            mTwoListAdapter.setOnItemClickLitener(new GoodsTitleAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Tapping a group restarts paging and replaces the list with
                                    // that group's first page. groupId is stored so later pulls
                                    // keep using the same group.
                                    page=1;
                                    getNewsList2(twoList.get(position).getGroupid());
                                    groupId = twoList.get(position).getGroupid();
                                }
                            });
                        }
                    }
                    // An empty cached list leaves myNewsList untouched and sends no message.
                    if (newsList.length() > 0) {
                        Gson gson = new Gson();
                        List<ContentEntity> temp = gson.fromJson(newsList.toString(), new TypeToken<List<ContentEntity>>() {
                        }.getType());
                        if (temp != null && temp.size() > 0) {
                            // Cleared and refilled in place, after which 273 redraws the list and
                            // scrolls it.
                            myNewsList.clear();
                            myNewsList.addAll(temp);
                            handler.sendEmptyMessage(273);
                        }
                    }
                    // isNull is true both for an absent key and for an explicit JSON null. Either
                    // case hides the carousel and sets isSpinner to 2.
                    if (!data.isNull("spinnerList")) {
                        JSONArray spinnerList = data.getJSONArray("spinnerList");
                        if (spinnerList.length() > 0) {
                            mySpinner.clear();
                            isSpinner = 1;
                            for (int j = 0; j < spinnerList.length(); j++) {
                                SpinnerListEntity listEntity = new SpinnerListEntity();
                                listEntity.setTitle(spinnerList.getJSONObject(j).getString("title"));
                                listEntity.setId(spinnerList.getJSONObject(j).getLong("id"));
                                listEntity.setSign(spinnerList.getJSONObject(j).getInt("sign"));
                                listEntity.setTip(spinnerList.getJSONObject(j).getInt("tip"));
                                listEntity.setThum1(spinnerList.getJSONObject(j).getString("thum1"));
                                listEntity.setLink(spinnerList.getJSONObject(j).getString("link"));
                                listEntity.setDate(spinnerList.getJSONObject(j).getString("date"));
                                listEntity.setCid(spinnerList.getJSONObject(j).getInt("cid"));
                                // An empty "isover" string is stored as 3, and any other value is
                                // parsed as a decimal integer.
                                if (!spinnerList.getJSONObject(j).getString("isover").equals("")) {
                                    listEntity.setIsover(Integer.valueOf(spinnerList.getJSONObject(j).getString("isover")));
                                } else {
                                    listEntity.setIsover(3);
                                }
                                mySpinner.add(listEntity);
                            }
                            handler.sendEmptyMessage(546);
                        } else {
                            // Hides the carousel here directly, because no 546 message follows
                            // when the array is empty.
                            rl_lunbo_main.setVisibility(View.GONE);
                            isSpinner = 2;
                        }
                    } else {
                        rl_lunbo_main.setVisibility(View.GONE);
                        isSpinner = 2;
                    }
                } else {
                    // Non-success cached replies take the case 0 path.
                    handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                // Parse errors are only logged here, and the network request below still runs.
                e.printStackTrace();
            }
        } else {
            // With no cached reply the list starts empty and is filled by the network reply.
            getNewsList();
        }
        // Runs whether or not a cached reply was found, so cached content is replaced once the
        // server answers.
        getNewsList();
        // tv_custom_city belongs to the popup, which is why initPopup has to run before initData.
        tv_custom_city.setText(channelEntity.getName());
        // Only this exact channel name shows the group strip and switches pull gestures to the
        // group requests.
        if (channelEntity.getName().equals("济宁")) {
            isJiNing = true;
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            isJiNing = false;
            mRecyclerView.setVisibility(View.GONE);
        }
        // timerTask is created once per fragment instance. On a later call, the existing task's
        // run is invoked directly on this thread and sends one 819 message.
        if(timerTask==null) {
            timerTask  = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(819);
                }
            };
        }else{
            timerTask.run();
        }
        // A new Timer is made on every call, and the handler cases cancel it together with
        // timerTask.
        timer = new Timer();
    }

    /**
     * Shared between initData, the handler cases and onDestroyView, which all call cancel on it.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Wires the location button, both pull directions, news row clicks, carousel page changes and
     * the popup rows. It relies on initView, initHeadView and initPopup having created those
     * views.
     */
    private void initEvent() {
        ll_start_location_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the city popup at the bottom of the window, using the list view to supply
                // the window it attaches to.
                popupWindow.showAtLocation(ptrl_newsList_areaFragment, Gravity.BOTTOM, 0, 0);
            }
        });
        // OnRefreshListener2 keeps the two gestures separate. Both branch on isJiNing, so group
        // channels page through the selected group.
        ptrl_newsList_areaFragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                if (isJiNing) {
                    getNewsList2(groupId);
                } else {
                    getNewsList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is raised before the request is queued, and getParams reads the field
                // later, so the request asks for the new page. The append methods lower it again
                // only on a network error.
                page++;
                if (isJiNing) {
                    getUpNewsList2(groupId);
                } else {
                    getUpNewsList();
                }
            }
        });
        // Positions count the two header rows, so news item k is at position k + 2; e.g. a tap at
        // position 5 opens myNewsList.get(3). Taps on the headers or past the end of the list are
        // ignored.
        ptrl_newsList_areaFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                if (position < 2 || position - 2 >= myNewsList.size()) {
                    return;
                }
                ContentEntity entity = myNewsList.get(position - 2);
                // tip picks the screen. Values 1 to 4 open a detail activity with cid, tip and id
                // passed as strings, 5 opens the item's link in a web view, and any other value
                // does nothing.
                switch (entity.getTip()) {
                    case 1:
                        intent = new Intent(getActivity(), DangeContentActivity.class);
                        intent.putExtra("cid", entity.getCid() + "");
                        intent.putExtra("tip", entity.getTip() + "");
                        intent.putExtra("id", entity.getId() + "");
                        startActivity(intent);
                        // After the screen opens, the item id is stored in the app cache under its
                        // own id, but only if that key is absent, and the list is redrawn.
                        if (AppApplication.getaCache().getAsString(entity.getId() + "") == null) {
                            AppApplication.getaCache().put(entity.getId() + "", entity.getId() + "", 21600);
                            myMainListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        intent = new Intent(getActivity(), PicPagerActivity.class);
                        intent.putExtra("cid", entity.getCid() + "");
                        intent.putExtra("tip", entity.getTip() + "");
                        intent.putExtra("id", entity.getId() + "");
                        startActivity(intent);
                        if (AppApplication.getaCache().getAsString(entity.getId() + "") == null) {
                            AppApplication.getaCache().put(entity.getId() + "", entity.getId() + "", 21600);
                            myMainListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        intent = new Intent(getActivity(), OnLineActivity.class);
                        intent.putExtra("cid", entity.getCid() + "");
                        intent.putExtra("tip", entity.getTip() + "");
                        intent.putExtra("id", entity.getId() + "");
                        startActivity(intent);
                        if (AppApplication.getaCache().getAsString(entity.getId() + "") == null) {
                            AppApplication.getaCache().put(entity.getId() + "", entity.getId() + "", 21600);
                            myMainListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 4:
                        intent = new Intent(getActivity(), ZhuanTiActivity.class);
                        intent.putExtra("cid", entity.getCid() + "");
                        intent.putExtra("tip", entity.getTip() + "");
                        intent.putExtra("id", entity.getId() + "");
                        startActivity(intent);
                        if (AppApplication.getaCache().getAsString(entity.getId() + "") == null) {
                            AppApplication.getaCache().put(entity.getId() + "", entity.getId() + "", 21600);
                            myMainListAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Tip 5 passes only the link, and these rows get no cache entry here.
                    case 5:
                        intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("link", entity.getLink());
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        // Keeps the caption and the 1-based counter in step with the pager; e.g. swiping to page
        // index 2 shows that item's title and "3".
        vp_spinner_head.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_describe_head.setText(mySpinner.get(position).getTitle());
                tv_position_head.setText((position + 1) + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // All eighteen popup rows route to this fragment's onClick, which tells them apart by view
        // id.
        ll_area_popup_dismiss.setOnClickListener(this);
        ll_area_popup_1.setOnClickListener(this);
        ll_area_popup_2.setOnClickListener(this);
        ll_area_popup_3.setOnClickListener(this);
        ll_area_popup_4.setOnClickListener(this);
        ll_area_popup_5.setOnClickListener(this);
        ll_area_popup_6.setOnClickListener(this);
        ll_area_popup_7.setOnClickListener(this);
        ll_area_popup_8.setOnClickListener(this);
        ll_area_popup_9.setOnClickListener(this);
        ll_area_popup_10.setOnClickListener(this);
        ll_area_popup_11.setOnClickListener(this);
        ll_area_popup_12.setOnClickListener(this);
        ll_area_popup_13.setOnClickListener(this);
        ll_area_popup_14.setOnClickListener(this);
        ll_area_popup_15.setOnClickListener(this);
        ll_area_popup_16.setOnClickListener(this);
        ll_area_popup_17.setOnClickListener(this);
    }

    /**
     * Builds the city picker once per view. The popup content is inflated without a parent and is
     * not part of the fragment's layout.
     */
    private void initPopup() {
        View view = View.inflate(getActivity(), R.layout.popup_location_areafragment, null);
        // The width fills the screen, and the height is a fixed 1240 pixels regardless of screen
        // size.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 1240);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Being focusable, with a background drawable set, lets the back key and outside touches
        // close the popup.
        popupWindow.setFocusable(true);
        ll_area_popup_dismiss = (LinearLayout) view.findViewById(R.id.ll_area_popup_dismiss);
        // This label shows the current channel name, which initData sets.
        tv_custom_city = (TextView) view.findViewById(R.id.tv_custom_city);
        ll_area_popup_1 = (LinearLayout) view.findViewById(R.id.ll_area_popup_1);
        ll_area_popup_2 = (LinearLayout) view.findViewById(R.id.ll_area_popup_2);
        ll_area_popup_3 = (LinearLayout) view.findViewById(R.id.ll_area_popup_3);
        ll_area_popup_4 = (LinearLayout) view.findViewById(R.id.ll_area_popup_4);
        ll_area_popup_5 = (LinearLayout) view.findViewById(R.id.ll_area_popup_5);
        ll_area_popup_6 = (LinearLayout) view.findViewById(R.id.ll_area_popup_6);
        ll_area_popup_7 = (LinearLayout) view.findViewById(R.id.ll_area_popup_7);
        ll_area_popup_8 = (LinearLayout) view.findViewById(R.id.ll_area_popup_8);
        ll_area_popup_9 = (LinearLayout) view.findViewById(R.id.ll_area_popup_9);
        ll_area_popup_10 = (LinearLayout) view.findViewById(R.id.ll_area_popup_10);
        ll_area_popup_11 = (LinearLayout) view.findViewById(R.id.ll_area_popup_11);
        ll_area_popup_12 = (LinearLayout) view.findViewById(R.id.ll_area_popup_12);
        ll_area_popup_13 = (LinearLayout) view.findViewById(R.id.ll_area_popup_13);
        ll_area_popup_14 = (LinearLayout) view.findViewById(R.id.ll_area_popup_14);
        ll_area_popup_15 = (LinearLayout) view.findViewById(R.id.ll_area_popup_15);
        ll_area_popup_16 = (LinearLayout) view.findViewById(R.id.ll_area_popup_16);
        ll_area_popup_17 = (LinearLayout) view.findViewById(R.id.ll_area_popup_17);
    }

    /**
     * 初始化通用接口
     */
    private void getNewsList() {
        // Loads the first page for the whole area and replaces the news list, the group strip and
        // the carousel. Volley delivers both callbacks on the main thread, and the error callback
        // and parse failures post case 0 to end the gesture.
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.news.example/service/GetContentList.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only a success reply is cached and parsed, and others post case 0.
                            if (jsonObject.getString("msg").equals("成功")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray newsList = data.getJSONArray("NewsList");
                                JSONArray twoListData = data.getJSONArray("areagroup");
                                // The whole reply is cached before its arrays are parsed. A reply
                                // whose later parsing fails is still what initData renders next
                                // time.
                                AppApplication.getaCache().put(channelEntity.getId() + channelEntity.getName(), jsonObject, 2592000);
                                if(twoListData.length()>0) {
                                    Gson gson = new Gson();
                                    twoList = gson.fromJson(twoListData.toString(), new TypeToken<List<JiNingTwoListEntity>>() {
                                    }.getType());
                                    if (twoList != null && twoList.size() > 0) {
                                        mTwoListAdapter = new GoodsTitleAdapter(getActivity(), twoList);
                                        mRecyclerView.setAdapter(mTwoListAdapter);
                                        mTwoListAdapter.setOnItemClickLitener(new GoodsTitleAdapter.OnItemClickLitener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                page=1;
                                                getNewsList2(twoList.get(position).getGroupid());
                                                groupId = twoList.get(position).getGroupid();
                                            }
                                        });
                                    }
                                }
                                // An empty NewsList leaves the current rows in place and sends no
                                // 273.
                                if (newsList.length() > 0) {
                                    Gson gson = new Gson();
                                    List<ContentEntity> temp = gson.fromJson(newsList.toString(), new TypeToken<List<ContentEntity>>() {
                                    }.getType());
                                    if (temp != null && temp.size() > 0) {
                                        myNewsList.clear();
                                        myNewsList.addAll(temp);
                                        // The fetched rows are also written to the local database
                                        // through DBUtil.
                                        DBUtil.insertOrReplaceIntxC(temp);
                                        handler.sendEmptyMessage(273);
                                    }
                                }
                                // Cleared before the checks, so a reply without carousel items
                                // empties it, and the hide branches below then set isSpinner to 2.
                                mySpinner.clear();
                                if (!data.isNull("spinnerList")) {
                                    JSONArray spinnerList = data.getJSONArray("spinnerList");
                                    if (spinnerList.length() > 0) {
                                        isSpinner = 1;
                                        for (int j = 0; j < spinnerList.length(); j++) {
                                            SpinnerListEntity listEntity = new SpinnerListEntity();
                                            listEntity.setTitle(spinnerList.getJSONObject(j).getString("title"));
                                            listEntity.setId(spinnerList.getJSONObject(j).getLong("id"));
                                            listEntity.setSign(spinnerList.getJSONObject(j).getInt("sign"));
                                            listEntity.setTip(spinnerList.getJSONObject(j).getInt("tip"));
                                            listEntity.setThum1(spinnerList.getJSONObject(j).getString("thum1"));
                                            listEntity.setLink(spinnerList.getJSONObject(j).getString("link"));
                                            listEntity.setDate(spinnerList.getJSONObject(j).getString("date"));
                                            listEntity.setCid(spinnerList.getJSONObject(j).getInt("cid"));
                                            if (!spinnerList.getJSONObject(j).getString("isover").equals("")) {
                                                listEntity.setIsover(Integer.valueOf(spinnerList.getJSONObject(j).getString("isover")));
                                            } else {
                                                listEntity.setIsover(3);
                                            }
                                            mySpinner.add(listEntity);
                                        }
                                        // Sent only after at least one item was added, which the
                                        // 546 case needs for mySpinner.get(0).
                                        handler.sendEmptyMessage(546);
                                    } else {
                                        rl_lunbo_main.setVisibility(View.GONE);
                                        isSpinner = 2;
                                    }
                                } else {
                                    rl_lunbo_main.setVisibility(View.GONE);
                                    isSpinner = 2;
                                }
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply still ends the refresh gesture.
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
            // Volley calls this when it builds the POST body, so page holds its value at send time
            // and not at the time the request was created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The channel name must be a key in MyData.area, and the id of the looked-up entry
                // becomes the area parameter.
                map.put("area", MyData.area.get(channelEntity.getName()).getId() + "");
                map.put("page", page + "");
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * 初始化二级接口
     */
    private void getNewsList2(String groupid) {
        // Same request as getNewsList with a groupid added. It replaces the list and the carousel
        // but leaves the group strip as it is.
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.news.example/service/GetContentList.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("msg").equals("成功")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray newsList = data.getJSONArray("NewsList");
                                // Writes to the same cache key as getNewsList, so initData next
                                // renders this group's reply.
                                AppApplication.getaCache().put(channelEntity.getId() + channelEntity.getName(), jsonObject, 2592000);
                                if (newsList.length() > 0) {
                                    Gson gson = new Gson();
                                    List<ContentEntity> temp = gson.fromJson(newsList.toString(), new TypeToken<List<ContentEntity>>() {
                                    }.getType());
                                    if (temp != null && temp.size() > 0) {
                                        myNewsList.clear();
                                        myNewsList.addAll(temp);
                                        DBUtil.insertOrReplaceIntxC(temp);
                                        handler.sendEmptyMessage(273);
                                    }
                                } else {
                                    // Unlike getNewsList, an empty page clears the list here, so a
                                    // group without news shows no rows.
                                    myNewsList.clear();
                                    handler.sendEmptyMessage(0);
                                }
                                // Carousel handling matches getNewsList.
                                mySpinner.clear();
                                if (!data.isNull("spinnerList")) {
                                    JSONArray spinnerList = data.getJSONArray("spinnerList");
                                    if (spinnerList.length() > 0) {
                                        isSpinner = 1;
                                        for (int j = 0; j < spinnerList.length(); j++) {
                                            SpinnerListEntity listEntity = new SpinnerListEntity();
                                            listEntity.setTitle(spinnerList.getJSONObject(j).getString("title"));
                                            listEntity.setId(spinnerList.getJSONObject(j).getLong("id"));
                                            listEntity.setSign(spinnerList.getJSONObject(j).getInt("sign"));
                                            listEntity.setTip(spinnerList.getJSONObject(j).getInt("tip"));
                                            listEntity.setThum1(spinnerList.getJSONObject(j).getString("thum1"));
                                            listEntity.setLink(spinnerList.getJSONObject(j).getString("link"));
                                            listEntity.setDate(spinnerList.getJSONObject(j).getString("date"));
                                            listEntity.setCid(spinnerList.getJSONObject(j).getInt("cid"));
                                            if (!spinnerList.getJSONObject(j).getString("isover").equals("")) {
                                                listEntity.setIsover(Integer.valueOf(spinnerList.getJSONObject(j).getString("isover")));
                                            } else {
                                                listEntity.setIsover(3);
                                            }
                                            mySpinner.add(listEntity);
                                        }
                                        handler.sendEmptyMessage(546);
                                    } else {
                                        rl_lunbo_main.setVisibility(View.GONE);
                                        isSpinner = 2;
                                    }
                                } else {
                                    rl_lunbo_main.setVisibility(View.GONE);
                                    isSpinner = 2;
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
                map.put("area", MyData.area.get(channelEntity.getName()).getId() + "");
                map.put("page", page + "");
                // Uses the groupid argument, not the groupId field, so the request follows the
                // tapped item even though the field is assigned after this method returns.
                map.put("groupid", groupid);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * Appends the next page for the whole area. The new rows go after the existing ones and are
     * neither cached nor written to the database.
     */
    private void getUpNewsList() {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.news.example/service/GetContentList.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("msg").equals("成功")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray newsList = data.getJSONArray("NewsList");
                                if (newsList.length() > 0) {
                                    Gson gson = new Gson();
                                    List<ContentEntity> temp = gson.fromJson(newsList.toString(), new TypeToken<List<ContentEntity>>() {
                                    }.getType());
                                    // No de-duplication is done, so rows from the reply are
                                    // appended exactly as they arrive.
                                    myNewsList.addAll(temp);
                                    handler.sendEmptyMessage(1092);
                                } else {
                                    handler.sendEmptyMessage(0);
                                }
                            } else {
                                // A non-success reply shows a toast and ends the gesture, but
                                // leaves page raised.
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
                        // A network error rolls page back so that the next pull-up asks for the
                        // same page again; e.g. if page 3 fails, page becomes 2, and the next
                        // pull-up requests 3.
                        page--;
                        handler.sendEmptyMessage(0);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("area", MyData.area.get(channelEntity.getName()).getId() + "");
                map.put("page", page + "");
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * Group version of the append, with the same paging and rollback and the groupid sent as well.
     */
    private void getUpNewsList2(String groupid) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.news.example/service/GetContentList.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("msg").equals("成功")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray newsList = data.getJSONArray("NewsList");
                                if (newsList.length() > 0) {
                                    Gson gson = new Gson();
                                    List<ContentEntity> temp = gson.fromJson(newsList.toString(), new TypeToken<List<ContentEntity>>() {
                                    }.getType());
                                    myNewsList.addAll(temp);
                                    handler.sendEmptyMessage(1092);
                                } else {
                                    // Unlike getUpNewsList, an empty page here also shows the
                                    // toast.
                                    ToastUtil.show(getActivity(), "后台无数据");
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
                        page--;
                        handler.sendEmptyMessage(0);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("area", MyData.area.get(channelEntity.getName()).getId() + "");
                map.put("page", page + "");
                map.put("groupid", groupid);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    /**
     * Casting the activity makes a missing AreaFragmentCallBack implementation fail at attach
     * time, with a message naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (AreaFragmentCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AreaFragmentCallBack");
        }
    }

    /**
     * Drops the reference to the host, and clickToUpdate needs it set again before it can notify
     * anyone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // 通过反射清空子 FragmentManager
        try {
            // Looks up the private mChildFragmentManager field of the support Fragment and sets it
            // to null on this instance. If the support library in use has no such field, the
            // RuntimeException below is thrown during detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pairs with onCreateView by cancelling the timer and unregistering the receiver registered
     * there.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
        getActivity().unregisterReceiver(myReceiver);
    }

    /**
     * Implemented by the host activity, whose areaChanged is called after a city is picked and
     * saved.
     */
    public interface AreaFragmentCallBack {
        void areaChanged();
    }

    /**
     * Registers on the activity for the single action below, so it must be unregistered while that
     * activity still exists.
     */
    private void registerBoradcastReceiver() {
        myReceiver = new MyReceiver();
        // 注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("sdChina.news.noImage");
        getActivity().registerReceiver(myReceiver, myIntentFilter);
    }

    /**
     * A non-static inner class, so it holds this fragment and reaches its adapters directly.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On this action both adapters are redrawn, so their rows are rebuilt.
            if (intent.getAction().equals("sdChina.news.noImage")) {
                myAreaHuanAdapter.notifyDataSetChanged();
                myMainListAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * The dismiss row only closes the popup, while each city row saves its choice through
     * clickToUpdate and then closes it. Ids not in the switch do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_area_popup_dismiss:
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_1:
                clickToUpdate(ll_area_popup_1, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_2:
                clickToUpdate(ll_area_popup_2, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_3:
                clickToUpdate(ll_area_popup_3, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_4:
                clickToUpdate(ll_area_popup_4, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_5:
                clickToUpdate(ll_area_popup_5, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_6:
                clickToUpdate(ll_area_popup_6, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_7:
                clickToUpdate(ll_area_popup_7, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_8:
                clickToUpdate(ll_area_popup_8, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_9:
                clickToUpdate(ll_area_popup_9, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_10:
                clickToUpdate(ll_area_popup_10, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_11:
                clickToUpdate(ll_area_popup_11, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_12:
                clickToUpdate(ll_area_popup_12, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_13:
                clickToUpdate(ll_area_popup_13, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_14:
                clickToUpdate(ll_area_popup_14, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_15:
                clickToUpdate(ll_area_popup_15, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_16:
                clickToUpdate(ll_area_popup_16, channelEntity, mListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_area_popup_17:
                clickToUpdate(ll_area_popup_17, channelEntity, mListener);
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Takes the city name from the row's first child, which must be a TextView. It renames the
     * channel, updates its CHANNEL_ENTITY row and tells the host, but does not reload this
     * fragment's lists itself.
     */
    private void clickToUpdate(LinearLayout linearLayout, ChannelEntity channelEntity, AreaFragmentCallBack mListener) {
        String name = ((TextView)linearLayout.getChildAt(0)).getText().toString();
        // With no channel nothing is saved and the host is not notified.
        if (channelEntity!=null) {
            channelEntity.setName(name);
            // The row is matched by the id passed as a string. ID, ORDER_ID and SELECTED are
            // written back from the entity as they are, next to the new NAME.
            com.example.topnewgrid.db.DBUtil
                .getInstance(getActivity())
                .mSQLiteDatabase
                .execSQL("UPDATE CHANNEL_ENTITY SET ID=?,NAME=?,ORDER_ID=?,SELECTED=? WHERE ID=?;",
                        new Object[]{channelEntity.getId(), channelEntity.getName(), channelEntity.getOrderId(), channelEntity.getSelected(), channelEntity.getId() + ""});
            // mListener must be non-null, so this only works while the fragment is attached.
            mListener.areaChanged();
        }
    }


}
