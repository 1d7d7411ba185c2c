package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新
 *
 * PullToRefreshView used for pull-down only (no footer listener, so no pull-up): the listener
 * receives this view, and the top of the content (0 at rest, more while the header is pulled
 * down) is reported whenever it changes, so a pinned title over the content can move in step.
 */
public class RefreshView extends PullToRefreshView {

	private OnTopMarginChangeListener mOnTopMarginChangeListener;
	private int lastTopMargin = Integer.MIN_VALUE;

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshView(Context context) {
		super(context);
	}

	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener headerRefreshListener) {
		super.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				headerRefreshListener.onHeaderRefresh(RefreshView.this);
			}
		});
	}

	public void setOnTopMarginChangeListener(OnTopMarginChangeListener l) {
		mOnTopMarginChangeListener = l;
	}

	// The header (first child) moves by its top margin and the content follows right below it;
	// each change of that margin lays the view out again.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int topMargin = getChildAt(0).getBottom() - getPaddingTop();
		if (topMargin != lastTopMargin) {
			lastTopMargin = topMargin;
			if (mOnTopMarginChangeListener != null) {
				mOnTopMarginChangeListener.onTopMarginChange(topMargin);
			}
		}
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(RefreshView view);
	}

	public interface OnTopMarginChangeListener {
		public void onTopMarginChange(int topMargin);
	}
}
