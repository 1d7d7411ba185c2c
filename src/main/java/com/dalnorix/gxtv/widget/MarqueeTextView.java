/*
 * A single-line, centered text view that scrolls text too long to fit, with a repeat limit of -1,
 * which means no limit. The platform runs a marquee only for a focused or selected view, and
 * isFocused below is what lets every instance qualify.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MarqueeTextView extends TextView{

	
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MarqueeTextView(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews() {
		setGravity(Gravity.CENTER);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSingleLine();
	}

    // always report focus so the marquee keeps scrolling
    @Override
    public boolean isFocused() {
        return true;
    }
	
}
