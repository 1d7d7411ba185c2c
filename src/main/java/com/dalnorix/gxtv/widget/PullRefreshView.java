package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullToRefreshView under the name HomeFragment uses: the same pull-down reload, with a listener
 * that receives this view. Nobody listens for the footer here, so a pull up starts nothing.
 */
public class PullRefreshView extends PullToRefreshView {

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullRefreshView(Context context) {
		super(context);
	}

	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener headerRefreshListener) {
		super.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				headerRefreshListener.onHeaderRefresh(PullRefreshView.this);
			}
		});
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullRefreshView view);
	}
}
