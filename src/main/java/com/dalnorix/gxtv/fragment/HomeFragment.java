/*
 * Shows the home screen: a pull-to-refresh area, a list of recommended items built from the cached
 * metadata groups, and an error panel when neither Wi-Fi nor mobile data is connected.
 * onCreateView builds the views and then either starts a media-list refresh or shows the error
 * panel. upDateUI, also reached through upDateMediaList, rebuilds the recommendation adapter from
 * the "phone_index_recom" group and broadcasts the first web URL in the "phone_index_menu" group.
 * Each recommended page item becomes a FilmItem, and its search key is kept at the same index in
 * searchKeys so a row tap can find it. Taps open a live, on-demand, search or web screen depending
 * on the item's action, and a pull requests fresh EPG data.
 */
package com.dalnorix.gxtv.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.N3A3_GroupPage;
import com.dalnorix.core.domain.N3A3_MetaDataGroup;
import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.HotActivity;
import com.dalnorix.gxtv.LiveDetailActivity;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.SearchResultActivity;
import com.dalnorix.gxtv.VodDetailActivity;
import com.dalnorix.gxtv.widget.MediaListView;
import com.dalnorix.gxtv.widget.PullRefreshView;
import com.dalnorix.gxtv.widget.ViewPagerWidget;
import com.dalnorix.utils.UITools;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements PullRefreshView.OnHeaderRefreshListener{

	private String TAG = HomeFragment.class.getSimpleName();
	private FrameLayout homeLayout;
	private ListView lv_home;
	private HomeLiveListAdapter liveAdapter;
	private String currenText;
	private TextView moreView;
	private ArrayList<N3A3_MetaDataGroup> activity_categoryList;
	private PullRefreshView mPullToRefreshView;
	private ViewPagerWidget mViewPagerWidget;
	private MediaListView mListView;
	public static final String DISCOVER_URL = "discover_url";
	/**
	 * Last web URL taken from the "phone_index_menu" group in upDateUI; it is static, so every
	 * instance of the fragment shares it.
	 */
	public static String url;
	private String playbill_searchKey;
	/**
	 * 是否是WIFI连接状态
	 */
	private boolean isWIFI;
	/**
	 * 是否是手机连接状态
	 */
	private boolean isMOBILE;

	/**
	 * Search keys in the same order as the adapter's film items: index i here belongs to row i,
	 * and upDateUI clears and refills both in one loop.
	 */
	private ArrayList<String> searchKeys=new ArrayList<String>();

	 public interface MListener { void OnClick(String currenText);
	 
	}
	 
	 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			this.setContentView(R.layout.view_home);

			homeLayout = (FrameLayout) view.findViewById(R.id.home_layout2);
			lv_home = (ListView) view.findViewById(R.id.home_listview);

			// The pager header has a fixed height of UITools.XH(320) and matches the list's width.
			AbsListView.LayoutParams vp_lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UITools.XH(320));

			mViewPagerWidget = new ViewPagerWidget(getActivity());
			mViewPagerWidget.setLayoutParams(vp_lp);
			
			mListView = (MediaListView) view.findViewById(R.id.media_listview);
			// The pager is added to mListView as a header that cannot be selected, while the
			// recommendation adapter is set on lv_home in upDateUI.
			mListView.addHeaderView(mViewPagerWidget, null, false);
			mListView.setDivider(null);
			mListView.setDividerHeight(0);
			mPullToRefreshView = (PullRefreshView)homeLayout.findViewById(R.id.user_video_pull_refresh_view);
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			
			// Online means Wi-Fi or mobile is connected; any other network type counts as offline
			// here, so the error panel is shown instead of a refresh.
			isWIFI = isWIFICon(getActivity());
			isMOBILE = isMOBILECon(getActivity());
			if(isWIFI||isMOBILE){
				isRefreshMediaList();
			}else {
				error();
			}
			
			return view;

		}

	 @Override
	protected void upDateUI() {
		 /*
		 * 首页 直播推荐，首页菜单 两个数据获取
		 */
		
		 Log.i(TAG, "----> 首页数据 data ："+GlobalLogic.getInstance().getN3A3MetaGroups());
		 
		 	// Connectivity is checked again on every update, so data that arrives while offline
		 	// still leads to the error panel rather than the list.
		 	isWIFI = isWIFICon(getActivity());
			isMOBILE = isMOBILECon(getActivity());
		 
		 	if(!isWIFI && !isMOBILE){
				error();
				return;
			}
		 
		 // With a null or empty group list nothing on screen changes, and any running pull-refresh
		 // is left open.
		 if (GlobalLogic.getInstance().getN3A3MetaGroups() != null
					&& GlobalLogic.getInstance().getN3A3MetaGroups().size() > 0) {
			 		homeLayout.setVisibility(View.VISIBLE);
					view.findViewById(R.id.circularTextProgressbar).setVisibility(
							View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					// Closes a pull-to-refresh started in onHeaderRefresh once data is present.
					mPullToRefreshView.onHeaderRefreshComplete();

			activity_categoryList = new ArrayList<N3A3_MetaDataGroup>();
		
			for (N3A3_MetaDataGroup n3a3_MetaDataGroup : GlobalLogic.getInstance()
					.getN3A3MetaGroups()) {
				if (n3a3_MetaDataGroup.id.equals("phone_index_recom")) {
					N3A3_GroupPage n3a3_GroupPage = n3a3_MetaDataGroup.groupPage
							.get(0);
					Log.i(TAG, "upDateUI-n3a3_GroupPage:"+n3a3_GroupPage);
					// A new adapter on every update replaces the old rows, and only the first page
					// of the group is used.
					liveAdapter = new HomeLiveListAdapter();
					lv_home.setAdapter(liveAdapter);
					
					
					int pageItemSizes = n3a3_GroupPage.pageItem.size();
					ArrayList<FilmItem> filmItemList = new ArrayList<FilmItem>();
					// keys must line up with the positions of the new adapter
					searchKeys.clear();
					// Example: three page items give items [f0, f1, f2] and searchKeys [k0, k1,
					// k2], so a tap on row 1 reads k1.
					for (int i = 0; i < pageItemSizes; i++) {

						String search_key = n3a3_GroupPage.pageItem.get(i).search_key;
						Logger.i(TAG, "---> n3a3_GroupPage.pageItem.get(i).search_key:"+search_key);
						searchKeys.add(search_key);
						
						
						filmItemList.add(convertN3A3_PageItemToFilmItem(n3a3_GroupPage.pageItem.get(i)));
					}
					liveAdapter.setItems(filmItemList);

				}else if(n3a3_MetaDataGroup.id.equals("phone_index_menu")){ 
					N3A3_GroupPage n3a3_GroupPage = n3a3_MetaDataGroup.groupPage.get(0);
					int pageItemSizes = n3a3_GroupPage.pageItem.size();
					for(int i=0;i<pageItemSizes;i++){
						String action = n3a3_GroupPage.pageItem.get(i).action;
						// Only the first item with action "go_std_web" is broadcast, because the
						// break ends the search; receivers read its URL under the extra
						// "DISCOVER_URL".
						if("go_std_web".equals(action)){
							url = n3a3_GroupPage.pageItem.get(i).url;
							Intent intent = new Intent();
							intent.putExtra("DISCOVER_URL", url);
							intent.setAction("com.discover.url");
							getActivity().sendBroadcast(intent);
							break;
						}
					}
				}
				
			}
		}
		 
	}

	/**
	 * 判断mobile网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isMOBILECon(Context context) {
		// A null NetworkInfo, meaning the device reports no mobile network, gives false.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null) {
			return  mobileInfo.isConnected();
		} else {
			return false;
		}
	}
	
	/**
	 * 判断wifi网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isWIFICon(Context context) {
		// A null NetworkInfo, meaning the device reports no Wi-Fi network, gives false.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null) {
			return  wifiInfo.isConnected();
		} else {
			return false;
		}
	}
	 
	 @Override
		protected void upDateMediaList() {
			// Both data callbacks lead to the same rebuild and the same connectivity check.
			upDateUI();
	}
	 
	 @Override
	protected void error() {
		 // Each call replaces the retry listener, and the list and pull area stay hidden until a
		 // retry finds a connection.
		 view.findViewById(R.id.errorLoading).setVisibility(View.VISIBLE);
			view.findViewById(R.id.circularTextProgressbar)
					.setVisibility(View.GONE);
			lv_home.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.GONE);
			view.findViewById(R.id.errorLoading).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isWIFI = isWIFICon(getActivity());
							isMOBILE = isMOBILECon(getActivity());
							Logger.i(TAG, "HomeFragment error onClick isWIFI="+isWIFI+",isMOBILE="+isMOBILE);
							// On a connected retry, the list and pull area come back before
							// isRefreshMediaList runs; with still no connection, the error panel
							// stays visible.
							if(isWIFI || isMOBILE){
								view.findViewById(R.id.errorLoading)
								.setVisibility(View.GONE);
						view.findViewById(R.id.circularTextProgressbar)
								.setVisibility(View.GONE);
						lv_home.setVisibility(View.VISIBLE);
						mPullToRefreshView.setVisibility(View.VISIBLE);
						isRefreshMediaList();
							}else{
								view.findViewById(R.id.errorLoading)
									.setVisibility(View.VISIBLE);
								view.findViewById(R.id.circularTextProgressbar)
										.setVisibility(View.GONE);
							}
						}
					});
	}

	/**
	 * 首页数据
	 */

	private class HomeLiveListAdapter extends BaseAdapter {

		/**
		 * Converted film items; a row's position indexes both this list and searchKeys.
		 */
		private ArrayList<FilmItem> items = new ArrayList<FilmItem>();

		private void setItems(ArrayList<FilmItem> _items) {
			// A null or empty list leaves the current rows and the adapter's count unchanged.
			if (_items == null || _items.size() == 0) {
				return;
			}
			items.clear();
			items.addAll(_items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Always null, so rows and the click listener read items by position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated only when convertView is null, and its two
			// views are cached in a ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_home_item, null);
				holder = new ViewHolder();
				holder.live_poster = (ImageButton) convertView
						.findViewById(R.id.live_item_poster);
				holder.live_description = (TextView) convertView
						.findViewById(R.id.tv_image_description);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The poster is reset to the placeholder first, so a recycled row does not keep the
			// previous row's poster before the new image is requested.
			holder.live_poster.setImageResource(R.drawable.bj_poster);
			UITools.displayImage(items.get(position).normal_img_url,
					holder.live_poster, R.drawable.bj_poster);
			holder.live_description.setText(items.get(position).film_name);
			holder.live_poster.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Four action strings are handled: live detail, VOD detail with its package,
					// category, video id and type, a playbill search, and a web page; any other
					// action does nothing.
					if(items.get(position).action.equals("play_playbill")){
						Intent intent = new Intent(getActivity(), LiveDetailActivity.class);
						intent.putExtra("film_item", (Serializable) items.get(position));
						startActivity(intent);
						LiveDetailActivity.flags=false;
					}else if(items.get(position).action.equals("show_video_detail")){
						Intent intent = new Intent(getActivity(), VodDetailActivity.class);
						intent.putExtra("film_item", (Serializable) items.get(position));
						intent.putExtra("package_id", items.get(position).package_id);
						intent.putExtra("category_id", items.get(position).category_id);
						intent.putExtra("video_id", items.get(position).video_id);
						intent.putExtra("video_type", items.get(position).video_type);
						startActivity(intent);
					}else if(items.get(position).action.equals("show_playbill_search_list")){
						// The key at this position belongs to this row because upDateUI fills
						// searchKeys and items in the same loop.
						playbill_searchKey = searchKeys.get(position);
						String video_id = items.get(position).video_id;
						Intent  intent = new Intent(getActivity(), SearchResultActivity.class);
						intent.putExtra("name", playbill_searchKey);
						intent.putExtra("video_id", video_id);
						startActivity(intent);
						
					}else if(items.get(position).action.equals("go_std_web")){
						Intent  intent = new Intent(getActivity(), HotActivity.class);
						intent.putExtra("url", items.get(position).url);
						startActivity(intent);
						
					}
				}
			});

			return convertView;
		}

	}
	private class ViewHolder {
		ImageButton live_poster;
		TextView live_description;
	}

	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		// Requests fresh EPG data through GlobalApiTask with this fragment's handler; upDateUI
		// closes the pull indicator once groups are present.
		GlobalApiTask.getInstance().N3A3_GetEpg(mHandler, 3, GlobalLogic.getInstance().getUserId(), "27");
	}

	/**
	 * Copies page item fields into a new FilmItem: asset_id becomes package_id, data_name becomes
	 * channel_name, and playbill_name fills both tstv_title and playbill_name.
	 */
	public static FilmItem convertN3A3_PageItemToFilmItem(N3A3_PageItem n3a3_PageItem){
		FilmItem filmItem = new FilmItem();
		filmItem.package_id = n3a3_PageItem.asset_id;
		filmItem.category_id = n3a3_PageItem.category_id;
		filmItem.film_name = n3a3_PageItem.name;
		filmItem.tstv_title = n3a3_PageItem.playbill_name;
		filmItem.normal_img_url = n3a3_PageItem.url_img;
		filmItem.video_id = n3a3_PageItem.video_id;
		filmItem.video_type = n3a3_PageItem.video_type;
		filmItem.begin_time = n3a3_PageItem.begin_time;	
		filmItem.nns_day = n3a3_PageItem.nns_day;
		filmItem.action = n3a3_PageItem.action;
		filmItem.url = n3a3_PageItem.url;
		filmItem.playbill_name = n3a3_PageItem.playbill_name;
		filmItem.channel_name = n3a3_PageItem.data_name;//用来传频道名称
		filmItem.started_time_len = n3a3_PageItem.started_time_len;//点播影片的播放进度，只针对点播影片
		// time_len arrives as text: "5400" becomes 5400, while null or non-numeric text such as ""
		// falls back to 0 and the exception is printed.
		try {
			filmItem.time_len = Integer.parseInt(n3a3_PageItem.time_len);
		} catch (NumberFormatException e) {

			filmItem.time_len = 0;
			e.printStackTrace();
		}//点播时间
		return filmItem;
	}

}
