/*
 * Shows the signed-in user's saved items in a list and opens the matching reader screen when one
 * is tapped. onCreate reads the stored uid, builds the adapter over the shared myData list, and
 * posts a form request only when uid is non-empty. The response replaces myData's contents, then a
 * handler message refreshes the adapter. A toggle passes an edit flag to the adapter, and a
 * preference-driven overlay dims the screen in night mode.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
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

import telririo.com.adapter.MyUserSaveAdapter;
import telririo.com.app.AppApplication;
import telririo.com.entity.FavList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSaveActivity extends ActionBarActivity {
	private ImageView iv_back_userSaveActivity;
	private ToggleButton tbtn_bianji_userSaveActivity;
	private ListView lv_save_list_userActivity;
	private View view_sunOrNight_userSave;
	/**
	 * Edit-mode flag handed to the adapter at construction and again on each toggle change; it
	 * starts false, so the list first shows in normal mode.
	 */
	private boolean isDelete = false;
	// 收藏接口参数{uid,page}
	private String uid;
	/**
	 * Sent as the "page" form field; the shown code never changes it, so every request asks for
	 * page 1.
	 */
	private int page = 1;
	/**
	 * The one list the adapter is built over; it is refilled in place with clear/addAll rather
	 * than replaced, so the adapter keeps seeing the same instance.
	 */
	private List<FavList> myData;
	private MyUserSaveAdapter myUserSaveAdapter;
	
	/**
	 * Created on the thread that builds the activity, so messages sent to it are handled on the UI
	 * thread, where the adapter may be refreshed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by the request callback after myData has been refilled; the adapter then
			// redraws from the new contents.
			case 0x111:
				myUserSaveAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_save);
		getSupportActionBar().hide();
		// initView must run before initData, because initData attaches the adapter to the list
		// view found here; initData must run before the uid check below, since it is what sets
		// uid.
		initView();
		initData();
		initEvent();
		if (!uid.equals("")) {
			getUserSave(uid);
		}
		initSunNight();//初始化日夜间模式
	}
	private void initView() {// 初始化View组件
		iv_back_userSaveActivity = (ImageView) findViewById(R.id.iv_back_userSaveActivity);
		tbtn_bianji_userSaveActivity = (ToggleButton) findViewById(R.id.tbtn_bianji_userSaveActivity);
		lv_save_list_userActivity = (ListView) findViewById(R.id.lv_save_list_userActivity);
		view_sunOrNight_userSave=findViewById(R.id.view_sunOrNight_userSave);
	}

	private void initData() {// 初始化Data数据
		// An empty string means no stored uid, which makes onCreate skip the network request and
		// leaves the list empty.
		uid=AppApplication.getMyApplication().getPreferences().getString("uid","");
		myData=new ArrayList<>();
	    myUserSaveAdapter=new MyUserSaveAdapter(UserSaveActivity.this, myData, isDelete,uid);
	    lv_save_list_userActivity.setAdapter(myUserSaveAdapter);
	}
	@Override
	public void onResume() {// 友盟统计活跃用户
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {// 友盟统计活跃用户
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void initEvent() {// 填充事件
		iv_back_userSaveActivity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tbtn_bianji_userSaveActivity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both branches pass the new state to the adapter; checked puts the list into edit
				// mode and unchecked takes it out.
				if(isChecked){
					isDelete = true;
					myUserSaveAdapter.notifyDataSetChangedForUser(isDelete);
				}else{
					isDelete = false;
					myUserSaveAdapter.notifyDataSetChangedForUser(isDelete);
				}
			}
		});
		lv_save_list_userActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The tip field picks the target screen: 1, 2, 3 and 4 each open a different
				// activity, and any other value leaves the tap with no effect.
				int tip=myData.get(position).getTip();
					Intent pdintent;
				switch (tip) {
					case 3://直播Activity
						pdintent = new Intent(UserSaveActivity.this, OnLineActivity.class);
						// cid, tip and id go as strings built by concatenation, for example an id
						// of 42 becomes "42"; thum1 is passed as the item stores it.
						pdintent.putExtra("cid",	"" + myData.get(position).getCid());
						pdintent.putExtra("tip",	"" + myData.get(position).getTip());
						pdintent.putExtra("id",	"" + myData.get(position).getId());
						pdintent.putExtra("thum1",	myData.get(position).getThum1());
						startActivity(pdintent);
						break;
					case 4://专题
						pdintent = new Intent(UserSaveActivity.this, ZhuanTiActivity.class);
						pdintent.putExtra("cid",	"" + myData.get(position).getCid());
						pdintent.putExtra("tip",	"" + myData.get(position).getTip());
						pdintent.putExtra("id",	"" + myData.get(position).getId());
						pdintent.putExtra("thum1",	myData.get(position).getThum1());
						startActivity(pdintent);
						break;
					case 1://标准新闻
						pdintent = new Intent(UserSaveActivity.this, DangeContentActivity.class);
						pdintent.putExtra("cid",	"" + myData.get(position).getCid());
						pdintent.putExtra("tip",	"" + myData.get(position).getTip());
						pdintent.putExtra("id",	"" + myData.get(position).getId());
						pdintent.putExtra("thum1",	myData.get(position).getThum1());
						startActivity(pdintent);
						break;
					case 2://幻灯片
						pdintent = new Intent(UserSaveActivity.this, PicPagerActivity.class);
						pdintent.putExtra("cid",	"" + myData.get(position).getCid());
						pdintent.putExtra("tip",	"" + myData.get(position).getTip());
						pdintent.putExtra("id",	"" + myData.get(position).getId());
						pdintent.putExtra("thum1",	myData.get(position).getThum1());
						startActivity(pdintent);
						break;	
					default:
						break;
				}
			}
		});
	}
	private void initSunNight() {
		boolean sunOrNight = AppApplication.getMyApplication()
				.getPreferences().getBoolean("sunOrNight", true);
		// The preference defaults to true (day); day makes the overlay fully transparent (alpha
		// 0), while night gives it alpha 0.5 to dim the list behind it.
		if (sunOrNight) {
			view_sunOrNight_userSave.setAlpha(0f);
		} else {
			view_sunOrNight_userSave.setAlpha(0.5f);
		}
	}
	/**
	 * Posts uid and page as form fields and queues the request on the app-wide request queue;
	 * results arrive in the listener, failures in the error listener.
	 */
	private void getUserSave(final String uid){
		StringRequest request=new StringRequest(StringRequest.Method.POST,
				"http://app.news-portal.example/service/GetUserFavorites.ashx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject object=new JSONObject(response);
							// Only a msg equal to the success string is treated as data; any other
							// msg shows a short toast and leaves the current list unchanged.
							if (object.getString("msg").equals("成功")) {
								
								JSONArray favlist = object.getJSONObject("data").getJSONArray("favlist");
								Gson gson=new Gson();
								// Gson maps the favlist array onto FavList objects. A JSON error
								// anywhere in parsing is caught and only logged, so the list stays
								// as it was.
								List<FavList> temp=gson.fromJson(favlist.toString(),
										new TypeToken<List<FavList>>(){}.getType());
								// Clearing before adding means a repeated response replaces the
								// list instead of appending duplicates.
								myData.clear();
								myData.addAll(temp);
								handler.sendEmptyMessage(0x111);
							}else{
								Toast.makeText(UserSaveActivity.this, "暂无收藏", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Any Volley failure (timeout, no connection, server error) ends here with
						// a short toast; myData is left untouched.
						Toast.makeText(UserSaveActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				}
				) {
			// Volley calls this when building the POST body; uid is the final parameter captured
			// from getUserSave, and page is read at that moment.
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("uid", uid);
				map.put("page", page + "");
				return map;
			}
		};
		AppApplication.getMyApplication().getRequestQueue().add(request);
	}
}
