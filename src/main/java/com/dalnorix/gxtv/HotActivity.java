/*
 * Shows a web page in a WebView under a title bar, taking the address and the title from the
 * launching intent's "url" and "title" extras. The return button steps back through the WebView
 * history and finishes the activity only when no history remains, while the close button always
 * finishes. CustomWebViewClient keeps link navigation inside the WebView and hides the progress
 * bar when a page finishes. On a load error it calls error(), which swaps the page for an error
 * view that reloads url when tapped. onCreate must look up progressbar before initWebView starts
 * loading, because the client callbacks use that field.
 */
package com.dalnorix.gxtv;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.core.epgapi.Api;
import com.dalnorix.gxtv.widget.CircularTextProgressbar;
import com.dalnorix.utils.UITools;
import com.umeng.analytics.MobclickAgent;

public class HotActivity extends BasicActivity{


	private static final String TAG = HotActivity.class.getSimpleName();
	private ImageView returnView;
	private ImageView closeView;
	private RelativeLayout titleLayout;
	private TextView titleView;
	private CircularTextProgressbar progressbar;
	private WebView webView;
	private String url;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		returnView = (ImageView)findViewById(R.id.hot_activity_return);
		returnView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Back-then-finish order: with a history of two pages, the first tap returns to
				// page one and the second tap closes the screen.
				if (webView.canGoBack()) {
					webView.goBack();
				}else {
					finish();
				}
				
			}
		});
		UITools.setViewSize(returnView, 50, 63);
		closeView = (ImageView)findViewById(R.id.hot_activity_title_close);
		closeView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
				
			}
		});
		
		UITools.setViewSize(closeView, 47, 44);
		titleLayout = (RelativeLayout) findViewById(R.id.hot_activity_title_layout);
		// LinearLayout params are created here, so the title bar's parent in activity_hot has to
		// be a LinearLayout for this height to be applied.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				UITools.XH(67));
		titleLayout.setLayoutParams(params);
		titleView = (TextView) findViewById(R.id.hot_activity_title);
		titleView.setText(title);
		UITools.setTextViewSize(titleView, 25);
		progressbar = (CircularTextProgressbar) findViewById(R.id.circularTextProgressbar);
		initWebView();
	}
	
	public void onResume() {        
        super.onResume(); 
        MobclickAgent.onResume( this );
    }
    
    public void onPause() {        
        super.onPause();
        MobclickAgent.onPause( this );
    }
	
	private void initWebView(){
		webView = (WebView) findViewById(R.id.hot_activity_webview);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");  
        webView.getSettings().setJavaScriptEnabled(true); // 设置可以使用js脚本
        webView.setVerticalScrollBarEnabled(true); // 垂直滚动条
        webView.setHorizontalScrollBarEnabled(true); // 水平滚动条
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // A wide viewport together with overview mode lays the page out at its own viewport width,
        // then zooms out so that it fits the screen width.
        webView.getSettings().setUseWideViewPort(true);  
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new CustomWebViewClient());  
        webView.setWebChromeClient(new WebChromeClient());
        // Loads the raw "url" extra exactly as received, with nothing appended.
        webView.loadUrl(url);
	}
	
	private void getIntentData(){
		title = getIntent().getStringExtra("title");
		// Unlike onCreate, this appends Api.getSuffix() to the "url" extra.
		url = getIntent().getStringExtra("url") + Api.getSuffix();
	}
	
	// webView错误的时候处理
	private void error(){
		webView.setVisibility(View.GONE);
		findViewById(R.id.errorLoading).setVisibility(View.VISIBLE);//设置显示错误视图
		findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);//隐藏加载进度条
		// Each call to error() sets a new listener on the same view, which replaces the previous
		// one rather than adding a second.
		findViewById(R.id.errorLoading).setOnClickListener(new View.OnClickListener() { //对错误视图进行点击监听
					@Override
					public void onClick(View v) {
						findViewById(R.id.errorLoading).setVisibility(View.GONE);
						findViewById(R.id.circularTextProgressbar).setVisibility(View.VISIBLE);
						if(null != webView){
							webView.setVisibility(View.VISIBLE);
							// Reloads the activity's url field rather than the failing URL, so a
							// failed inner link retries the starting page.
							webView.loadUrl(url);
						}
						
						}
					});
	}
	
	private class CustomWebViewClient extends WebViewClient{ //这个WebViewClient是用来监听webview加载内容的时候发生的事情

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {//主要用来截取url
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressbar.setVisibility(View.GONE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			error();
		}

	}
	
	
	
}
