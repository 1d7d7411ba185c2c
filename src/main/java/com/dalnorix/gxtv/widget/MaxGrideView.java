package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that shows all its rows (no scrolling of its own), for grids placed in a scrolling
 * parent such as the pull-down RefreshView.
 */
public class MaxGrideView extends GridView {

	public MaxGrideView(Context context) {
		super(context);
	}

	public MaxGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// measure with an unbounded height so the grid shows all rows without scrolling
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the size in the low 30 bits, so Integer.MAX_VALUE >> 2 is the
		// largest size that fits. AT_MOST lets the grid take its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
