/*
 * Search entry screen with a text box, a saved-search history grid and a hot-word grid fetched
 * from the server. On create, history is loaded from SearchHistoryManager and a MSG_CLEAN_BUT
 * message shows or hides the history section. Hot words are requested with MSG_HOT_WORD, and their
 * section stays hidden until a non-null reply arrives. Tapping a history entry or hot word only
 * copies its text into the box. The search button saves the key to history, refreshes the grid and
 * opens SearchResultActivity when online. One fixed key instead opens a dialog that saves a server
 * address preference and ends the process.
 */
package com.dalnorix.gxtv;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ei.app.application.App;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.HotWord;
import com.dalnorix.core.domain.HotWordItem;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetHotWordParams;
import com.dalnorix.core.http.HttpWrapper;
import com.dalnorix.core.service.SearchHistoryManager;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.adapter.HotWordListAdapter;
import com.dalnorix.gxtv.adapter.SearchHistoryAdapter;
import com.dalnorix.utils.UITools;
import com.umeng.analytics.MobclickAgent;

public class SearchHistoryActivity extends BasicActivity {
	public static String TAG = SearchHistoryActivity.class.getSimpleName();;
	private LinearLayout search_clean;//删除历史记录
	private EditText search_edit;//输入框
	private TextView search_history;//历史记录标题
	private TextView search_hot_words;//热词标题
	private ImageView search_imgline;//分割线
	private RelativeLayout search_navi;//导航栏布局
	
	private GridView search_hot_word_grid;//热词GridView
	private GridView search_history_grid;//历史记录GridView
	
	private ImageButton search_btn;//搜索按钮
	private ImageButton search_cancel;//返回按钮
	/**
	 * Only sized here and given no listener. Clearing history is wired to the search_clean layout.
	 */
	private ImageButton search_cleanbtn;
	
	private String strSearchKey;
	private HotWordListAdapter adpHotWordList;
	private SearchHistoryAdapter adpsearchHistory;
	
	/**
	 * Created in onCreate before initview, because initview calls getSearchHistroyList, which uses
	 * it at once.
	 */
	private SearchHistoryManager searchHistoryManager;

