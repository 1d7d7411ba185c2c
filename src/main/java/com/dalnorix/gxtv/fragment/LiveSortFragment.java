/*
 * Shows a paged grid of live items for one category id and opens a detail screen for the tapped
 * item. Each page request goes through GlobalApiTask, and the reply comes back to mHandler with
 * the request type as its message code: 5 replaces the list and 6 appends to it. The fields
 * currentPage and hasData carry the paging state between footer loads, header refreshes and
 * replies. On every resume the network is checked; without a connection an error view is shown
 * instead of the grid.
 */
package com.dalnorix.gxtv.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmItemStruct;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetFilmItemParams;
import com.dalnorix.core.utils.CommonUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.LiveDetailActivity;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.LiveItemView;
import com.dalnorix.gxtv.widget.PullToRefreshFooterView;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;

public class LiveSortFragment extends Fragment implements PullToRefreshFooterView.OnHeaderRefreshListener,
		PullToRefreshFooterView.OnFooterRefreshListener
{
	private String TAG = LiveFragment.class.getSimpleName();
	private String id;
	/**
	 * Application context set in onCreate; the static network checks read it, so they work only
	 * after onCreate has run.
	 */
	private static Context mContext;

	private PullToRefreshFooterView mPullToRefreshFooterView;
	private GridView liveGridView;
	
	private LiveGridAdapter adapter ;
	
	/**
	 * Both request codes are passed to the API as the request type and come back as msg.what, so
	 * processMessage can tell an append reply from a replace reply.
	 */
	private final int REQUEST_LISTVIEW_INFO = 6;
	/**
	 * Number of items asked for per page; a page with fewer items than this is treated as the last
	 * one.
	 */
	private final static int UPDATA_COUNT = 30;
	private final int REFRESH_LISTVIEW = 5;
	/**用于计算列表当前显示的分页**/
	private int currentPage = 0;
	private int pageSize = 0;
	/**
	 * Turned false by an empty or null append reply, which stops footer loads until the next
	 * resume or header refresh.
	 */
	private boolean hasData = true;
		
	private View view;
	
	/** 是否有wifi*/
	private boolean isWIFI;
	/** 是否有GPRS*/
	private boolean isMOBILE;

	int i = 0;

	/**
	 * The Handler binds to the thread that builds the fragment, so processMessage and the adapter
	 * updates run there.
	 */
	protected Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			processMessage(msg);
		}
	};

	/**
	 * The id is stored in the arguments so it survives recreation; onCreate reads it back.
	 */
	public static LiveSortFragment newInstance(final String id) {
		final LiveSortFragment f = new LiveSortFragment();
		final Bundle args = new Bundle();
		args.putString("id", id);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mContext = getActivity().getApplicationContext();
		id = getArguments().getString("id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.view_live_sort, container, false);
		
		// Resets paging on each view creation; the adapter is also rebuilt below, so the empty
		// list makes refreshData load page 0 again.
		recoverDefault();
		mPullToRefreshFooterView = (PullToRefreshFooterView) view.findViewById(R.id.live_pull_refresh_view);
		mPullToRefreshFooterView.setOnHeaderRefreshListener(this);
		mPullToRefreshFooterView.setOnFooterRefreshListener(this);
		liveGridView = (GridView) view.findViewById(R.id.live_grid);
		liveGridView.setVerticalSpacing(UITools.XH(10));
		adapter = new LiveGridAdapter();
		liveGridView.setAdapter(adapter);
		liveGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				FilmItem filmItem = (FilmItem) adapter.getItem(position);
				Logger.i(TAG, "---> LiveSortFragment onItemClick filmItem :"+filmItem);
				if (filmItem != null) {
					
					//防止连点击
		        	if (CommonUtils.isFastDoubleClick()) {
						// A second tap within the double-click window only shows a toast instead
						// of opening another detail screen.
						CustomToast.show(getActivity(), getActivity().getText(R.string.toast_tip));
		        	} else {
		        		Intent intent = new Intent(getActivity(),LiveDetailActivity.class);
						intent.putExtra("film_item",filmItem);
						startActivity(intent);
		        	}
				}
			}

		});
		
		return view;
	}
	
	
	@Override
	public void onResume() {

		super.onResume();
		refreshData();
		// Set after refreshData so footer loads are allowed again after a resume.
		hasData = true;
	}
	
	public void refreshData() {
		isWIFI = isWIFICon();
		isMOBILE = isMOBILECon();
		if (!isWIFI && !isMOBILE) {
			view.findViewById(R.id.live_sort_errorLoading).setVisibility(View.VISIBLE);
			mPullToRefreshFooterView.setVisibility(View.GONE);
			// Tapping the page swaps the error view for the grid and checks the network again,
			// loading when connected.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					view.findViewById(R.id.live_grid).setVisibility(View.VISIBLE);
					view.findViewById(R.id.live_sort_errorLoading).setVisibility(View.GONE);
					mPullToRefreshFooterView.setVisibility(View.GONE);
					refreshData();
				}
			});
		} else {
			mPullToRefreshFooterView.setVisibility(View.VISIBLE);
			view.findViewById(R.id.live_grid).setVisibility(View.VISIBLE);
			view.findViewById(R.id.live_sort_errorLoading).setVisibility(View.GONE);
			// Loads the current page only while the list is empty, so a resume after items are
			// loaded keeps the list as it is.
			if (adapter.getCount() == 0) {
				// Uses the append type, so a successful reply adds the items and moves currentPage
				// on by one.
				initItemList(currentPage, UPDATA_COUNT, REQUEST_LISTVIEW_INFO);
			}
		}
	}

	/**
	 * 消息的处理
	 *
	 * @param msg
	 */
	protected void processMessage(Message msg)
	{
		switch (msg.what)
		{
			case REFRESH_LISTVIEW:
				// The header spinner is stopped even when the reply is null; in that case the
				// current list is kept.
				mPullToRefreshFooterView.onHeaderRefreshComplete();
				if (msg.obj != null){
					FilmItemStruct filmListData = (FilmItemStruct) msg.obj;
					pageSize = filmListData.page_size;
					adapter.refreshItem(filmListData.filmList);
				}
				break;
			case REQUEST_LISTVIEW_INFO:
				Logger.i(TAG, "---> REQUEST_LISTVIEW_INFO msg.obj:"+ msg.obj);
				mPullToRefreshFooterView.onFooterRefreshComplete();
				FilmItemStruct filmListData = (FilmItemStruct) msg.obj;
				// A null or empty reply does not advance currentPage, so no page number is
				// skipped.
				if (msg.obj == null || filmListData.filmList.size() == 0) 
				{
					hasData = false;
					Logger.i(TAG, "---> REQUEST_LISTVIEW_INFO hasData:"+ hasData);
				}else{
					// A short page is still appended, and the footer shows its no-more state; e.g.
					// page 1 returning 12 items appends them, currentPage becomes 2, and the next
					// footer pull for page 2 gets an empty reply and clears hasData.
					if (filmListData.filmList.size() < UPDATA_COUNT) {
						mPullToRefreshFooterView.onFooterRefreshNODataComplete();
					}
					pageSize = filmListData.page_size;
					adapter.addInfoList(filmListData.filmList);
					currentPage++;
				}
				break;
		}
	}

	
	/**
	 * True only when mobile network info exists and reports connected; a missing info object
	 * counts as not connected.
	 */
	private static boolean isMOBILECon() {
		final ConnectivityManager cwjManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = cwjManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null) {
			return info.isConnected();
		} 
		return false;
	}
	
	private static boolean isWIFICon() {
		Logger.i("test", "---> isWIFICon mContext:"+mContext);
		final ConnectivityManager cwjManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = cwjManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null) {
			return info.isConnected();
		}
		return false;
	}
	private void  recoverDefault(){
		currentPage = 0;
	}
	
	/** 获取项目列表后面(含分页)，type=5下拉刷新,6=上拉加载
	 * @param cPage
	 * @param offSet
	 * @param type
	 * */
	private void initItemList(final int cPage,final int offSet, final int type) {
		// This string is only logged; an equal parameter object is built again for the actual
		// request.
		String url = new GetFilmItemParams("mobile_live_v2", id, cPage, offSet, 1).toString();
		Logger.i(TAG, "---> LiveSortFragment initItemList url:"+ url);
		// The reply is delivered to mHandler with msg.what equal to type.
		GlobalApiTask.getInstance().N3AD2_GetMediaAssetsItemList(mHandler, type, new GetFilmItemParams("mobile_live_v2",	id, cPage, offSet,1));
	}
	
	
	/**
	 * Holds the loaded items in display order; addInfoList appends and refreshItem replaces, and
	 * both ignore a null list.
	 */
	private class LiveGridAdapter extends BaseAdapter {

		ArrayList<FilmItem> filmList = new ArrayList<FilmItem>();
		public void addInfoList(final ArrayList<FilmItem> newList) {
			if (newList != null) {
				filmList.addAll(newList);
				this.notifyDataSetChanged();
			}
		}

		public void refreshItem(final ArrayList<FilmItem> newList){
			if (newList != null) {
				filmList.clear();
				filmList.addAll(newList);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return filmList.size();
		}

		@Override
		public Object getItem(int position) {
			return filmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LiveItemView liveItemView=null;
			if(convertView==null)
			{
				// convertView is reused as a LiveItemView when the grid offers one, otherwise a
				// new one is created.
				liveItemView=new LiveItemView(getActivity());
			} else {
				liveItemView=(LiveItemView)convertView;
			}
			liveItemView.updateUI(filmList.get(position));
			return liveItemView;
		}
		
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshFooterView view) {
		Logger.i(TAG, "---> yx onFooterRefresh:"+hasData);
		// With no more data no request is sent; after one second the footer is put into its
		// no-more state so the pull gesture ends.
		if (hasData) {
			initItemList(currentPage, UPDATA_COUNT, REQUEST_LISTVIEW_INFO);
		} else {
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			    public void run() {
			    	mPullToRefreshFooterView.onFooterRefreshNODataComplete();
			    }
			}, 1000);
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshFooterView view) {
		// Restarts from page 0 with the replace type and moves currentPage to 1 right away, before
		// the reply, so the next footer pull asks for page 1.
		currentPage = 0;
		Logger.i(TAG, "---> currentPage:"+currentPage);
		initItemList(currentPage, UPDATA_COUNT, REFRESH_LISTVIEW);
		currentPage++;
		hasData = true;
		Logger.i(TAG, "----> :onHeaderRefresh hasData:"+hasData);
		mPullToRefreshFooterView.onFooterRefreshHasDataComplete();
	}

}
