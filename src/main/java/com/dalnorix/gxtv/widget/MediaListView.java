package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalnorix.gxtv.adapter.MediaListAdapter;

/**
 * A ListView with a pinned section title. The title is a view outside the list (set with
 * setPinnedHeaderView); on every scroll the MediaListAdapter, registered as the scroll listener,
 * calls configureHeaderView with the first visible position, and the title is shown, hidden or
 * pushed up by the next section as the adapter's pinned header state says.
 */
public class MediaListView extends ListView {

	private MediaListAdapter mAdapter;
	private View mHeaderView;
	private boolean isFirstOneGone;

	public MediaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MediaListView(Context context) {
		super(context);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
	}

	/**
	 * True when list position 0 is not a section (a header view above the rows).
	 */
	public void setIsFirstOneGone(boolean isFirstOneGone) {
		this.isFirstOneGone = isFirstOneGone;
		if (mAdapter != null) {
			mAdapter.setIsFirstOneGone(isFirstOneGone);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof MediaListAdapter) {
			mAdapter = (MediaListAdapter) adapter;
			mAdapter.setIsFirstOneGone(isFirstOneGone);
			setOnScrollListener(mAdapter);
		}
	}

	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int section = isFirstOneGone ? position - 1 : position;
		switch (mAdapter.getPinnedHeaderState(position)) {
		case MediaListAdapter.PINNED_HEADER_GONE:
			mHeaderView.setVisibility(View.GONE);
			break;
		case MediaListAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, section);
			mHeaderView.setTranslationY(0);
			mHeaderView.setVisibility(View.VISIBLE);
			break;
		case MediaListAdapter.PINNED_HEADER_PUSHED_UP:
			mAdapter.configurePinnedHeader(mHeaderView, section);
			// The section's end pushes its title up once it is closer to the top than the title
			// is high.
			View firstView = getChildAt(0);
			int headerHeight = mHeaderView.getHeight();
			int bottom = firstView == null ? headerHeight : firstView.getBottom();
			mHeaderView.setTranslationY(bottom < headerHeight ? bottom - headerHeight : 0);
			mHeaderView.setVisibility(View.VISIBLE);
			break;
		}
	}
}
