/*
 * Shows the page named by the "link" extra in an in-app WebView, with a bottom bar for back,
 * forward, share, reload and close. onCreate reads the extras before setUpWebView loads link, and
 * it finds the views before wiring their listeners. The optional "type" extra decides where back
 * and close lead: when it is absent, MainActivity is started before this screen finishes; when it
 * is present, the screen only finishes. A stored day/night preference sets the alpha of a dimming
 * overlay.
 */
package telririo.com.sdnewsandroid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import telririo.com.app.AppApplication;
import telririo.com.utils.ShareUtil;

public class WebViewActivity extends ActionBarActivity implements
		View.OnClickListener {
	private WebView wv_webView_activity;
	private LinearLayout ll_left_webActivity;
	private LinearLayout ll_right_webActivity;
	private LinearLayout ll_disease_webActivity;
	private LinearLayout ll_refresh_webActivity;
	private LinearLayout ll_finish_webActivity;
	private View view_sunOrNight_webView;
	private String link;
	/**
	 * getIntentData overwrites this default, so it ends up null when the launching intent has no
	 * "adver" extra.
	 */
	private String adver = "null";
	/**
	 * Stays null unless the launching intent carries a "type" extra; null routes back and close
	 * through MainActivity.
	 */
	private String type = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		getSupportActionBar().hide();
		// Must come before setUpWebView, which loads link the moment it is called.
		getIntentData();
		initView();
		initEvent();
		setUpWebView();
		initSunNight();// 初始化白天黑夜模式
	}

	private void initView() {// 初始化Views
		wv_webView_activity = (WebView) findViewById(R.id.wv_webView_activity);
		ll_left_webActivity = (LinearLayout) findViewById(R.id.ll_left_webActivity);
		ll_right_webActivity = (LinearLayout) findViewById(R.id.ll_right_webActivity);
		ll_disease_webActivity = (LinearLayout) findViewById(R.id.ll_disease_webActivity);
		ll_refresh_webActivity = (LinearLayout) findViewById(R.id.ll_refresh_webActivity);
		ll_finish_webActivity = (LinearLayout) findViewById(R.id.ll_finish_webActivity);
		view_sunOrNight_webView = findViewById(R.id.view_sunOrNight_webView);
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
		ll_left_webActivity.setOnClickListener(this);
		ll_right_webActivity.setOnClickListener(this);
		ll_disease_webActivity.setOnClickListener(this);
		ll_refresh_webActivity.setOnClickListener(this);
		ll_finish_webActivity.setOnClickListener(this);
	}
	@SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
		wv_webView_activity.getSettings().setUseWideViewPort(true);//支持viewport宽视口
		wv_webView_activity.getSettings().setLoadWithOverviewMode(true);//以概览模式加载页面
		wv_webView_activity.getSettings().setDisplayZoomControls(false);//设置WebView是否显示缩放控制
		wv_webView_activity.getSettings().setBuiltInZoomControls(true);//设置WebView是否支持缩放
		wv_webView_activity.loadUrl(link);//加载Url链接
		wv_webView_activity.getSettings().setJavaScriptEnabled(true);//允许WebView执行JavaScript
		wv_webView_activity.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置Web缓存不缓存
		// Returning true after loading the url in this view keeps every followed link inside the
		// WebView instead of handing it to another app.
		wv_webView_activity.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 所有链接均在当前WebView中打开
				view.loadUrl(url);
				return true;
				
			}
		});		
	}

	
	private void getIntentData() {// 获取Intent中的广告连接
		Intent intent = getIntent();
		link = intent.getStringExtra("link");
		adver = intent.getStringExtra("adver");
		// The hasExtra check keeps type at null when the extra is missing, which is what the back
		// and close handlers test.
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
	}

	private void initSunNight() {
		boolean sunOrNight = AppApplication.getMyApplication()
				.getPreferences().getBoolean("sunOrNight", true);
		// The preference defaults to true (day), which leaves the overlay at alpha 0; night sets
		// alpha 0.5.
		if (sunOrNight) {
			view_sunOrNight_webView.setAlpha(0f);
		} else {
			view_sunOrNight_webView.setAlpha(0.5f);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_webActivity:
			// Back walks the WebView history first; only when there is no earlier page does it
			// leave the screen.
			if(wv_webView_activity.canGoBack()){
				wv_webView_activity.goBack();
			}else if(type==null){
				Intent intent = new Intent(WebViewActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			break;
		case R.id.ll_right_webActivity:
			// When there is no forward history, a tap does nothing.
			if(wv_webView_activity.canGoForward()){
				wv_webView_activity.goForward();
			}
			break;
		case R.id.ll_disease_webActivity:
			// The current link is passed as four of the share arguments, along with a fixed title
			// and a new Handler.
			ShareUtil.showShare(WebViewActivity.this, "感知山东推广", link, link, link, link, new Handler());
			break;
		case R.id.ll_refresh_webActivity:
			wv_webView_activity.reload();
			break;
		case R.id.ll_finish_webActivity:
			// With no type, both adver branches start MainActivity and then finish; with a type,
			// the screen just closes and returns to whatever launched it.
			if(type==null){
				if (adver != null && !adver.equals("null")) {
					Intent intent = new Intent(WebViewActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(WebViewActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}
			}else{
				finish();
			}
			break;

		default:
			break;
		}
	}
}