	private GetHotWordParams paramhotword;
	private HotWord hotwordlist;
	
	
    /*---- Handler Message Flag ----*/
    private final int MSG_HOT_WORD = 1;
    /**
     * MSG_HOT_WORD tags the server reply for hot words. MSG_CLEAN_BUT is posted locally to show or
     * hide the history section.
     */
    private final int MSG_CLEAN_BUT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_history);
		// Must come before initview, since initview reads the history through this manager.
		searchHistoryManager=new SearchHistoryManager();
    initview();
    
	}
	private void initview()//设置UI布局参数
	{		
		search_btn=(ImageButton)findViewById(R.id.search_btn);		
		search_clean=(LinearLayout)findViewById(R.id.search_clean);
		search_edit=(EditText)findViewById(R.id.search_edit);
		search_history=(TextView)findViewById(R.id.search_history);
		search_history_grid=(GridView)findViewById(R.id.search_history_grid);
		
		search_hot_word_grid = (GridView)findViewById(R.id.search_hot_word_grid);
		search_hot_words = (TextView)findViewById(R.id.search_hot_words);
		
		search_cancel=(ImageButton)findViewById(R.id.search_cancel);
		search_imgline=(ImageView)findViewById(R.id.search_imgline);
		search_navi=(RelativeLayout)findViewById(R.id.search_navi);			
		search_cleanbtn=(ImageButton)findViewById(R.id.search_cleanbtn);
		
		//UI布局参数设置-------------------
		search_navi.setLayoutParams( new LinearLayout.LayoutParams(UITools.SCREEN_WIDTH,  UITools.XH( 67)));
		search_cancel.setLayoutParams( new RelativeLayout.LayoutParams( UITools.XH( 60), UITools.XH( 75)));
		search_edit.setLayoutParams( new RelativeLayout.LayoutParams( UITools.XH( 343), UITools.XH( 50)));		
		search_cleanbtn.setLayoutParams(new LinearLayout.LayoutParams( UITools.XH( 29), UITools.XH( 33)));
		
		search_edit.setPadding(UITools.XH(55), 0, 30, 0);

		// getLayoutParams returns the RelativeLayout params set just above, so the cast holds and
		// the rule is added to them.
		RelativeLayout.LayoutParams cancelparams = (RelativeLayout.LayoutParams)search_cancel.getLayoutParams();
		cancelparams.addRule(RelativeLayout.CENTER_VERTICAL);
		search_cancel.setLayoutParams(cancelparams);
		// search_btn keeps the params from the layout file, so this cast relies on its parent
		// there being a RelativeLayout.
		RelativeLayout.LayoutParams btnparams = (RelativeLayout.LayoutParams)search_btn.getLayoutParams();
		btnparams.setMargins(0, 0, 0, 0);
		btnparams.addRule(RelativeLayout.CENTER_VERTICAL);
		search_btn.setLayoutParams(btnparams);
		RelativeLayout.LayoutParams edtparams = (RelativeLayout.LayoutParams)search_edit.getLayoutParams();
		edtparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		search_edit.setLayoutParams(edtparams);
		search_history.setPadding(UITools.XH( 60), 0, UITools.XH( 55), 0);
		search_clean.setPadding(UITools.XH(45), 0, UITools.XH(60), 0);
		search_hot_words.setPadding(UITools.XH(60), UITools.XH( 20), 0, 0);
		search_imgline.setPadding(UITools.XH( 70), UITools.XH(20), UITools.XH(70), 0);

		
		//设置监听事件--------------------		
		search_clean.setOnClickListener(deletallClickListener);
		search_cancel.setOnClickListener(banckClickListener); 
		search_btn.setOnClickListener(searchonClickListener);
		
		search_history_grid.setOnItemClickListener(historyClickListener); 
		search_hot_word_grid.setOnItemClickListener(hotWordItemClickListener);		
		getSearchHistroyList();
		getHotWordData();	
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
	private void getSearchHistroyList() {
		// init loads the stored history, so it must run before getSearchHistroyList is read.
		searchHistoryManager.init();
		// Queued rather than called directly, so the show or hide runs on a later pass of the main
		// loop, after onCreate returns.
		hotwordHandler.sendEmptyMessage(MSG_CLEAN_BUT);
		// A new adapter is built on the manager's current list each time, here and after every
		// search.
		adpsearchHistory = new SearchHistoryAdapter(this,searchHistoryManager.getSearchHistroyList());
	    search_history_grid.setAdapter(adpsearchHistory);			
	}
	
	private void ShowHistory()
	{	
		search_clean.setVisibility(View.VISIBLE);
		search_history.setVisibility(View.VISIBLE);
		search_history_grid.setVisibility(View.VISIBLE);
		search_imgline.setVisibility(View.VISIBLE);
	}
	
	private void HideHistory()
	{	
		search_clean.setVisibility(View.GONE);
		search_history.setVisibility(View.GONE);
		search_history_grid.setVisibility(View.GONE);
		search_imgline.setVisibility(View.GONE);
	}
	private void ShowHotword()
	{	
		search_hot_word_grid.setVisibility(View.VISIBLE);
		search_hot_words.setVisibility(View.VISIBLE);
		
	}
	
	private void HideHotWord()
	{	
		search_hot_word_grid.setVisibility(View.GONE);
		search_hot_words.setVisibility(View.GONE);
	}
	
	/**********搜索数据****************************************/
	
	private Handler hotwordHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(null);
			switch (msg.what) {
			case MSG_HOT_WORD:
				processGetHotWords(msg);
				break;	
			case MSG_CLEAN_BUT:
				 // Both a null list and an empty list hide the whole history section.
				 if(searchHistoryManager.getSearchHistroyList()==null||searchHistoryManager.getSearchHistroyList().size()==0)
				 {	
					 HideHistory(); 
				 }else				 
				 {
					 ShowHistory();				 
				 }
				break;	
				
			}
		};
	};
	/**
	 * 获取热词
	 */
	private void getHotWordData() {
		// Hidden before the request, so the section stays hidden if the reply carries no data.
		HideHotWord();
		// The request goes out with fixed parameters. The reply comes back on hotwordHandler as
		// MSG_HOT_WORD.
		paramhotword=new GetHotWordParams(0, 8);
		GlobalApiTask.getInstance().N21A1_GetHotWordList(hotwordHandler,
				MSG_HOT_WORD, paramhotword);
	}
	
	private void processGetHotWords(Message msg) {
			// On a null reply, only arg1 is logged and the hot-word grid is left hidden.
			if (msg.obj == null) {
				Logger.i(TAG,"processGetHotWords    处理热词数据   http头信息："+ msg.arg1);				
			}else{
				hotwordlist = (HotWord) msg.obj;
				// Each reply gets a fresh adapter on the grid rather than an update to the old
				// one.
				adpHotWordList = new HotWordListAdapter(this,hotwordlist);
				if(hotwordlist!=null)
					Log.i(TAG, "processGetHotWords(),hotwordlist:" + hotwordlist.toString());
				search_hot_word_grid.setAdapter(adpHotWordList); 
				adpHotWordList.notifyDataSetChanged();
				ShowHotword();
				}
		}
	
	/**********搜索操作****************************************/
	private View.OnClickListener searchonClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			search_btn.setBackgroundResource(R.drawable.search_button_selectedpng);
			doSearch();
			
		}
	};
	private void doSearch()
	{		
		// Trimming turns a whitespace-only entry into an empty key, which shows the toast instead
		// of searching.
		strSearchKey=search_edit.getText().toString().trim();
		// name and pinyin are both set to the typed key. The item is written to history only in
		// the final branch.
		HotWordItem item = new HotWordItem();
		item.name = strSearchKey;
		item.pinyin = strSearchKey;
		if(TextUtils.isEmpty(strSearchKey))
		{
			Logger.i(TAG,"doSearch(),strSearchKey为空时的相应操作？");
			Toast.makeText(SearchHistoryActivity.this, "请输入要搜索的关键词", 500).show();		
		}else if(strSearchKey.equals("9527"))
		{
			showEditServerAddress();
		}
		else
		{			
			// History is written before the network check, so a search made while offline is still
			// saved and shown.
			searchHistoryManager.writeItem(item);
			adpsearchHistory = new SearchHistoryAdapter(this,searchHistoryManager.getSearchHistroyList());
			search_history_grid.setAdapter(adpsearchHistory);
			ShowHistory();
			// When offline, the box keeps its text so the user can retry. It is cleared only after
			// the result screen has been started.
			if(!HttpWrapper.getInstance(getApplicationContext()).isOnline())
			{
				Toast.makeText(SearchHistoryActivity.this, "当前无网络连接，请检查网络连接后再重试", 500).show();
			}else
			{
				Intent searchintent = new Intent().setClass(SearchHistoryActivity.this,SearchResultActivity.class);
				searchintent.putExtra("SearchKey", strSearchKey);
				startActivity(searchintent);
				search_edit.setText("");
			}
		}	
	}

	
	//连接测试用测试输地址------------
	public void showEditServerAddress() 
	{
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.showserveraddress);
		final EditText serverEdittxt = (EditText) dialog.findViewById(R.id.server_edittxt);
		Button serverconfirmbtn = (Button) dialog.findViewById(R.id.server_confirm_btn);
		Button servercancelbtn = (Button) dialog.findViewById(R.id.server_cancel_btn);
		// The field is pre-filled with the saved "URL_n1_a" preference, or with the default from
		// AppInfo when that preference is empty.
		if(TextUtils.isEmpty(App.getPreference("URL_n1_a")))
		{
			serverEdittxt.setText(AppInfo.URL_n1_a);
		}else
		{
			serverEdittxt.setText(App.getPreference("URL_n1_a"));
		}		
		dialog.show();
		serverconfirmbtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String serverAddress = serverEdittxt.getText().toString().trim();
				Logger.i(TAG,"--->input server address："+serverAddress);
				// The process ends right after the value is saved, so the app closes once the user
				// confirms.
				App.savePreference("URL_n1_a", serverAddress);
				System.exit(0);
			}
		});
		servercancelbtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});	
	}
		
	//历史记录触发事件
	private AdapterView.OnItemClickListener historyClickListener = new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		{
			// Casts the tapped view to TextView, so this relies on the history adapter's item
			// views being TextViews.
			String strKey = ((TextView)view).getText().toString().trim();
			search_edit.setText(strKey);
		}
	};
	
	private AdapterView.OnItemClickListener hotWordItemClickListener = new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			// Same reliance as the history grid: the hot-word adapter's item views must be
			// TextViews.
			String strKey=((TextView)v).getText().toString().trim();
			search_edit.setText(strKey);
			Logger.i(TAG, "热词GridView onItemClick(),strKey："+strKey);
		}
		
	};	
	private View.OnClickListener deletallClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The section is hidden before deleting, so it disappears even when there was nothing
			// to delete.
			HideHistory();
			DeletAll();			
		}
	};
	
	private void DeletAll() 
	{
		// With no saved entries, this returns early and the adapter is left untouched.
		if(searchHistoryManager.getSearchHistroyList()==null||searchHistoryManager.getSearchHistroyList().size()==0)
		{
			return;
		}else{
			// Deletes the stored entries and then empties the adapter, so the grid matches the
			// stored history.
			searchHistoryManager.DeletAllItem();
			adpsearchHistory.clearItems();
		}		
	}	
	
	private View.OnClickListener banckClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();			
		}
	};
}
