/*
 * Shows the signed-in user's comments in a list that grows one page at a time. onCreate finds the
 * views, builds the adapter over myData, attaches the scroll listener and then requests the first
 * page. Each request posts uid and the current page, and a successful response appends its items
 * to myData. The page, isLoading and isEnd fields are shared between the scroll listener and the
 * Volley callbacks: the listener only advances page when no request is in flight and the end has
 * not been reached, and the error callback steps page back so the same page is asked for again. A
 * translucent overlay is dimmed for night mode from the "sunOrNight" preference.
 */
package telririo.com.sdnewsandroid;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telririo.com.adapter.MyUserCommentAdapter;
import telririo.com.app.AppApplication;
import telririo.com.entity.UserComment;
import telririo.com.url.SdNewsUrl;
import telririo.com.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论: the signed-in user's comments, a page at a time (GetUserCommentList uid, page).
 */
public class CommentActivity extends ActionBarActivity {

    private TextView tv_back_commentActivity;
    private ListView lv_comment_commentActivity;
    private View view_sunOrNight_comment;
    /**
     * Backing list shared with the adapter; responses append to it in place, so
     * notifyDataSetChanged shows new rows without replacing the adapter.
     */
    private List<UserComment> myData;
    private MyUserCommentAdapter myUserCommentAdapter;
    private String uid;
    /**
     * Page number sent to the server, starting at 1; it is raised before each scroll-triggered
     * request and lowered again on a network error.
     */
    private int page = 1;
    /**
     * Set true when a request is queued and cleared in both callbacks, so a second scroll to the
     * bottom cannot queue a duplicate request for the same page.
     */
    private boolean isLoading = false;  //正在加载
    /**
     * Only ever set to true, so once the server returns an empty page or a non-1 status, no
     * further pages are requested while this activity lives.
     */
    private boolean isEnd = false;      //已无更多评论

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        getSupportActionBar().hide();
        initView();
        initData();
        initEvent();
        // Runs after initData so that uid is read and the adapter is attached before the first
        // response arrives.
        getUserComment();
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
        tv_back_commentActivity = (TextView) findViewById(R.id.tv_back_commentActivity);
        lv_comment_commentActivity = (ListView) findViewById(R.id.lv_comment_commentActivity);
        view_sunOrNight_comment = findViewById(R.id.view_sunOrNight_comment);
    }

    private void initData() {
        // Read once here; every page request uses this value.
        uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
        myData = new ArrayList<>();
        myUserCommentAdapter = new MyUserCommentAdapter(this, myData);
        lv_comment_commentActivity.setAdapter(myUserCommentAdapter);
    }

    private void initEvent() {
        tv_back_commentActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //滑到底部加载下一页
        lv_comment_commentActivity.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 10 rows loaded, the last visible position must be 9 (size - 1)
                // when scrolling stops; then page goes from 1 to 2 and the next page is requested.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == myData.size() - 1
                        && !isLoading && !isEnd) {
                    // Raised before the request is built so that getParams sends the new value;
                    // onErrorResponse undoes it.
                    page++;
                    getUserComment();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initSunNight() {
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight) {
            view_sunOrNight_comment.setAlpha(0f);
        } else {
            view_sunOrNight_comment.setAlpha(0.5f);
        }
    }

    private void getUserComment() {
        isLoading = true;
        StringRequest request = new StringRequest(Request.Method.POST, SdNewsUrl.url_get_user_comment, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Cleared before parsing, so a JSONException below does not block later page
                // loads.
                isLoading = false;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Any status other than 1 is treated as the end of the list, not as an error.
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray commentlist = jsonObject.getJSONObject("data").getJSONArray("commentlist");
                        List<UserComment> temp = new Gson().fromJson(commentlist.toString(),
                                new TypeToken<List<UserComment>>() {
                                }.getType());
                        // An empty page ends paging; the toast reads "暂无评论" on page 1 and "已无更多评论"
                        // on later pages.
                        if (temp.size() == 0) {
                            isEnd = true;
                            ToastUtil.show(CommentActivity.this, page == 1 ? "暂无评论" : "已无更多评论");
                        }
                        myData.addAll(temp);
                        myUserCommentAdapter.notifyDataSetChanged();
                    } else {
                        isEnd = true;
                        ToastUtil.show(CommentActivity.this, page == 1 ? "暂无评论" : "已无更多评论");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLoading = false;
                // Undoes the increment so the next scroll to the bottom retries the same page;
                // after a failed first request page becomes 0, and the next increment brings it
                // back to 1.
                page--;
                ToastUtil.show(CommentActivity.this, "网络异常");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds these form fields when it sends the request, so they carry the
                // values of uid and page at that moment.
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("page", page + "");
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }
}
