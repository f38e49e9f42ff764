/*
 * Shows one live-news item: the cid, tip and id extras from the Intent are posted to fetch a
 * header object (Tip3), and once it arrives the title, summary and author are filled and the entry
 * list is loaded from a source chosen by whether the header's isover is 1. Network replies update
 * the UI either directly or through the handler's numbered messages, which end the pull spinner,
 * notify the adapter or start the 30-second poll. myData is the one list shared by the adapter and
 * the loaders: a reload replaces its contents, load-more appends, and a live refresh prepends.
 * While the live runs, refid_2 marks the newest entry seen, and each poll asks only for entries
 * after it.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import telririo.com.adapter.MyOnLineAdapter;
import telririo.com.app.AppApplication;
import telririo.com.entity.Live;
import telririo.com.entity.Tip3;
import telririo.com.utils.L;
import telririo.com.utils.ShareUtil;
import telririo.com.utils.T;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播详情界面
 */
public class OnLineActivity extends ActionBarActivity implements View.OnClickListener
{

    /**
     * Request keys read from the Intent in getIntentData; all three go to GetContent, cid and id
     * are posted again with each comment, and id also forms the share link.
     */
    private String cid;
    private String tip;
    /**
     * uid is loaded from preferences in initView, but onClick reads its own fresh copy into a
     * local of the same name and posts comments with that.
     */
    private String id,uid;

    /**
     * Thumbnail extra from the Intent, passed only to the share call.
     */
    private String thum1;
    //popup
    private PopupWindow popupWindow;
    /**
     * Views inside the inflated popup layout, found in initPopup; they are null until it runs,
     * which is why onCreate calls initPopup before initEvent attaches their click listeners.
     */
    private EditText et_comment_popup;
    private ImageView iv_quxiao_popup, iv_write_popup;

    //
    private RelativeLayout rl_back_online;
    private TextView tv_isLive_live, tv_title_live, tv_catalog_live, tv_peoCount_live, tv_user_live;
    private LinearLayout ll_write_comment_online, ll_fenxiang_online;
    private ToggleButton tbtn_hide_online;
    private View view_sunOrNight_onLine;

    //
    private MyOnLineAdapter myOnLineAdapter;
    /**
     * Loaders change this same list in place and then notify myOnLineAdapter, so the adapter sees
     * every change without being replaced.
     */
    private List<Live> myData;
    private PullToRefreshListView lv_show_content_live;

    //
    private Tip3 myDataHead;

    //时间轮询
    private Timer timer;
    /**
     * Set from the newest entry of the live room's first page, then from each refresh reply, in
     * the form of the server's refid (epoch seconds of its Beijing time).
     */
    private long refid_2 = 0;  //上次轮询的时间戳
    /**
     * Page for the ended-live list: pull-down sets it to 1 and pull-up adds 1 before the request,
     * so the first pull-up after a reset asks for page 2 and the next one for page 3.
     */
    private int page = 1;   //加载更多
    /**
     * Page for the live list; it is reset and raised together with page, but only the live
     * branches pass it on, to onlineEnd.
     */
    private int page_end = 1;   //加载结束

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The numbered steps depend on this order: getLineId needs the Intent extras, initEvent
        // needs the views created by initPopup and initView, and initData attaches the adapter
        // before any reply can fill myData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_line);

        //隐藏ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        //1.获取cid,tip,id
        getIntentData();

        //2.初始化PopupWindow
        initPopup();

        //3.初始化View
        initView();

        //4.初始化Event
        initEvent();

        //5.初始化setAdapter
        initData();
        //6.获取详情
        getLineId(cid, tip, id);

