/*
 * Builds a titled block holding a list of record rows, one RecordItemView per item, and its type
 * decides how the rows and clicks behave. updateView hands a list and an edit flag to the inner
 * adapter, which rebinds every row. A row click opens VodDetailActivity with the item's ids and a
 * resume point. A row's delete button removes the item from the adapter's list and reports it
 * through ListViewChangeListener.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.VodDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录列表 item
 *
 */
public class RecordItemWidget extends LinearLayout {
	private Context mContext;
	private ListView listView;
	private RecordListAdapter adapter;
	/**
	 * Passed to every RecordItemView. With 0 (play records) a click uses the item's own
	 * played_time and video_index, while 1 and 2 also hide the date header.
	 */
	private int type;
	private ListViewChangeListener listener;

	public RecordItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initVisws();
	}

	public RecordItemWidget(Context context,int type) {
		super(context);
		this.type = type;
		mContext = context;
		initVisws();
	}

	private void initVisws() {
		setOrientation(LinearLayout.VERTICAL);
		View view = LayoutInflater.from(mContext).inflate(R.layout.record_item_title, this);
		view.findViewById(R.id.player_record_edit).setVisibility(View.GONE);
		if (type == 1 || type == 2) {
			view.findViewById(R.id.player_record_date).setVisibility(View.GONE);
		}
		LayoutParams listViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// NoScrollListView measures all of its rows, so the list takes its full height inside this
		// vertical layout instead of scrolling itself.
		listView = new NoScrollListView(mContext);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(android.R.color.transparent);
		listView.setSelector(android.R.color.transparent);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CollectListItem collectItem = (CollectListItem) adapter.getItem(position);
				Intent intent = new Intent().setClass(mContext, VodDetailActivity.class);
				intent.putExtra("package_id", collectItem.media_assets_id);
				intent.putExtra("category_id", collectItem.category_id);
				intent.putExtra("video_id", collectItem.video_id);
				intent.putExtra("video_type", collectItem.video_type);
				// Play records carry their own progress; other types have none, so it is looked up
				// below.
				if (type == 0) {
					intent.putExtra("played_time", collectItem.played_time);
					intent.putExtra("video_index", collectItem.video_index);
				}else {
					int played_time = 0;
					int video_index = 0;
					// The first play record with the same video_id supplies the resume point. With
					// no list or no match, both values stay 0, meaning the first episode from the
					// start.
					List<CollectListItem> playRecordList = UserCPLLogic.getInstance().getPlayRecordList();
					if (playRecordList != null && playRecordList.size() > 0) {
						for (CollectListItem playItem : playRecordList) {
							if (collectItem.video_id.equals(playItem.video_id)) {
								played_time = playItem.played_time;
								video_index = playItem.video_index;
								break;
							}
						}
					}
					intent.putExtra("played_time", played_time);
					intent.putExtra("video_index", video_index);
				}
				intent.putExtra("cp_name", collectItem.cp_name);
				intent.putExtra("from_record", true);
				mContext.startActivity(intent);
			}
		});
		addView(listView);
		adapter = new RecordListAdapter();
		listView.setAdapter(adapter);
		listView.setLayoutParams(listViewParams);
	}

	public void updateView(ArrayList<CollectListItem> collectListItems,boolean isEdit) {
		// The adapter keeps this list object itself, not a copy, so deleting a row also changes
		// the caller's list.
		adapter.addItems(collectListItems,isEdit);
	}

	class NoScrollListView extends ListView {

		public NoScrollListView(Context context) {
			super(context);
		}

		public NoScrollListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// AT_MOST with a huge size lets the list report the height of all its rows. The value
			// is shifted right by two because MeasureSpec keeps its mode in the top two bits.
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}

	}

	private class RecordListAdapter extends BaseAdapter {
		private ArrayList<CollectListItem> collectListItems = new ArrayList<CollectListItem>();
		private boolean isEdit;
		private void addItems(ArrayList<CollectListItem> collectListItems,boolean isEdit) {
			this.isEdit = isEdit;
			this.collectListItems = collectListItems;
			// Redraws every visible row with the new edit flag as well as the new items.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return collectListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return collectListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecordItemView recordItemView;
			if (convertView != null) {
				recordItemView = (RecordItemView) convertView;
			} else {
				recordItemView = new RecordItemView(mContext, type);
				// The listener is attached only when a row is first created. Because it reads the
				// adapter's list field at click time, it stays correct after addItems swaps in
				// another list.
				recordItemView.setOnRecordItemClickListener(new RecordItemView.RecordItemClickListener() {
					
					@Override
					public void del(CollectListItem collectListItem) {
						// List.remove(Object) drops the first element equal to the item.
						collectListItems.remove(collectListItem);
						notifyDataSetChanged();
						if (listener != null) {
							listener.remove(collectListItem);
						}
					}
				});
			}
			// Guards against a stale position after an item was removed; in that case a recycled
			// view keeps its previous content.
			if (collectListItems.size() > position) {
				recordItemView.upDateUI(collectListItems.get(position));
			}
			recordItemView.setEditState(isEdit);
			return recordItemView;
		}
	}
	
	public void setOnListViewChangeListener(ListViewChangeListener listener){
		this.listener = listener;
	}

	public interface ListViewChangeListener{
		void remove(CollectListItem collectListItem);
	}
}
