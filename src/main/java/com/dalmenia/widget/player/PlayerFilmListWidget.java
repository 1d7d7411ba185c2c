/*
 * Grid of numbered episode cells shown in reverse list order, so the last media item appears
 * first. setData takes the episode list and the selected video_index from the player parameters.
 * getView maps grid position p to list index count − 1 − p and highlights the cell whose list
 * index equals mSelectPosition. A tap maps its position the same way, moves the highlight and
 * passes that list index to the ClickItemListener.
 */
package com.dalmenia.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.MediaIndex;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;

public class PlayerFilmListWidget extends LinearLayout {

	private ShardAdapter shardAdapter;
	private Context mContext;
	private GridView shardGrid;
	private ClickItemListener mClickItemListener;
	/**
	 * List index of the selected episode, not a grid position; −1 means none.
	 */
	private int mSelectPosition = -1;
	/**
	 * Last highlighted cell; it is unhighlighted on the next tap.
	 */
	private View mSelectView;

	public PlayerFilmListWidget(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public PlayerFilmListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	private void initViews() {
		setOrientation(VERTICAL);
		LayoutInflater.from(mContext).inflate(R.layout.widget_film_list, this);
		shardGrid = (GridView) findViewById(R.id.film_lis_grid);
		UITools.setViewMargin(shardGrid, UITools.XW(25), UITools.XH(25),
				UITools.XW(25), UITools.XH(25));
		shardGrid.setVerticalSpacing(UITools.XH(10));
		shardAdapter = new ShardAdapter();
		shardGrid.setAdapter(shardAdapter);
		shardGrid.setOnItemClickListener(mItemClickListener);
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			refreshSelectState(position);
			if (mClickItemListener != null) {
				// Reports the list index: with 5 items, tapping grid position 0 sends 4.
				mClickItemListener
						.onClick(shardAdapter.getCount() - 1 - position);
			}
		}
	};

	private class ShardAdapter extends BaseAdapter {

		private ArrayList<MediaIndex> mediaItems = new ArrayList<MediaIndex>();

		/**
		 * Every cell gets the same fixed 58 × 58 size, scaled through UITools.
		 */
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				UITools.XW(58), UITools.XH(58));

		public void setData(ArrayList<MediaIndex> items) {
			if (items == null || items.size() == 0) {
				mediaItems.clear();
				notifyDataSetChanged();
				return ;
			}
			// The caller's list is kept by reference, so addData later appends to that same list;
			// a null or empty list clears the grid instead.
			mediaItems = items;
			notifyDataSetChanged();
		}

		public void addData(ArrayList<MediaIndex> items) {
			if (items == null || items.size() == 0) {
				return ;
			}
			mediaItems.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mediaItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed here; the click listener converts positions to list indexes
			// itself.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IndexItem itemBtn;
			if (convertView == null) {
				itemBtn = new IndexItem(mContext);
				itemBtn.setLayoutParams(lp);
				convertView = itemBtn;
			} else {
				itemBtn = (IndexItem) convertView;
			}
			itemBtn.setSelected(false);

			// items are shown in reverse order
			position = getCount() - position - 1;
			itemBtn.setData(mediaItems.get(position));
			
			if (mSelectPosition == position) {
				mSelectView = itemBtn;
				mSelectView.setSelected(true);
            }
			return convertView;
		}

	}

	class IndexItem extends TextView {
		public IndexItem(Context context) {
			super(context);
			initViews();
		}

		private void initViews() {
			setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(19));
			setTextColor(Color.WHITE);
			setBackgroundColor(Color.BLACK);
		}

		public void setData(MediaIndex media) {
			// Indexes are 0-based, so index 0 is shown as "1".
			setText(String.valueOf(media.index + 1));
		}

		@Override
		public void setSelected(boolean s) {
			// Selection is shown by background colour only; super is not called.
			if (s) {
				setBackgroundColor(Color.parseColor("#06a6e0"));
			} else {
				setBackgroundColor(Color.BLACK);
			}
		}
	}

	public interface ClickItemListener {
		public void onClick(int index);
	}

	public void setOnClickItemListener(ClickItemListener l) {
		mClickItemListener = l;
	}

	private void refreshSelectState(int position) {
		if (position < 0 || position > shardAdapter.getCount()) {
			return;
		}
		// mSelectPosition holds the media index, which is the reverse of the grid position
		mSelectPosition = shardAdapter.getCount() - 1 - position;
		if (mSelectView != null) {
			mSelectView.setSelected(false);
		}
		// getChildAt counts only visible children, so the first visible position is subtracted.
		// For example, position 12 with first visible 8 gives child 4.
		int curPos = position - shardGrid.getFirstVisiblePosition();
		mSelectView = shardGrid.getChildAt(curPos);
		// An off-screen cell gives null here, and getView highlights it once it scrolls into view.
		if (mSelectView != null) {
			mSelectView.setSelected(true);
		}
	}

	public void setData(PlayerIntentParams params) {
		if (params == null || params.nns_videoInfo == null) {
			return ;
		}
		// video_index is used directly as a list index, matching how mSelectPosition is compared
		// in getView.
		mSelectPosition = params.video_index;
		shardAdapter.setData(params.nns_videoInfo.meidaList);
	}
	
}
