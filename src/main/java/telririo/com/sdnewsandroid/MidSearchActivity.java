/*
 * Shows news search results in a pull-to-refresh list whose header holds an image banner, starting
 * from a channel id and keyword taken from the launching intent. A search (the button or a
 * pull-down) posts cid, key and page to the content-list service, replaces the rows and rebuilds
 * the banner fragments, while a pull-up posts the next page and appends rows. The Volley listeners
 * fill the shared myData and spinnerData lists and then send a message to the handler, which
 * redraws the adapters, ends the pull animation and hides the progress dialog. Tapping a row opens
 * a screen chosen by the row's tip and records its id in the app cache, and a rightward swipe or
 * the back area closes the screen.
 */
package telririo.com.sdnewsandroid;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telririo.com.adapter.MyWebImgAdapter;
import telririo.com.adapter.MySearchListAdapter;
import telririo.com.app.AppApplication;
import telririo.com.entity.ContentEntity;
import telririo.com.entity.SpinnerListEntity;
import telririo.com.fragment.ZhuanTiHuandengFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View listeners, Volley response listeners and the handler all run on the main thread, so the
 * fields below are read and written without locking.
 */
public class MidSearchActivity extends ActionBarActivity {

    /**
     * Channel id from the launching intent. It is written only in getIntentData and is sent
     * unchanged with every request.
     */
    private String cid;
    /**
     * The keyword is static, so its value is shared by all instances of this activity and outlives
     * them. getIntentData overwrites it on each create, and a search with typed text replaces it.
     * Pull requests and a blank-field search reuse it.
     */
    public static String key;

    /**
     * Created lazily by showProgressDialog and then reused. Only button searches show it, but the
     * handler dismisses it for every completion message except the banner one.
     */
    private ProgressDialog proDialog;
    private Button btn_search_mid;
    private EditText et_search_mid;
    private ImageView iv_delete_text_mid;
    private PullToRefreshListView ptrl_keyList_Activity;

    private MySearchListAdapter mySearchListAdapter;
    /**
     * Responses clear and append to this list in place and then notify the adapter built from it
     * in initData, so the field must keep pointing at the same list.
     */
    private List<ContentEntity> myData;

    /**
     * Banner pages for the header pager, one fragment per spinnerList entry of the last successful
     * search.
     */
    private List<Fragment> spinnerData;
    private MyWebImgAdapter myMidSearchHuanAdapter;

    private RelativeLayout rl_container_minActivity;
    private LinearLayout ll_back_midActivity;

    /**
     * The page number starts at 1. Pull-down and each search set it back to 1, and
     * pull-up increments it before the request is sent.
     */
    private int page = 1;

    private boolean isRefreshDown = false;

