/*
 * Shows a paged list of pushed content items fetched from a web service and appends each page to
 * the end of a pull-to-refresh list. onCreate sets up the views, adapter and listeners, then
 * requests page 1. Each later pull-up increments page and requests the next page. Volley replies
 * are parsed with org.json and Gson, new items are appended to myData, which the adapter shares,
 * and a Handler message then redraws the list and ends the pull animation. Tapping a row opens a
 * screen chosen by the item's tip value, and a stored preference sets the alpha of a covering
 * view.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telririo.com.adapter.MyMainListAdapter;
import telririo.com.app.AppApplication;
import telririo.com.entity.ContentEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushListActivity extends ActionBarActivity {
    private LinearLayout ll_back_activity; //返回按钮
    private PullToRefreshListView ptrl_push_list_activity;
    private MyMainListAdapter myMainListAdapter;
    /**
     * Owned here and shared by reference with the adapter; the code only appends to it, so earlier
     * rows keep their positions.
     */
    private List<ContentEntity> myData;
    /**
     * Number of the last page requested: it starts at 1 for the load in onCreate and is
     * decremented when a request fails.
     */
    private int page = 1; //分页
    /**
     * True while a pull-up load is in flight, so a second pull cannot request another page until
     * the handler clears it.
     */
    private boolean isRefresh = false;
    private View view_sunOrNight_publishlist; //日夜间显示的图像
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_list);
        getSupportActionBar().hide();
        // initView must run first, because initData and initEvent both use the list view it looks
        // up.
        initView();
        initData();
        initEvent();
        // Loads the first page directly, not through the pull-up path, so isRefresh stays false
        // for this request.
        getPushList(""+page);
        initSunNight();
    }
    @Override
    public void onResume(){
        super.onResume();
        // Umeng analytics session tracking, paired with the MobclickAgent.onPause call in onPause
        // below.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void initView() {
        ptrl_push_list_activity = (PullToRefreshListView) findViewById(R.id.ptrl_push_list_activity);
        // Only the end gesture is enabled, so loading goes through onPullUpToRefresh and the
        // pull-down callback has no body.
        ptrl_push_list_activity.setMode(PullToRefreshBase.Mode.PULL_FROM_END); //上拉加载
        ll_back_activity = (LinearLayout) findViewById(R.id.ll_back_activity);
        view_sunOrNight_publishlist = findViewById(R.id.view_sunOrNight_publishlist);
    }

    private void initData() {
        myData = new ArrayList<>();
        // The adapter holds this same list, so appending to myData and calling
        // notifyDataSetChanged is enough to show new rows.
        myMainListAdapter = new MyMainListAdapter(this, myData);
        ptrl_push_list_activity.setAdapter(myMainListAdapter);
    }

    private void initEvent() {
        ptrl_push_list_activity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after page 1 has loaded, a pull sets page to 2 and requests it; a
                // second pull before the reply arrives only ends its pull animation through 546.
                if (!isRefresh){
                    page++;
                    getPushList(""+page);
                    isRefresh = true;
                }else{
                    handler.sendEmptyMessage(546);
                }
            }
        });
        //ListView点击事件
        ptrl_push_list_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Subtracts one because the pull-to-refresh ListView puts its header view at
                // position 0, so list position n maps to myData index n - 1.
                ContentEntity contentEntity = myData.get(position - 1);
                // Cases 1 to 4 pass cid, tip and id as strings to a screen picked by tip and
                // record the id in the app cache; any other tip value does nothing.
                switch (contentEntity.getTip()){
                    case 1:
                        Intent biaozhun = new Intent(PushListActivity.this,DangeContentActivity.class);
                        biaozhun.putExtra("cid",""+contentEntity.getCid());//父级列表id
                        biaozhun.putExtra("tip",""+contentEntity.getTip());//类型
                        biaozhun.putExtra("id",""+contentEntity.getId());
                        startActivity(biaozhun);
                        //如果在缓存中有数据，那么就不用在处理了
                        if (AppApplication.getaCache().getAsString(""+contentEntity.getId())==null){
                            // Stores the id under itself with 86400 as the lifetime argument, then
                            // redraws the rows.
                            AppApplication.getaCache().put(""+contentEntity.getId(),""+contentEntity.getId(),86400);
                            myMainListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        Intent tupian = new Intent(PushListActivity.this,PicPagerActivity.class);
                        tupian.putExtra("cid",""+contentEntity.getCid());//父级列表id
                        tupian.putExtra("tip",""+contentEntity.getTip());//类型
                        tupian.putExtra("id",""+contentEntity.getId());
                        startActivity(tupian);
                        if (AppApplication.getaCache().getAsString(""+contentEntity.getId())==null){
                            AppApplication.getaCache().put(""+contentEntity.getId(),""+contentEntity.getId(),86400);
                            myMainListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        Intent line = new Intent(PushListActivity.this,OnLineActivity.class);
                        line.putExtra("cid",""+contentEntity.getCid());//父级列表id
                        line.putExtra("tip",""+contentEntity.getTip());//类型
                        line.putExtra("id",""+contentEntity.getId());
                        startActivity(line);
                        if (AppApplication.getaCache().getAsString(""+contentEntity.getId())==null){
                            AppApplication.getaCache().put(""+contentEntity.getId(),""+contentEntity.getId(),86400);
                            myMainListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 4:
                        Intent zhuanti = new Intent(PushListActivity.this,ZhuanTiActivity.class);
                        zhuanti.putExtra("cid",""+contentEntity.getCid());//父级列表id
                        zhuanti.putExtra("tip",""+contentEntity.getTip());//类型
                        zhuanti.putExtra("id",""+contentEntity.getId());
                        startActivity(zhuanti);
                        if (AppApplication.getaCache().getAsString(""+contentEntity.getId())==null){
                            AppApplication.getaCache().put(""+contentEntity.getId(),""+contentEntity.getId(),86400);
                            myMainListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 5:
                        Intent wailian = new Intent(PushListActivity.this,WebViewActivity.class);
                        // External links pass only the link to the web view screen and are not
                        // recorded in the cache.
                        wailian.putExtra("link",contentEntity.getLink());
                        startActivity(wailian);
                        break;
                    default:
                        break;
                }
            }
        });
        //返回上一页面
        ll_back_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    //日夜间模式的选择
    private void initSunNight() {
        // An unset preference reads as true, which leaves the overlay fully transparent; false
        // makes it half opaque over the list.
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if(sunOrNight){
            view_sunOrNight_publishlist.setAlpha(0f);
        }else{
            view_sunOrNight_publishlist.setAlpha(0.5f);
        }
    }
    /**
     * Both request callbacks report here by message code instead of touching the list and its
     * flags directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 273: //有新数据
                    // Every case ends the pull animation, but only new data also redraws the list.
                    myMainListAdapter.notifyDataSetChanged();
                    ptrl_push_list_activity.onRefreshComplete();
                    isRefresh = false;
                    break;
                case 0: //请求发生了异常
                    ptrl_push_list_activity.onRefreshComplete();
                    isRefresh = false;
                    break;
                case 546: //没有更多数据或正在加载
                    ptrl_push_list_activity.onRefreshComplete();
                    break;
            }
        }
    };
    //获取推送列表
    private void getPushList(final String page){
        String url = "http://app.newsportal.example/service/GetPushList.ashx";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("aaaaaaaa",s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    // Any status other than 1 is handled the same way as an empty page.
                    if (status==1){
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray pushlist = data.getJSONArray("pushlist");
                        Gson gson = new Gson();
                        // The anonymous TypeToken keeps the List<ContentEntity> element type,
                        // which a plain class literal would lose to erasure.
                        List<ContentEntity> temp = gson.fromJson(pushlist.toString(), new TypeToken<List<ContentEntity>>() {}.getType());
                        // An empty or null page is no more data: the list stays as it was.
                        if (temp!=null&&temp.size()>0){
                            myData.addAll(temp);
                            handler.sendEmptyMessage(273);
                        }else{
                            handler.sendEmptyMessage(546);
                        }
                    }else{
                        handler.sendEmptyMessage(546);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON ends the pull and clears isRefresh, but leaves page
                    // unchanged.
                    handler.sendEmptyMessage(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request rolls back page, so the next pull asks for the same page again.
                PushListActivity.this.page--;
                Toast.makeText(PushListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(0);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                // page here is the string parameter, which shadows the field; that is why the
                // error listener writes PushListActivity.this.page.
                map.put("page",page);
                return map;
            }
        };
        // Adds the request to the app's shared Volley queue; the call returns at once, and the
        // listeners above run when the reply arrives.
        AppApplication.getMyApplication().getRequestQueue().add(stringRequest);
    }
}