        //7.初始化夜间模式
        initSunNight();
    }

    //统计时长
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling here stops further 30-second poll ticks once the screen is gone; the timer
        // exists only if the live list's first page has loaded.
        super.onDestroy();
        //结束轮询
        if (timer != null)
        {
            timer.cancel();
        }
    }

    //初始化View
    private void initView()
    {
        // An empty string stands for "not logged in", the same test onClick uses.
        uid = AppApplication.getMyApplication().getPreferences().getString("uid", "");
        tv_user_live = (TextView) findViewById(R.id.tv_user_live);
        tv_isLive_live = (TextView) findViewById(R.id.tv_isLive_live);
        tv_title_live = (TextView) findViewById(R.id.tv_title_live);
        tv_catalog_live = (TextView) findViewById(R.id.tv_catalog_live);
        tv_peoCount_live = (TextView) findViewById(R.id.tv_peoCount_live);

        lv_show_content_live = (PullToRefreshListView) findViewById(R.id.lv_show_content_live);
        // BOTH turns on pull-down (reload, or fetch newer entries while live) and pull-up (next
        // page) on the same list.
        lv_show_content_live.setMode(PullToRefreshBase.Mode.BOTH);

        rl_back_online = (RelativeLayout) findViewById(R.id.rl_back_online);
        ll_write_comment_online = (LinearLayout) findViewById(R.id.ll_write_comment_online);
        ll_fenxiang_online = (LinearLayout) findViewById(R.id.ll_fenxiang_online);

        tbtn_hide_online = (ToggleButton) findViewById(R.id.tbtn_hide_online);

        view_sunOrNight_onLine = findViewById(R.id.view_sunOrNight_onLine);
    }

    //初始化事件
    private void initEvent()
    {
        rl_back_online.setOnClickListener(this);
        ll_write_comment_online.setOnClickListener(this);
        ll_fenxiang_online.setOnClickListener(this);

        iv_quxiao_popup.setOnClickListener(this);
        iv_write_popup.setOnClickListener(this);

        //下拉刷新的监听器
        lv_show_content_live.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (myDataHead == null)    //详情未取到, 只结束刷新
                {
                    handler.sendEmptyMessage(1092);
                    return;
                }
                //初始化加载页
                page = 1;
                page_end = 1;
                //判断直播状态，决定再次加载内容
                if (myDataHead.getIsover() == 1)    //直播结束
                {

                    // After the live has ended, a pull-down reloads page 1, and getPeoItem clears
                    // myData first, so the list starts over instead of stacking a second copy.
                    getPeoItem(myDataHead.getZbid() + "", myDataHead.getMaxid() + "", page);

                } else    //直播中
                {
                    // While live, a pull-down asks only for entries after refid_2; upDataItem puts
                    // them at the top and moves refid_2 on.
                    upDataItem(myDataHead.getZbid() + "", refid_2 + "");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (myDataHead == null)    //详情未取到, 只结束刷新
                {
                    handler.sendEmptyMessage(1092);
                    return;
                }
                // Both counters rise before the request is sent, whatever its outcome.
                page++;
                page_end++;

                //判断直播状态是否结束
                if (myDataHead.getIsover() == 1)    //1表示结束
                {
                    //正常加载更多
                    getPeoItemUp(myDataHead.getZbid() + "", myDataHead.getMaxid() + "", page);

                } else    //直播中
                {
                    //加载更多直播中的数据
                    onlineEnd(myDataHead.getZbid() + "", myDataHead.getMaxid() + "", page_end);
                }
            }
        });

        tbtn_hide_online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checked hides the summary and author lines; unchecked shows them again.
                if (isChecked)
                {
                    tv_catalog_live.setVisibility(View.GONE);
                    tv_user_live.setVisibility(View.GONE);
                } else
                {
                    tv_catalog_live.setVisibility(View.VISIBLE);
                    tv_user_live.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //初始化数据
    private void initData()
    {
        myData = new ArrayList<>();
        myOnLineAdapter = new MyOnLineAdapter(this, myData);
        lv_show_content_live.setAdapter(myOnLineAdapter);
    }

    //初始化弹出回复框
    //加载布局
    private void initPopup()
    {
        // Inflated with no parent because the PopupWindow, not the activity layout, holds this
        // view.
        View view = View.inflate(this, R.layout.popup_write_comment, null);
        //创建popupwindow
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置popupwindow触摸事件获取焦点
        popupWindow.setFocusable(true);
        //设置popupwindow背景,当点击别的区域，popup消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffcdcdcd));
        //软键盘挡住popupWindow
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //软键盘顶起popupWindow
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //获取控件
        iv_quxiao_popup = (ImageView) view.findViewById(R.id.iv_quxiao_popup);
        // These lookups go through the popup's own view, since its content is not part of the
        // activity layout and the activity's findViewById would not reach it.
        iv_write_popup = (ImageView) view.findViewById(R.id.iv_write_popup);
        et_comment_popup = (EditText) view.findViewById(R.id.et_comment_popup);

    }

    //获取intent中的id
    private void getIntentData()
    {
        Intent mIntent = getIntent();
        // A missing extra comes back as null and is passed on as it is.
        cid = mIntent.getStringExtra("cid");
        tip = mIntent.getStringExtra("tip");
        id = mIntent.getStringExtra("id");

        thum1 = mIntent.getStringExtra("thum1");
    }

    private void initSunNight()
    {
        // Defaults to true, which leaves the overlay fully transparent; false dims the screen with
        // the overlay at half opacity.
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight)
        {
            view_sunOrNight_onLine.setAlpha(0.0f);
        } else
        {
            view_sunOrNight_onLine.setAlpha(0.5f);
        }
    }

    /**
     * 获取直播文章内容
     */
    private void getLineId(final String cid, final String tip, final String id)
    {


        // Posts cid, tip and id; only a reply whose msg is exactly 成功 is parsed, and success hands
        // off to the handler's 273 case, which fills the header and starts the list load.
        StringRequest mRequest = new StringRequest(Request.Method.POST, "http://app.news.example/service/GetContent.ashx", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                try
                {
                    JSONObject rootJson = new JSONObject(s);
                    String msg = rootJson.getString("msg");
                    // A reply without msg or data throws JSONException, which is only printed, so
                    // the header stays unset and later pulls just end the spinner.
                    if (msg.equals("成功"))
                    {
                        JSONObject dataJson = rootJson.getJSONObject("data");

                        Gson gson = new Gson();
                        // Gson maps the data object onto Tip3.
                        myDataHead = gson.fromJson(dataJson.toString(), Tip3.class);
                        //适配header
                        if (myDataHead != null)
                        {
                            // When Gson yields no object, no message is sent and the pull
                            // listeners keep seeing a null header.
                            handler.sendEmptyMessage(273);
                        }
                    } else
                    {
                        Toast.makeText(OnLineActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1092);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // A network error only shows a toast; no list load starts because the header was
                // never set.
                Toast.makeText(OnLineActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("cid", cid);
                params.put("tip", tip);
                params.put("id", id);
                return params;
            }
        };
        // Volley delivers replies on the main thread, so these listeners may change views and
        // myData directly.
        AppApplication.getMyApplication().getRequestQueue().add(mRequest);
    }

    //获取直播内容的第一页
    private void getPeoItem(final String zbid, final String maxid, final int page)
    {
        // Fetches one page of an ended live; maxid comes from the header and stays the same across
        // pages.
        StringRequest mRequest = new StringRequest(Request.Method.POST, "http://app.news.example/service/GetLiveList.ashx", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                try
                {
                    JSONObject rootJson = new JSONObject(s);
                    String msg = rootJson.getString("msg");

                    if (msg.equals("成功"))
                    {
                        JSONObject dataJson = rootJson.getJSONObject("data");
                        JSONArray livelistArray = dataJson.getJSONArray("livelist");

                        Gson gson = new Gson();
                        List<Live> tem = gson.fromJson(livelistArray.toString(), new TypeToken<List<Live>>()
                        {
                        }.getType());

                        if (tem != null && tem.size() > 0)
                        {
                            // Clearing before adding makes this a full reload, which is what a
                            // pull-down after the live ends relies on.
                            myData.clear();
                            myData.addAll(tem);
                            myOnLineAdapter.notifyDataSetChanged();
                            // Called here directly rather than through the handler, since this
                            // listener already runs on the main thread.
                            lv_show_content_live.onRefreshComplete();

                        } else
                        {
                            // An empty page leaves the rows already shown in place and only stops
                            // the spinner.
                            handler.sendEmptyMessage(1092);
                        }

                    } else
                    {
                        Toast.makeText(OnLineActivity.this, "已无数据", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1092);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                Toast.makeText(OnLineActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(1092);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("zbid", zbid);
                params.put("maxid", maxid);
                params.put("page", page + "");
                return params;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(mRequest);

    }

    //加载更多直播内容
    private void getPeoItemUp(final String zbid, final String maxid, final int page)
    {
        // Same request as getPeoItem, but the rows are appended, for pull-up after the live has
        // ended.
        StringRequest mRequest = new StringRequest(Request.Method.POST, "http://app.news.example/service/GetLiveList.ashx", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                try
                {
                    JSONObject rootJson = new JSONObject(s);
                    String msg = rootJson.getString("msg");

                    if (msg.equals("成功"))
                    {
                        JSONObject dataJson = rootJson.getJSONObject("data");
                        JSONArray livelistArray = dataJson.getJSONArray("livelist");

                        Gson gson = new Gson();
                        List<Live> tem = gson.fromJson(livelistArray.toString(), new TypeToken<List<Live>>()
                        {
                        }.getType());

                        if (tem != null && tem.size() > 0)
                        {
                            myData.addAll(tem);
                            myOnLineAdapter.notifyDataSetChanged();
                            lv_show_content_live.onRefreshComplete();
                        } else
                        {
                            handler.sendEmptyMessage(1092);
                        }
                    } else
                    {
                        Toast.makeText(OnLineActivity.this, "已无数据", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1092);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                Toast.makeText(OnLineActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(1092);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("zbid", zbid);
                params.put("maxid", maxid);
                params.put("page", page + "");
                return params;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(mRequest);
    }

    //直播中时加载直播内容，追加到列表末尾
    private void onlineEnd(final String zbid, final String maxid, final int page)
    {
        // Loads pages of the live list while the live runs: page 1 comes from the handler's 273
        // case, later pages from pull-up.
        StringRequest mRequest = new StringRequest(Request.Method.POST, "http://app.news.example/service/GetLiveList.ashx", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                try
                {
                    L.i(s);
                    JSONObject rootJson = new JSONObject(s);
                    String msg = rootJson.getString("msg");

                    if (msg.equals("成功"))
                    {
                        JSONObject dataJson = rootJson.getJSONObject("data");
                        JSONArray livelistArray = dataJson.getJSONArray("livelist");

                        Gson gson = new Gson();
                        List<Live> tem = gson.fromJson(livelistArray.toString(), new TypeToken<List<Live>>()
                        {
                        }.getType());

                        if (tem != null && tem.size() > 0)
                        {
                            // The rows are added here and the adapter is notified through the
                            // handler; the first page (546) also starts the 30 s poll, which asks
                            // only for entries newer than that page's newest.
                            myData.addAll(tem);
                            if (page == 1)
                            {
                                // The entry time is read as Beijing wall-clock text and turned
                                // into epoch seconds to match the refid the refresh reply returns;
                                // for example, a parsed Date of 1,500,000,000,999 ms gives
                                // 1,500,000,000.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                                // A time that does not match the pattern throws ParseException
                                // here, after the rows were added but before the message below is
                                // sent.
                                refid_2 = format.parse(tem.get(0).getTime()).getTime() / 1000;
                            }
                            handler.sendEmptyMessage(page == 1 ? 546 : 1911);

                        } else
                        {
                            handler.sendEmptyMessage(1092);
                        }
                    } else
                    {
                        Toast.makeText(OnLineActivity.this, "已无数据", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1092);
                    }
                } catch (JSONException | ParseException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                Toast.makeText(OnLineActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(1092);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("zbid", zbid);
                params.put("maxid", maxid);
                params.put("page", page + "");
                return params;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(mRequest);
    }

    //获取refid之后的最新直播内容，插入到列表开头
    private void upDataItem(final String zbid, final String refid)
    {
        // Asks GetLiveRefresh for entries after refid; both the pull-down while live and every
        // poll tick come through here.
        StringRequest mRequest = new StringRequest(Request.Method.POST, "http://app.news.example/service/GetLiveRefresh.ashx", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                try
                {
                    JSONObject rootJson = new JSONObject(s);
                    String msg = rootJson.getString("msg");
                    if (msg.equals("成功"))
                    {
                        JSONObject dataJson = rootJson.getJSONObject("data");
                        // refid_2 moves on before the list is checked, so even a reply with no new
                        // entries changes the marker the next poll sends.
                        refid_2 = dataJson.getLong("refid");    //获取最近时间戳
                        JSONArray livelistArray = dataJson.getJSONArray("livelist");

                        Gson gson = new Gson();
                        List<Live> tem = gson.fromJson(livelistArray.toString(), new TypeToken<List<Live>>()
                        {
                        }.getType());

                        if (tem != null && tem.size() > 0)
                        {
                            // Index 0 puts the new rows above the existing ones, keeping the
                            // reply's own order among them.
                            myData.addAll(0, tem);
                            handler.sendEmptyMessage(1365);
                        } else
                        {
                            // An empty refresh reply only ends the spinner; the poll goes on.
                            handler.sendEmptyMessage(1092);
                        }

                    } else
                    {
                        // A reply whose msg is not 成功 leaves refid_2 unchanged and ends the
                        // spinner without a toast.
                        handler.sendEmptyMessage(1092);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // This toast shows on each failed poll tick as well as on a failed pull-down.
                Toast.makeText(OnLineActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(1092);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<>();
                map.put("zbid", zbid);
                map.put("refid", refid);
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(mRequest);

    }


    //写评论的请求->uid,content,id,cid
    private void writeComment(final String uid, final String content, final String id, final String cid)
    {
        // Posts uid, content, id and cid; status 1 in the reply means success and any other value
        // is shown as a failure.
        StringRequest mRequest = new StringRequest(Request.Method.POST, "http://app.news.example/service/PostComment.ashx", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                try
                {

                    JSONObject rootObject = new JSONObject(s);
                    int mStatus = rootObject.getInt("status");

                    if (mStatus == 1)
                    {
                        Toast.makeText(OnLineActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        Toast.makeText(OnLineActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }

                    // Sent after either outcome, so the popup is dismissed once a reply has been
                    // parsed.
                    handler.sendEmptyMessage(1638);

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // No handler message on error, so the popup is left as onClick set it.
                Toast.makeText(OnLineActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String,String>map  = new HashMap<String, String>();
                map.put("uid",uid);
                map.put("content",content);
                map.put("id",id);
                map.put("cid",cid);
                return map;
            }
        } ;

        AppApplication.getMyApplication().getRequestQueue().add(mRequest);

    }

    //点击事件
    @Override
    public void onClick(View v)
    {
        // Read on each click so a login made after onCreate counts; the empty string means not
        // logged in.
        String uid = AppApplication.getMyApplication().getPreferences().getString("uid","");
        switch (v.getId())
        {
            case R.id.rl_back_online:
                finish();
                break;
            case R.id.ll_write_comment_online:
                //写评论
                if (!uid.equals("")) {
                    // The popup is placed at the bottom of the window that holds this view.
                    popupWindow.showAtLocation(ll_write_comment_online, Gravity.BOTTOM, 0, 0);
                }else{
                    Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_fenxiang_online:
                // The share text is the shown title followed by the mobile page link for id; the
                // link, thum1, id and the handler are also passed separately.
                ShareUtil.showShare(this,tv_title_live.getText().toString(),tv_title_live.getText().toString()+ "http://m.news.example/touch/" +id+ ".html",
                        "http://m.news.example/touch/" + id +".html",thum1,id,handler);
                break;
            case R.id.iv_quxiao_popup:
                popupWindow.dismiss();

                break;
            case R.id.iv_write_popup:
                //发评论

                String content = et_comment_popup.getText().toString();

                // length counts UTF-16 chars, so four Chinese characters (length 4) are rejected
                // and five pass.
                if (content.length() >= 5) {
                    // The popup is dismissed at once here; the 1638 message dismisses it again
                    // after the reply.
                    writeComment(uid,et_comment_popup.getText().toString(),id,cid);
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(this, "字数至少为5个", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Built during field initialisation on the main thread, so every message, including those sent
     * from the Timer thread, is handled on the main thread, where views may change.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 273:
                    if (myDataHead != null)     //获取文章所有信息,并适配
                    {
                        tv_title_live.setText(myDataHead.getTitle());
                        tv_catalog_live.setText(myDataHead.getSummary());
                        tv_user_live.setText(myDataHead.getUser());

                        if (myDataHead.getIsover() == 1)    //如果是直播结束后加载中间的直播内容
                        {
                            tv_isLive_live.setText("直播结束");
                            //开始加载item的第一页
                            getPeoItem(myDataHead.getZbid() + "", myDataHead.getMaxid() + "", page);
                        } else    //如果是直播中
                        {
                            tv_isLive_live.setText("直播中...");
                            tv_isLive_live.setTextColor(0xffd33e87);
                            //开始加载直播item
                            onlineEnd(myDataHead.getZbid() + "", myDataHead.getMaxid() + "", page_end);
                        }

                    }
                    break;

                case 546:

                    // The null check keeps a single timer even if 546 arrives more than once.
                    if (timer == null)
                    {
                        timer = new Timer();
                        // First tick after 30 000 ms, then every 30 000 ms; the task runs on the
                        // Timer's own thread, so it only posts 819 and leaves the request to the
                        // handler.
                        timer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                handler.sendEmptyMessage(819);
                            }
                        }, 30000, 30000);
                    }


                    //adapter刷新
                    myOnLineAdapter.notifyDataSetChanged();
                    lv_show_content_live.onRefreshComplete();

                    break;

                // myDataHead is not checked here: ticks exist only after 546, which follows the
                // header's 273 case, so the header is already set.
                case 819:
                    //时间轮询
                    upDataItem(myDataHead.getZbid() + "", refid_2 + "");
                    break;

                // Sent on every empty or non-success reply, on a list request's network error and on a
                // pull before the header has loaded. It ends the spinner in all cases.
                case 1092:
                    //pull->结束加载刷新
                    lv_show_content_live.onRefreshComplete();
                    break;
                case 1365:
                    //刷新的数据更新
                    myOnLineAdapter.notifyDataSetChanged();
                    lv_show_content_live.onRefreshComplete();
                    // Scrolls to the top so the newly prepended entries are in view.
                    lv_show_content_live.getRefreshableView().setSelection(0);
                    break;
                case 1638:
                    //写入评论后消失
                    popupWindow.dismiss();
                    break;
                case 1911:
                    //加载item后的适配
                    myOnLineAdapter.notifyDataSetChanged();
                    lv_show_content_live.onRefreshComplete();
                    break;
                case 2184:
                    //分享成功
                    T.show(OnLineActivity.this,"分享成功",Toast.LENGTH_SHORT);
                    break;
                case 2457:
                    //分享失败
                    T.show(OnLineActivity.this,"分享失败",Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
}
