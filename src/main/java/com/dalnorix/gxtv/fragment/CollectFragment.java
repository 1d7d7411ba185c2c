/*
 * Shows the user's collected items in a list with a pinned header, pull-to-refresh and an edit
 * mode for deleting entries. Data comes from the collect list cached in UserCPLLogic. When that
 * list is not ready, or when the user pulls down, it comes from a GlobalApiTask request whose
 * reply arrives on mHandler. changeToTypeList filters the items into a single group and passes it
 * to the inner adapter, which drops empty groups and shows the tips view when nothing is left. The
 * fragment and the adapter share the list view, the tips view and the title views, so onCreateView
 * must run before any data arrives.
 */
package com.dalnorix.gxtv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.adapter.MediaListAdapter;
import com.dalnorix.gxtv.widget.MediaListView;
import com.dalnorix.gxtv.widget.RecordItemWidget;
import com.dalnorix.gxtv.widget.RefreshView;
import com.dalnorix.model.TypeListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectFragment extends Fragment implements
		RefreshView.OnHeaderRefreshListener {
	private LinearLayout playerRecordTips;
	private LinearLayout titleLayout;
	private  MediaListView mListView;
	private View view;
	private PlayerListAdapter adapter;
	private RefreshView refreshView;
	private Button toggleButton;
	/**
	 * Drives the edit toggle; onCreateView sets it to true so the first tap turns edit mode on.
	 */
	private boolean isChecked = false;
	private TextView textView;
	private ArrayList<TypeListItem> typeListItems;


	/**
	 * The what code for the collect-list reply; other codes, such as the 10 used for deletes, fall
	 * to the default branch and are ignored.
	 */
	protected static final int MSG_GET_COLLECT = 0;
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_GET_COLLECT:
				// Stops the pull-down animation on every reply, even one with no data; in that
				// case the list stays as it was.
				refreshView.onHeaderRefreshComplete();
				if (msg.obj != null) {
					ArrayList<CollectListItem> collectListItems = (ArrayList<CollectListItem>) msg.obj;
					changeToTypeList(collectListItems,1);
					// Keeps the shared cache in step, so later onResume calls can take the cached
					// path instead of asking the server again.
					UserCPLLogic.getInstance().refreshCollectList(collectListItems);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds at most one group, named with an empty string, from the items whose video_type is 0,
	 * and pushes it to the adapter. The copy is reversed and then walked from the end, so the two
	 * steps cancel out: for input A, B, C the reversed copy is C, B, A and the loop visits A, B,
	 * C, keeping the original order.
	 */
	private void changeToTypeList(List<CollectListItem> collectListItems,int isAdd){

		List<CollectListItem> collects = new ArrayList<CollectListItem>();
		collects.addAll(collectListItems);
		Collections.reverse(collects);

		typeListItems = new ArrayList<TypeListItem>();
		TypeListItem list = new TypeListItem();
		list.name = "";
		list.collectListItems = new  ArrayList<CollectListItem>();
		for(int i = collects.size() - 1 ; i >= 0 ; i -- ){
			CollectListItem item = collects.get(i);
			if(item.video_type != 0){
				continue;
			}
			list.collectListItems.add(item);
		}
		// A group with no matching items is left out, so typeListItems stays empty and the tips
		// view is shown.
		if(list.collectListItems.size() > 0){
			typeListItems.add(list);
		}
		adapter.addItems(typeListItems);
		if(typeListItems.size() > 0 ){
			mListView.setVisibility(View.VISIBLE);
			playerRecordTips.setVisibility(View.GONE);
		}else{
			showTips();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		isChecked = true;
		view = inflater.inflate(R.layout.view_collect, container, false);
		toggleButton = (Button) view.findViewById(R.id.player_record_edit);
		toggleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isChecked) {
					toggleButton.setText("完成");
					adapter.setEditState(true);
				} else {
					toggleButton.setText("编辑");
					adapter.setEditState(false);
				}
				// Flips the flag after applying it, so taps alternate between entering and leaving
				// edit mode.
				isChecked = (isChecked == true ? false : true);
			}
		});
		refreshView = (RefreshView) view
				.findViewById(R.id.collect_record_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		// Moves the pinned title down by the same top margin as the refresh header while it is
		// pulled; titleLayout is read only when the listener fires, so it must be set by the first
		// drag.
		refreshView.setOnTopMarginChangeListener(new RefreshView.OnTopMarginChangeListener() {

			@Override
			public void onTopMarginChange(int topMargin) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
				layoutParams.topMargin = topMargin;
				titleLayout.setLayoutParams(layoutParams);
			}
		});
		titleLayout = (LinearLayout) view
				.findViewById(R.id.player_record_title_layout);
		textView = (TextView) view.findViewById(R.id.player_record_date);
		mListView = (MediaListView) view.findViewById(R.id.collect_listview);
		mListView.setIsFirstOneGone(false);
		mListView.setPinnedHeaderView(titleLayout);
		adapter = new PlayerListAdapter();
		mListView.setAdapter(adapter);
		playerRecordTips = (LinearLayout) view.findViewById(R.id.collect_tips);
		// Consuming every touch keeps taps on the tips view from reaching the views beneath it.
		playerRecordTips.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made elsewhere to the cached collect list show up
		// when the user returns.
		refreshData();
	}
	/**
	 * Uses the cached list at once when UserCPLLogic reports it ready; otherwise the result comes
	 * back later through mHandler as MSG_GET_COLLECT.
	 */
	private void refreshData() {
		if (UserCPLLogic.getInstance().isCollectListReady()) {
			changeToTypeList(UserCPLLogic.getInstance().getCollectList(),0);
		} else {
			GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT);
		}
	}

	@Override
	public void onHeaderRefresh(RefreshView view) {
		// A pull-down always asks the server and skips the cache.
		GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT);
	}

	private void delCache(String url) {
		// The local cache entry to remove is keyed by the MD5 of the URL.
		String key = GeneralUtils.MD5(url);
		DownLoadService.getInstance().getLocalCacheManager().remove(key);
	}

	private class PlayerListAdapter extends MediaListAdapter {

		/**
		 * Holds the groups shown; after addItems it is the very list object the fragment built,
		 * not a copy.
		 */
		private ArrayList<TypeListItem> typeListItems = new ArrayList<TypeListItem>();

		private boolean isEdit;

		private void addItems(ArrayList<TypeListItem> items){
			// Empties the list held before, then switches to the passed list.
			typeListItems.clear();
			typeListItems = items;
			refreshData();
		}

		private void refreshData() {
			// Walks backwards so that removing an index does not shift entries still to be
			// checked.
			for(int i = typeListItems.size() - 1 ; i >= 0 ; i -- ){
				TypeListItem typeListItem = typeListItems.get(i);
				if(typeListItem.collectListItems == null || typeListItem.collectListItems.size() == 0){
					typeListItems.remove(i);
				}
			}
			notifyDataSetChanged();
			// Shows the tips view whenever no non-empty group remains.
			if(typeListItems.size() == 0){
				showTips();
			}
		}

		public void setEditState(boolean isEdit) {
			this.isEdit = isEdit;
			// Redraws the rows so that each RecordItemWidget is updated with the new edit flag.
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// One row per group; each row widget displays all of that group's items.
			return typeListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		protected void bindSectionHeader(View view, int position) {
			TextView lSectionTitle = (TextView) view.findViewById(R.id.player_record_date);
			if(typeListItems.size() > position){
				TypeListItem typeListItem = typeListItems.get(position);
				if(typeListItem != null && lSectionTitle != null){
					lSectionTitle.setText(typeListItem.name);
				}
			}
		}

		@Override
		public View getAmazingView(final int position, View convertView,
								   ViewGroup parent) {
			final RecordItemWidget recordItemWidget;
			if (convertView == null) {
				recordItemWidget = new RecordItemWidget(getActivity(),2);
				// The delete callback is attached only when a widget is created, because recycled
				// widgets keep theirs. It refreshes the adapter, removes the entry from the shared
				// cache and sends the delete request, whose reply uses what 10 and is ignored by
				// mHandler.
				recordItemWidget.setOnListViewChangeListener(new RecordItemWidget.ListViewChangeListener() {
					@Override
					public void remove(CollectListItem collectListItem) {
						refreshData();
						UserCPLLogic.getInstance().delectCollect(collectListItem.id);
						GlobalApiTask.getInstance().N3AA7_DelCollect(mHandler, 10,collectListItem.id);
					}
				});
			} else {
				recordItemWidget = (RecordItemWidget) convertView;
			}
			// Runs for new and recycled widgets alike, so the contents and the edit flag always
			// match the position.
			recordItemWidget.updateView(typeListItems.get(position).collectListItems,isEdit);
			return recordItemWidget;
		}

		@Override
		public void configurePinnedHeader(View header, int position) {
			TextView lSectionTitle = (TextView) header.findViewById(R.id.player_record_date);
			TypeListItem typeListItem = typeListItems.get(position);
			if(typeListItem != null && lSectionTitle != null){
				lSectionTitle.setText(typeListItem.name);
				// Sets the group name on both the pinned header and the fragment's date TextView.
				textView.setText(typeListItem.name);
			}
		}

	}

	private void showTips() {
		if(playerRecordTips != null){
			mListView.setVisibility(View.GONE);
		}
		playerRecordTips.setVisibility(View.VISIBLE);
	}
}
