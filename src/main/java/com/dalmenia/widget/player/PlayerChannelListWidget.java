/*
 * Vertical panel that shows a paged list of live channels inside a pull-to-refresh view,
 * highlights the channel whose video id is current, and reports taps as player parameters. The
 * first setData call resets paging, requests page 0 with 30 items tagged REFRESH_LISTVIEW and
 * advances the page counter. Later calls only change the highlighted id. Results reach
 * processMessage through mHandler by message code: REFRESH_LISTVIEW replaces the adapter's list,
 * and REQUEST_LISTVIEW_INFO appends a page. A header pull reloads everything loaded so far in one
 * request, and a footer pull fetches the next page while pages remain.
 */
package com.dalmenia.widget.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmItemStruct;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetFilmItemParams;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.fragment.LiveFragment;
import com.dalnorix.gxtv.widget.PullToRefreshView;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;

public class PlayerChannelListWidget extends LinearLayout implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	protected static final String TAG = PlayerChannelListWidget.class.getSimpleName();
	private Context mContext;
	private ListView listView;
	private ChannelAdapter channelAdapter;
	/**
	 * These codes are passed as the request type and matched again in processMessage to tell an
	 * append from a full replacement.
	 */
	private final int REQUEST_LISTVIEW_INFO = 6;
	private final int REFRESH_LISTVIEW = 5;
	/**
	 * Number of items requested per page.
	 */
	private static final int UPDATA_COUNT = 30;
	/**
	 * currentPage is the number of the next page to request. pageSize comes from the last response
	 * that used the standard page size and bounds footer loads.
	 */
	private int currentPage = 0;
	private int pageSize = 0;
	private String currentVideoID;
	private PullToRefreshView mPullToRefreshView;
    /**
     * Only the first setData call starts a load, so later calls switch the highlight without
     * refetching.
     */
    private boolean isFirst = true;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so
	 * processMessage runs on that thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			processMessage(msg);

		}
	};
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {

			Logger.i(TAG, "----> channel list is click position:" + position);
			// The broadcast is sent before the item lookup, so it goes out on every tap.
			Intent intent = new Intent();
			intent.setAction("com.playerchannel.click");
			mContext.sendBroadcast(intent);
			FilmItem item = (FilmItem) channelAdapter.getItem(position);
			if (item != null) {
			    // Storing the id and notifying the adapter makes getView move the highlight to the
			    // tapped row.
			    currentVideoID = item.video_id;
			    channelAdapter.notifyDataSetChanged();
	            if (mClickItemListener != null) {
	                mClickItemListener.onClick(convertTOParams(item));
	            }
			}
		}
	};

	public interface ClickItemListener {
		public void onClick(PlayerIntentParams params);
	}

	private ClickItemListener mClickItemListener;

	public PlayerChannelListWidget(Context context) {
		super(context);
		mContext = context;
		initViews();
	}
	
	public PlayerChannelListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	private void initViews() {
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.player_content_left_line);
		LayoutInflater.from(mContext).inflate(R.layout.widget_channel_list,
				this);
		listView = (ListView) findViewById(R.id.channel_list);
		listView.setDivider(null);
		listView.setDividerHeight(UITools.XH(10));
		UITools.setViewMargin(listView, UITools.XW(25), UITools.XH(25),
				UITools.XW(25), UITools.XH(25));
		channelAdapter = new ChannelAdapter();
		listView.setAdapter(channelAdapter);
		listView.setOnItemClickListener(mItemClickListener);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.live_channel_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * Holds the loaded channels in request order; the row position is the item id.
	 */
	private class ChannelAdapter extends BaseAdapter {

        ArrayList<FilmItem> filmList = new ArrayList<FilmItem>();

		public void addInfoList(ArrayList<FilmItem> filmList) {
			if (filmList != null) {
				this.filmList.addAll(filmList);
				notifyDataSetChanged();
			}
		}
		
		public void refreshItem(ArrayList<FilmItem> filmList) {
			if (filmList != null) {
				this.filmList.clear();
				this.filmList.addAll(filmList);
				notifyDataSetChanged();
			}
		}

		private ArrayList<FilmItem> getFilmList() {
			return filmList;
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
			CCTVItem itemBtn;
			if (convertView == null) {
				itemBtn = new CCTVItem(mContext);
				convertView = itemBtn;
			} else {
				itemBtn = (CCTVItem) convertView;
			}
			// A recycled row may still carry the old highlight, so it is reset before the id
			// comparison.
			itemBtn.setSelected(false);

			FilmItem item = filmList.get(position);
			if (item != null) {
				itemBtn.setText(item.film_name);
				// currentVideoID must be non-null here; setData assigns it before it requests the
				// first load.
				if (currentVideoID.equals(item.video_id)) {
					itemBtn.setSelected(true);
				}
			}
			return convertView;
		}
	}

	class CCTVItem extends TextView {
		public CCTVItem(Context context) {
			super(context);
			initViews();
		}

		private void initViews() {
			setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(25));
			setTextColor(Color.WHITE);
		}

		public void setData(String infoName) {
			setText(infoName);
		}

		/**
		 * Only the text colour changes, and because super is not called the view's own selected
		 * state stays as it was.
		 */
		@Override
		public void setSelected(boolean s) {
			if (s) {
				setTextColor(Color.parseColor("#06a6e0"));
			} else {
				setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * cPage is the page number, count is the number of items per page, and type becomes the
	 * message code of the result.
	 */
	private void initItemList(int cPage, int count, int type) {
		GlobalApiTask.getInstance().N3AD2_GetMediaAssetsItemList(mHandler, type, new GetFilmItemParams("mobile_live_v2"
				, LiveFragment.allChannalID, cPage, count, 1));
	}
	
	public void setData(PlayerIntentParams params) {
		if (params != null) {
			currentVideoID = params.video_id;
			// currentPage is incremented right after the request, so it is already 1 when the
			// first REFRESH_LISTVIEW reply arrives.
			if (isFirst) {
				recoverDefault();
				initItemList(currentPage, UPDATA_COUNT, REFRESH_LISTVIEW);
				currentPage ++;
				isFirst = false;
			}
		}
	}

	// ----- process Message
	protected void processMessage(Message msg) {
		switch (msg.what) {
		case REQUEST_LISTVIEW_INFO:
			// The footer indicator is closed even when no data came back; currentPage advances
			// only on a non-null result.
			mPullToRefreshView.onFooterRefreshComplete();
			if (msg.obj != null) {
				FilmItemStruct timeInfo = (FilmItemStruct) msg.obj;
				pageSize = timeInfo.page_size;
				channelAdapter.addInfoList(timeInfo.filmList);
				currentPage ++;
			}
			break;
		case REFRESH_LISTVIEW:
			mPullToRefreshView.onHeaderRefreshComplete();
			if (msg.obj != null) {
				FilmItemStruct timeInfo = (FilmItemStruct) msg.obj;
				// Header reloads ask for currentPage × 30 items, so their page_size is not in
				// 30-item pages; it is kept only after the first load, when currentPage is 1.
				if (currentPage <= 1) {
					pageSize = timeInfo.page_size;
				}
				channelAdapter.refreshItem(timeInfo.filmList);
			}
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// This reloads all loaded rows at once. For example, with currentPage 3 it requests page 0
		// with 90 items. Before any load (currentPage 0) it requests 30.
		initItemList(0, currentPage == 0 ? UPDATA_COUNT : currentPage * UPDATA_COUNT, REFRESH_LISTVIEW);
	}

	private void recoverDefault() {
		currentPage = 0;
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (currentPage < pageSize) {
			initItemList(currentPage, UPDATA_COUNT, REQUEST_LISTVIEW_INFO);
		} else {
			// With no pages left, no request is made and the footer indicator closes after one
			// second.
			mPullToRefreshView.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            }, 1000);
			
		}
	}
	
	/**
	 * Playback always starts at index 0, and package_id is copied into packet_id.
	 */
	private PlayerIntentParams convertTOParams(FilmItem filmItem) {
		PlayerIntentParams params = new PlayerIntentParams();
		params.packet_id = filmItem.package_id;
		params.category_id = filmItem.category_id;
		params.video_id = filmItem.video_id;
		params.video_index = 0;
		params.video_type = filmItem.video_type;
		params.video_title = filmItem.film_name;
		return params;
		
	}

	public void setOnClickItemListener(ClickItemListener l) {
		mClickItemListener = l;
	}
}
