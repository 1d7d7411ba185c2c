/*
 * Shows the episode numbers of the playing video as a grid and reports taps through
 * ClickItemListener. setData picks the display order: when film_new_index + 1 equals
 * film_index_count the list keeps its order, otherwise it is reversed, and isFinished records
 * which. Every position crossing the fragment boundary (video_index, refreshPosition's argument,
 * onClick's argument) is in original list order and is converted with count - 1 - position when
 * reversed. mSelectPosition holds the highlighted grid position, which ShardAdapter.getView
 * applies on each bind.
 */
package com.dalnorix.gxtv.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dalnorix.core.domain.MediaIndex;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;
import java.util.Collections;

public class VodSwitchFragment extends Fragment {
	private GridView gridView;
	private ShardAdapter shardAdapter;
	private View view;
	private PlayerIntentParams params = null;
	/**
	 * Grid position of the highlighted episode; at -1, before any data, no cell is highlighted.
	 */
	private int mSelectPosition = -1;
	private View mSelectView;
	private ClickItemListener mClickItemListener;
	private boolean isFinished = false;

	public static VodSwitchFragment newInstance(PlayerIntentParams params) {
		VodSwitchFragment fragment = new VodSwitchFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("params", params);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		params = (PlayerIntentParams) getArguments().getSerializable("params");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_vod_switch, container, false);
		gridView = (GridView) view.findViewById(R.id.void_switch_grid);
		UITools.setViewMargin(gridView, UITools.XW(25), UITools.XH(25), UITools.XW(25), UITools.XH(25));
		gridView.setVerticalSpacing(UITools.XH(10));
		shardAdapter = new ShardAdapter();
		gridView.setAdapter(shardAdapter);
		gridView.setOnItemClickListener(mItemClickListener);
		setData(params);
		return view;
	}

	public void setData(PlayerIntentParams params) {
		// isFinished must be set before shardAdapter.setData, since the adapter reads it to decide
		// whether to reverse.
		if (params == null || params.nns_videoInfo == null)
			return;
        //当前影片是否更新到最新一集
        if (params.nns_videoInfo.film_new_index + 1 == params.nns_videoInfo.film_index_count) {
            isFinished = true;
            mSelectPosition = params.video_index;
        } else {
            int size = params.nns_videoInfo.meidaList.size();
            // Maps the original index into the reversed grid: with 10 episodes and video_index 2
            // the highlight goes to position 7.
            mSelectPosition = size - params.video_index - 1;
        }
		shardAdapter.setData(params.nns_videoInfo.meidaList);
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			refreshSelectState(position);

			if (mClickItemListener != null) {
                // Converts the grid position back to list order; with 10 items, a tap at position
                // 7 reports 2, matching the mapping in setData.
                if (isFinished)
				    mClickItemListener.onClick(position);
                else
                    mClickItemListener.onClick(shardAdapter.getCount() - 1 - position);
			}
		}
	};

	private void refreshSelectState(int position) {
		if (position < 0 || position > shardAdapter.getCount())
			return;
		mSelectPosition = position;

		if (mSelectView != null) {
			mSelectView.setSelected(false);
		}

		mSelectView = gridView.getSelectedView();

		if (mSelectView != null) {
			mSelectView.setSelected(true);
		}

		// The old highlight was cleared above; this data-set change rebinds every cell so getView
		// highlights the one at mSelectPosition.
		shardAdapter.notifyDataSetChanged();
	}

	public void refreshPosition(int position) {
		if (shardAdapter != null) {
			if (isFinished) {
				mSelectPosition = position;
			}
			else {
				// Same conversion as in setData, so callers pass an index in original list order.
				mSelectPosition = shardAdapter.getCount() - position - 1;
			}
			shardAdapter.notifyDataSetChanged();
		}
	}

	private class ShardAdapter extends BaseAdapter {
		private ArrayList<MediaIndex> mediaItems = new ArrayList<MediaIndex>();
		/**
		 * One layout-params object is shared by every cell the adapter creates.
		 */
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(UITools.XW(58), UITools.XH(58));

		public void setData(ArrayList<MediaIndex> items) {
			if (items == null || items.size() == 0) {
				mediaItems.clear();
				notifyDataSetChanged();
				return;
			}
			// Items are appended to what is already held and, when not finished, the whole held
			// list is then reversed.
			mediaItems.addAll(items);
			if (!isFinished) {
				Collections.reverse(mediaItems);
			}
			notifyDataSetChanged();
		}

		public void addData(ArrayList<MediaIndex> items) {
			if (items == null || items.size() == 0) {
				return;
			}
			mediaItems.addAll(items);
			notifyDataSetChanged();
		}

		public int getCount() {
			return mediaItems.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0l;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			IndexItem itemBtn;
			if (convertView == null) {
				itemBtn = new IndexItem(getActivity());
				itemBtn.setLayoutParams(lp);
				convertView = itemBtn;
			}
			else {
				itemBtn = (IndexItem) convertView;
			}
			// Recycled cells may still show an earlier highlight, so each bind resets it before
			// checking mSelectPosition.
			itemBtn.setSelected(false);
			itemBtn.setData(mediaItems.get(position));

			if (mSelectPosition == position) {
				mSelectView = itemBtn;
				mSelectView.setSelected(true);
			}

			return convertView;
		}
	}

	private class IndexItem extends TextView {
		public IndexItem(Context context) {
			super(context);
			this.setGravity(Gravity.CENTER);
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(19));
			this.setTextColor(Color.BLACK);
			this.setBackgroundColor(Color.WHITE);
		}

		public void setData(MediaIndex media) {
			// Shows the zero-based index as a one-based number: index 0 displays "1".
			this.setText(String.valueOf(media.index + 1));
		}

		/**
		 * Only recolors the cell and does not call the superclass method, so the view's built-in
		 * selected state is left as it was.
		 */
		public void setSelected(boolean isSelect) {
			if (isSelect) {
				this.setBackgroundColor(0xFF38B2FF);
				this.setTextColor(Color.WHITE);
			}
			else {
				this.setBackgroundColor(Color.WHITE);
				this.setTextColor(Color.BLACK);
			}
		}
	}

	public void setOnClickItemListener(ClickItemListener l) {
		mClickItemListener = l;
	}

	public interface ClickItemListener {
		void onClick(int position);
	}

}
