/*
 * Shows a web page in an embedded WebView with a back button, a progress indicator and a
 * tap-to-retry error tip. The address comes from the saved "webUrl" preference. When that is empty
 * it comes from the loaded menu groups, and it can also arrive in a "com.discover.url" broadcast.
 * Each new address is saved back to the preference. Every load first checks for a connected Wi-Fi
 * or mobile network and shows the error tip when neither is up. The WebView client keeps
 * navigation inside the view, shows the back button only while there is history beyond the saved
 * start page, and switches to the error view when a load fails.
 */
package com.dalnorix.gxtv.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ei.app.application.App;
import com.dalnorix.core.domain.N3A3_MetaDataGroup;
import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.CircularTextProgressbar;
import com.dalnorix.utils.UITools;

public class DiscoverFragment extends Fragment {
	private WebView webView;
	/**
	 * Registered in onAttach and unregistered in onDetach.
	 */
	private MyBroadcastReceiver mReceiver;
	private RelativeLayout titleLayout;
	private View view;
	private ImageView returnView;
	private TextView titleView;

	/**
	 * progressbar and mProgressbar are looked up by the same id, so both refer to the same view.
	 */
	private CircularTextProgressbar progressbar;
	private static final String TAG = DiscoverFragment.class.getSimpleName();

