/*
 * Compound view that inflates the loading_view layout into itself and keeps a reference to its
 * loading_text TextView, so callers can replace the loading message through setContent.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.gxtv.R;

public class CircularTextProgressbar extends LinearLayout {

    private Context mContext;
    private TextView textView;

    public CircularTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    public CircularTextProgressbar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        View.inflate(mContext,R.layout.loading_view,this);
        textView = (TextView) this.findViewById(R.id.loading_text);
    }

    public void setContent(String s) {
        if(textView != null) {
            // Null or empty strings are ignored, so the text from the layout or from the last call
            // stays on screen.
            if(!TextUtils.isEmpty(s)) {
                textView.setText(s);
            }
        }
    }
}
