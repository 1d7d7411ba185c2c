/*
 * Adapts PullToRefreshView so that callbacks receive this subclass. Each listener setter wraps the
 * caller's listener in a base-interface adapter, and that adapter passes this view on. Pulling,
 * thresholds and closing all run in the base class.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullToRefreshView under the name LiveSortFragment uses: the same pull-down reload and pull-up
 * load, with listeners that receive this view.
 */
public class PullToRefreshFooterView extends PullToRefreshView {

	public PullToRefreshFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshFooterView(Context context) {
		super(context);
	}

	/**
	 * Overloads rather than overrides the base setter, because the parameter type is this class's
	 * own interface; the base stores the adapter.
	 */
	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener headerRefreshListener) {
		super.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				headerRefreshListener.onHeaderRefresh(PullToRefreshFooterView.this);
			}
		});
	}

	public void setOnFooterRefreshListener(final OnFooterRefreshListener footerRefreshListener) {
		super.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				footerRefreshListener.onFooterRefresh(PullToRefreshFooterView.this);
			}
		});
	}

	/**
	 * Same effect as onFooterRefreshNoDataComplete.
	 */
	public void onFooterRefreshNODataComplete() {
		onFooterRefreshNoDataComplete();
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshFooterView view);
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshFooterView view);
	}
}