    /**
     * This pager lives inside the list header inflated in initView, not in the activity layout
     * itself.
     */
    private ViewPager vp_huanDeng_midSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mid_search);

        // The back area and the right swipe below stand in for the hidden action bar.
        getSupportActionBar().hide();

        // This must run before initData, which hands key to the list adapter, and before
        // initEditHint, which reads it.
        getIntentData();

        // Views must exist before initData attaches adapters and initEvent adds listeners.
        // onCreate sends no request itself, so rows first arrive after the search button or a
        // pull.
        initView();
        initData();
        initEvent();
        initEditHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports foreground time to the analytics library and must stay paired with the onPause
        // call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        myData = new ArrayList<>();
        // The adapter receives the keyword here, and later searches update MySearchListAdapter.key
        // statically instead of rebuilding the adapter.
        mySearchListAdapter = new MySearchListAdapter(this,myData,key);
        ptrl_keyList_Activity.setAdapter(mySearchListAdapter);

        spinnerData = new ArrayList<>();
        // The banner fragments are managed by this activity's support fragment manager.
        myMidSearchHuanAdapter = new MyWebImgAdapter(getSupportFragmentManager(),spinnerData);
        vp_huanDeng_midSearch.setAdapter(myMidSearchHuanAdapter);

    }

    private void initView() {
        rl_container_minActivity = (RelativeLayout) findViewById(R.id.rl_container_minActivity);
        btn_search_mid = (Button) findViewById(R.id.btn_search_mid);
        et_search_mid = (EditText) findViewById(R.id.et_search_mid);
        iv_delete_text_mid = (ImageView) findViewById(R.id.iv_delete_text_mid);
        ll_back_midActivity = (LinearLayout) findViewById(R.id.ll_back_midActivity);
        ptrl_keyList_Activity = (PullToRefreshListView) findViewById(R.id.ptrl_keyList_Activity);
        // BOTH enables pull-down (a new search from page 1) and pull-up (the next page), and each
        // is dispatched to the OnRefreshListener2 set in initEvent.
        ptrl_keyList_Activity.setMode(PullToRefreshBase.Mode.BOTH);
        // The header is inflated without a parent and added to the inner ListView, which is why
        // the pager is looked up in head_view and not through the activity's findViewById.
        View head_view = View.inflate(this,R.layout.head_mid_search_list,null);

        vp_huanDeng_midSearch = (ViewPager) head_view.findViewById(R.id.vp_huanDeng_midSearch);
        ptrl_keyList_Activity.getRefreshableView().addHeaderView(head_view);
    }

    private void initEvent() {
        btn_search_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) MidSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token comes from whichever view currently has focus.
                imm.hideSoftInputFromWindow(MidSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // A blank field repeats the search with the current key, while typed text becomes
                // the new key. Example: with key "rain" from the intent and the field left blank,
                // the request sends key=rain and page=1. Typing "snow" sends key=snow, and snow is
                // then stored in both static key fields so later pulls use it.
                if(et_search_mid.getText().toString().length() < 1) {
                    page = 1;
                    getSearchList(cid,key,page + "");
                } else {
                    page = 1;
                    getSearchList(cid,et_search_mid.getText().toString(),page + "");
                    // This is set after the request is queued, but the request already received
                    // the text as its own argument.
                    key = et_search_mid.getText().toString();
                    MySearchListAdapter.key = key;
                }
                // Showing the dialog after queueing still comes before any dismiss, because Volley
                // posts the response to the main thread and it runs only after this click handler
                // returns.
                showProgressDialog();
            }
        });

        iv_delete_text_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is cleared. key keeps its value, so a following blank search
                // repeats the last one.
                et_search_mid.setText("");
                iv_delete_text_mid.setVisibility(View.INVISIBLE);
            }
        });

        //返回
        ll_back_midActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_container_minActivity.setOnTouchListener(new View.OnTouchListener() {
            // startX and startY are captured on DOWN and compared with the end point on the UP of
            // the same gesture.
            private float startX,endX,startY,endY;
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

                        // Distances are in pixels. Worked example: DOWN at (100,200) and UP at
                        // (180,230) give xx=80 and yy=30. The move is mostly horizontal and
                        // endX-startX=80 exceeds 50, so the screen finishes. The same move to the
                        // left gives -80 and is ignored, as is any mostly vertical drag.
                        float xx = Math.abs(endX - startX);
                        float yy = Math.abs(endY - startY);

                        if(xx > yy) {
                            if((endX - startX) > 50) {
                                //向右滑动
                                finish();
                            }
                        }
                        break;
                }
                // Returning true for every event, ACTION_DOWN included, keeps this view receiving
                // the matching ACTION_UP. Without the UP event the swipe above could never be
                // measured.
                return true;
            }
        });

        ptrl_keyList_Activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions count the header rows, so subtracting 2 maps a tapped row to its
                // index in myData, with one of those rows being head_view from initView. A tap on
                // a header row is no news and is ignored. If the number of headers changes, this
                // offset must change with it.
                if (position < 2) {
                    return;
                }
                ContentEntity contentEntity = myData.get(position - 2);
                // tip picks the target screen. 5 opens the link in a web view, and 1 to 4 pass
                // cid, tip and id as strings to their own screen. Any other value does nothing.
                switch (contentEntity.getTip()) {
                    case 5://外链
                        Intent waiLianIntent = new Intent(MidSearchActivity.this,WebViewActivity.class);
                        // External-link rows pass only the link. No cache entry is written and the
                        // list is not redrawn.
                        waiLianIntent.putExtra("link", contentEntity.getLink());
                        startActivity(waiLianIntent);
                        break;
                    case 1://标准新闻

                        Intent biaozhun = new Intent(MidSearchActivity.this,DangeContentActivity.class);

                        biaozhun.putExtra("cid",contentEntity.getCid() + "");
                        biaozhun.putExtra("tip",contentEntity.getTip() + "");
                        biaozhun.putExtra("id",contentEntity.getId() + "");
                        startActivity(biaozhun);
                        //取出缓存里面存储的key，如果为空，进行存入
                        if(AppApplication.getaCache().getAsString(contentEntity.getId() + "") == null) {
                            //存入缓存，并且设置缓存时间
                            AppApplication.getaCache().put(contentEntity.getId() + "", contentEntity.getId() + "", 60 * 60 * 24 / 4);
                            // The entry is keyed and valued by the id string and is written only
                            // when none exists for that id. Its lifetime argument is 60*60*24/4 =
                            // 21600, in the cache's own unit. The list is redrawn only after such
                            // a write.
                            mySearchListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2://图集新闻

                        Intent tupian = new Intent(MidSearchActivity.this,PicPagerActivity.class);
                        tupian.putExtra("cid",contentEntity.getCid() + "");
                        tupian.putExtra("tip",contentEntity.getTip() + "");
                        tupian.putExtra("id",contentEntity.getId() + "");
                        startActivity(tupian);
                        //取出缓存里面存储的key，如果为空，进行存入
                        if(AppApplication.getaCache().getAsString(contentEntity.getId() + "") == null) {
                            //存入缓存，并且设置缓存时间
                            AppApplication.getaCache().put(contentEntity.getId() + "", contentEntity.getId() + "", 60 * 60 * 24 / 4);
                            // Same first-open cache write and redraw as the standard-news case.
                            mySearchListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 3://在线访谈

                        Intent line = new Intent(MidSearchActivity.this,OnLineActivity.class);
                        line.putExtra("cid",contentEntity.getCid() + "");
                        line.putExtra("tip",contentEntity.getTip() + "");
                        line.putExtra("id",contentEntity.getId() + "");
                        startActivity(line);
                        //取出缓存里面存储的key，如果为空，进行存入
                        if(AppApplication.getaCache().getAsString(contentEntity.getId() + "") == null) {
                            //存入缓存，并且设置缓存时间
                            AppApplication.getaCache().put(contentEntity.getId() + "", contentEntity.getId() + "", 60 * 60 * 24 / 4);
                            // Same first-open cache write and redraw as the standard-news case.
                            mySearchListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 4://专题

                        Intent zhuanti = new Intent(MidSearchActivity.this,ZhuanTiActivity.class);
                        zhuanti.putExtra("cid",contentEntity.getCid() + "");
                        zhuanti.putExtra("tip",contentEntity.getTip() + "");
                        zhuanti.putExtra("id",contentEntity.getId() + "");
                        startActivity(zhuanti);

                        //取出缓存里面存储的key，如果为空，进行存入
                        if(AppApplication.getaCache().getAsString(contentEntity.getId() + "") == null) {
                            //存入缓存，并且设置缓存时间
                            AppApplication.getaCache().put(contentEntity.getId() + "", contentEntity.getId() + "", 60 * 60 * 24 / 4);
                            // Same first-open cache write and redraw as the standard-news case.
                            mySearchListAdapter.notifyDataSetChanged();
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        ptrl_keyList_Activity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging, and getSearchList replaces the rows instead of
                // appending.
                page = 1;
                getSearchList(cid,key,page + "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!isRefreshDown) {
                    // page is incremented before sending so the request asks for the next page. On
                    // a network error, getMoreList's error listener decrements it again. Example:
                    // after a search page=1, a pull-up sends page=2, a timeout drops page back to
                    // 1, and the next pull-up sends 2 again.
                    page++;
                    getMoreList(cid, key, page + "");
                }
            }
        });

    }

    private void getIntentData() {
        Intent intent = getIntent();
        if(intent != null) {
            // getStringExtra returns null for a missing extra, so a launch without "key" also
            // clears the static key.
            cid = intent.getStringExtra("cid");
            key = intent.getStringExtra("key");
        }
    }

    private void initEditHint() {
        // The hint shows the incoming keyword only if it is non-null and non-empty. The field text
        // stays empty, so pressing search at once reuses key.
        if(key != null) {
            if(key.length() > 0) {
                et_search_mid.setHint(key);
            }
        }
    }

    /**
     * Receives the completion messages from the response listeners. Every case ends the
     * pull-to-refresh animation, every case except the banner one dismisses the dialog, and the
     * two list cases redraw the result list. The handler is created on the main thread, so it runs
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ptrl_keyList_Activity.onRefreshComplete();
                    dismissProgressDialog();
                    break;
                case 273:
                    mySearchListAdapter.notifyDataSetChanged();
                    ptrl_keyList_Activity.onRefreshComplete();
                    dismissProgressDialog();
                    break;
                case 546:
                    mySearchListAdapter.notifyDataSetChanged();
                    ptrl_keyList_Activity.onRefreshComplete();
                    dismissProgressDialog();
                    break;
                case 819:
                    // Only this case changes the pager's visibility, setting it visible once
                    // banner fragments exist.
                    vp_huanDeng_midSearch.setVisibility(View.VISIBLE);
                    myMidSearchHuanAdapter.notifyDataSetChanged();
                    ptrl_keyList_Activity.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Runs a fresh search for one page. On status 1 it replaces myData and rebuilds spinnerData.
     * On any other status it shows a toast and leaves the old rows. Each outcome sends one handler
     * message that ends the refresh, and a non-empty banner list sends a second one. The
     * parameters shadow the fields, so getParams sends the values passed in at call time.
     */
    private void getSearchList(final String cid,final String key,final String page) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://app.news.example/service/GetContentList.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("aaaaaaaa",s);

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            // Only status 1 counts as success. Rows are cleared here and not
                            // before the request, so a failed search keeps the previous results
                            // visible.
                            if(status == 1) {
                                myData.clear();
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray newsList = data.getJSONArray("NewsList");
                                // Every listed field must be present with a usable type, because
                                // getString, getInt and getLong throw JSONException otherwise. The
                                // loop then stops with the earlier rows already added.
                                for (int i = 0;i < newsList.length();i ++) {
                                    JSONObject jsonObject1 = newsList.getJSONObject(i);
                                    ContentEntity contentEntity = new ContentEntity();
                                    contentEntity.setTitle(jsonObject1.getString("title"));
                                    contentEntity.setId(jsonObject1.getLong("id"));
                                    contentEntity.setSign(jsonObject1.getInt("sign"));
                                    contentEntity.setTip(jsonObject1.getInt("tip"));
                                    contentEntity.setThum1(jsonObject1.getString("thum1"));
                                    contentEntity.setThum2(jsonObject1.getString("thum2"));
                                    contentEntity.setThum3(jsonObject1.getString("thum3"));
                                    contentEntity.setLink(jsonObject1.getString("link"));
                                    contentEntity.setDate(jsonObject1.getString("date"));
                                    contentEntity.setCid(jsonObject1.getInt("cid"));
                                    // isover is read as a string for rows here but as an int for
                                    // banners below.
                                    contentEntity.setIsover(jsonObject1.getString("isover"));
                                    myData.add(contentEntity);
                                }
                                // The list is told at once that its rows were replaced, so that no
                                // layout pass meets the new rows with the old views. The list
                                // message goes out before the banner data is parsed. A missing or
                                // malformed "spinnerList" throws into the catch below, but by then
                                // the results are already shown and the message that dismisses the
                                // dialog is already sent.
                                mySearchListAdapter.notifyDataSetChanged();
                                handler.sendEmptyMessage(273);
                                // A new search shows only its own banners.
                                spinnerData.clear();
                                myMidSearchHuanAdapter.notifyDataSetChanged();


                                JSONArray spinnerList = data.getJSONArray("spinnerList");
                                // An empty array leaves spinnerData empty and sends no banner
                                // message.
                                if(spinnerList != null && spinnerList.length() > 0) {
                                    for (int i = 0;i < spinnerList.length();i++) {
                                        JSONObject jsonObject2 = spinnerList.getJSONObject(i);
                                        SpinnerListEntity spinnerListEntity = new SpinnerListEntity();
                                        spinnerListEntity.setCid(jsonObject2.getInt("cid"));
                                        spinnerListEntity.setDate(jsonObject2.getString("date"));
                                        spinnerListEntity.setId(jsonObject2.getLong("id"));
                                        spinnerListEntity.setIsover(jsonObject2.getInt("isover"));
                                        spinnerListEntity.setLink(jsonObject2.getString("link"));
                                        spinnerListEntity.setSign(jsonObject2.getInt("sign"));
                                        spinnerListEntity.setThum1(jsonObject2.getString("thum1"));
                                        spinnerListEntity.setTip(jsonObject2.getInt("tip"));
                                        spinnerListEntity.setTitle(jsonObject2.getString("title"));

                                        Fragment fragment = new ZhuanTiHuandengFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("spinner",spinnerListEntity);
                                        // Each fragment gets its index and the total as strings.
                                        // With 3 banners they receive position "0", "1" and "2",
                                        // each with sumCount "3".
                                        bundle.putString("position",i + "");
                                        bundle.putString("sumCount",spinnerList.length() + "");
                                        fragment.setArguments(bundle);
                                        spinnerData.add(fragment);
                                    }
                                    myMidSearchHuanAdapter.notifyDataSetChanged();
                                    // Sent after all fragments are added, so the handler's redraw
                                    // sees the full set.
                                    handler.sendEmptyMessage(819);
                                }


                            } else {
                                // Non-success status: the rows are untouched, a toast is shown,
                                // and message 0 ends the refresh and hides the dialog.
                                Toast.makeText(MidSearchActivity.this,"已无数据",Toast.LENGTH_SHORT).show();
                                handler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The rows may already be cleared or part filled: the list is told at once.
                            mySearchListAdapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(0);
                        }

                }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server error: the rows are untouched and page is not changed, since
                // every search restarts at 1.
                Toast.makeText(MidSearchActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(0);
            }
        }){
            // Volley calls this while building the POST body and form-encodes the three values.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("cid", cid);
                map.put("key", key);
                map.put("page", page);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(stringRequest);

    }

    /**
     * Loads one more page and appends it to myData without clearing. Any banners in the response
     * are ignored. Rows are added inside the response listener, and the list is redrawn when the
     * handler processes the completion message.
     */
    private void getMoreList(final String cid,final String key,final String page) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://app.news.example/service/GetContentList.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {


                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            if(status == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray newsList = data.getJSONArray("NewsList");
                                for (int i = 0;i < newsList.length();i ++) {
                                    JSONObject jsonObject1 = newsList.getJSONObject(i);
                                    ContentEntity contentEntity = new ContentEntity();
                                    contentEntity.setTitle(jsonObject1.getString("title"));
                                    contentEntity.setId(jsonObject1.getLong("id"));
                                    contentEntity.setSign(jsonObject1.getInt("sign"));
                                    contentEntity.setTip(jsonObject1.getInt("tip"));
                                    contentEntity.setThum1(jsonObject1.getString("thum1"));
                                    contentEntity.setThum2(jsonObject1.getString("thum2"));
                                    contentEntity.setThum3(jsonObject1.getString("thum3"));
                                    contentEntity.setLink(jsonObject1.getString("link"));
                                    contentEntity.setDate(jsonObject1.getString("date"));
                                    contentEntity.setCid(jsonObject1.getInt("cid"));
                                    contentEntity.setIsover(jsonObject1.getString("isover"));
                                    myData.add(contentEntity);
                                }
                                handler.sendEmptyMessage(546);
                            } else {
                                Toast.makeText(MidSearchActivity.this,"已无数据",Toast.LENGTH_SHORT).show();
                                handler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error still sends the list-redraw message, because rows
                            // added before the failing entry are already in myData.
                            handler.sendEmptyMessage(546);
                        }

                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MidSearchActivity.this.page--;    //失败的页下次重新请求
                Toast.makeText(MidSearchActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(0);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("cid", cid);
                map.put("key", key);
                map.put("page", page);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(stringRequest);

    }

    /**
     * The dialog is reconfigured on every call, even when reused. It is not cancelable, so the
     * handler's dismiss is what closes it.
     */
    private void showProgressDialog() {

        if(proDialog == null) {
            proDialog = new ProgressDialog(MidSearchActivity.this);
        }
        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proDialog.setIndeterminate(false);
        proDialog.setCancelable(false);
        proDialog.setMessage("请稍候...");
        proDialog.show();
    }

    private void dismissProgressDialog() {
        // Sessions that only use pulls reach here with proDialog still null, and the call is
        // skipped.
        if(proDialog != null) {
            proDialog.dismiss();
        }
    }

}