	/**
	 * Connectivity flags, refreshed before every load or retry.
	 */
	private boolean isWIFI;
	private boolean isMOBILE;
	private String url_default;
	private String url;
	/**
	 * The address actually loaded; onResume or the broadcast receiver sets it, and the retry
	 * handlers reuse it.
	 */
	private String webUrl;
	private TextView errorLoading_tip;
	private CircularTextProgressbar mProgressbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.view_discover, container, false);
		url_default = "http://203.0.113.10/app/nn_cms/data/web_app/hitvapp/discovery_page.html?&nns_user_id=&nns_token=&nns_version=2.4.0.PHONE.EXAMPLE.SC02.RELEASE&nns_output_type=xml&nns_user_agent=nn_phone/android_phone/1.0.0";
		returnView = (ImageView) view.findViewById(R.id.discover_return);
		returnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back through the page history; with no history left, the back button only
				// hides itself.
				if (webView.canGoBack()) {
					webView.goBack();

				} else {
					returnView.setVisibility(View.GONE);
				}
			}
		});
		UITools.setViewSize(returnView, 50, 63);
		titleLayout = (RelativeLayout) view
				.findViewById(R.id.discover_title_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, UITools.XH(67));
		titleLayout.setLayoutParams(params);
		titleView = (TextView) view.findViewById(R.id.discover_title);
		UITools.setTextViewSize(titleView, 25);
		progressbar = (CircularTextProgressbar) view
				.findViewById(R.id.mCircularTextProgressbar);
		initWebView();

		return view;
	}

	private void initWebView() {
		errorLoading_tip = (TextView) view.findViewById(R.id.errorLoading_tip);
		mProgressbar = (CircularTextProgressbar) view
				.findViewById(R.id.mCircularTextProgressbar);
		webView = (WebView) view.findViewById(R.id.discover_webview);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// JavaScript is enabled, and wide viewport with overview mode fits the page's width to the
		// screen.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		DisplayMetrics dm = new DisplayMetrics();
		//activity的getWindowManager方法
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new CustomWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		// Download links are handed to whichever app handles ACTION_VIEW for that URI instead of
		// being downloaded by the WebView.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		// Retry on the tip reloads webUrl only when a network is now connected; otherwise the tip
		// stays up and the web view and progress stay hidden.
		errorLoading_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isWIFI = isWIFICon(getActivity());
				isMOBILE = isMOBILECon(getActivity());
				Logger.i(TAG,"DiscoverFragment onclick isWifi=" + isWIFI
						+ ",isMobile=" + isMOBILE);
				if (isWIFI || isMOBILE) {
					webView.setVisibility(View.VISIBLE);
					errorLoading_tip.setVisibility(View.GONE);
					webView.loadUrl(webUrl);
				}else{
					view.findViewById(R.id.discover_webview).setVisibility(
							View.GONE);
					view.findViewById(R.id.mCircularTextProgressbar)
							.setVisibility(View.GONE);
					errorLoading_tip.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();


		// A non-empty preference takes priority over the menu groups.
		url = App.getPreference("webUrl");
		// Home may never have been opened: take the page from the groups loaded at start, by Home's rule.
		String menuUrl = TextUtils.isEmpty(url) ? getMenuWebUrl() : null;
		if (menuUrl != null) {
			// An address without "?" gets "?" plus Api.getSuffix() appended; one that already
			// contains "?" is kept as it is.
			url = menuUrl.contains("?") ? menuUrl : menuUrl + "?" + Api.getSuffix();
			App.savePreference("webUrl", url);
		}
		// When neither source gives an address, webUrl keeps its earlier value, such as one set by
		// the broadcast.
		if (url != null)  webUrl = url;
		loadWebViewUrl(webUrl);
		// The back button's visibility follows the current history.
		if(webView!=null && returnView!=null){
			if (webView.canGoBack()) {
				returnView.setVisibility(View.VISIBLE);
			} else {
				returnView.setVisibility(View.GONE);
			}
		}

	}

	/** The first "go_std_web" item of the "phone_index_menu" group, as HomeFragment broadcasts it. */
	private static String getMenuWebUrl() {
		if (GlobalLogic.getInstance().getN3A3MetaGroups() == null) {
			return null;
		}
		for (N3A3_MetaDataGroup group : GlobalLogic.getInstance().getN3A3MetaGroups()) {
			if ("phone_index_menu".equals(group.id)) {
				// Expects the menu group to have at least one page; only the first page is
				// searched, and the first match wins.
				for (N3A3_PageItem item : group.groupPage.get(0).pageItem) {
					if ("go_std_web".equals(item.action)) {
						return item.url;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// 注册广播接收者
		mReceiver = new MyBroadcastReceiver();
		// Must stay paired with the unregister in onDetach, or the receiver would outlive the
		// fragment's attachment.
		getActivity().registerReceiver(mReceiver,
				new IntentFilter("com.discover.url"));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mReceiver != null){
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	// 广播接收者
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra sets webUrl to null and loads nothing.
			webUrl = intent.getStringExtra("DISCOVER_URL");
			Logger.i(TAG, "---> DiscoverFragment MyBroadcastReceiver webUrl:" + webUrl);
			if (webUrl != null) {
				if (!webUrl.contains("?")) {
					webUrl += "?" + Api.getSuffix();
				}
				loadWebViewUrl(webUrl);
				App.getInstance();
				// Saving lets the next onResume load the same page and lets the client treat it as
				// the start page.
				App.savePreference("webUrl", webUrl);
			}
		}

	}
	/**
	 * Loads the webUrl field; the argument is only written to the log.
	 */
	private void loadWebViewUrl(String url) {
		isWIFI = isWIFICon(getActivity());
		isMOBILE = isMOBILECon(getActivity());
		if (isWIFI || isMOBILE) {
			webView.setVisibility(View.VISIBLE);
			errorLoading_tip.setVisibility(View.GONE);
			webView.loadUrl(webUrl);
			Logger.i(TAG, "---> webView.loadUrl:" + url);
		}else{
			webView.setVisibility(View.GONE);
			mProgressbar.setVisibility(View.GONE);
			errorLoading_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A missing NetworkInfo for the type counts as not connected.
	 */
	private static boolean isMOBILECon(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null) {
			return info.isConnected();
		}
		return false;
	}

	private static boolean isWIFICon(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// 获取网络的连接情况
		if (wi != null) {
			return wi.isConnected();
		}
		return false;
	}

	private class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {// 返回true
			// Reaching the saved start page hides the back button.
			if (url.equals(App.getPreference("webUrl"))) {
				returnView.setVisibility(View.GONE);
			}
			// Loading here and returning true keeps every link inside this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (webView.canGoBack()) {
				returnView.setVisibility(View.VISIBLE);
			} else {
				returnView.setVisibility(View.GONE);
			}
			// Clearing history at the start page stops back navigation from going past it, and the
			// back button is hidden even if canGoBack was true just above.
			if (url.equals(App.getPreference("webUrl"))) {
				returnView.setVisibility(View.GONE);
				view.clearHistory();
			}
			// The progress indicator is hidden after any page finishes loading.
			progressbar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error swaps the web view for the error tip.
			error();
		}
	}

	/**
	 * 网络错误处理
	 */
	private void error() {
		view.findViewById(R.id.discover_webview).setVisibility(View.GONE);
		view.findViewById(R.id.mCircularTextProgressbar).setVisibility(
				View.GONE);
		view.findViewById(R.id.errorLoading_tip).setVisibility(
				View.VISIBLE);
		// The retry listener is set anew on each error; it hides the errorLoading view, shows the
		// progress indicator and reloads webUrl.
		view.findViewById(R.id.errorLoading).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						view.findViewById(R.id.errorLoading).setVisibility(
								View.GONE);
						view.findViewById(R.id.mCircularTextProgressbar)
								.setVisibility(View.VISIBLE);
						if (webView != null) {
							webView.setVisibility(View.VISIBLE);
							webView.loadUrl(webUrl);
						}

					}
				});
	}

}
