/*
 * A vertical navigation button with a 55x50 icon above a white, centered label. setChecked toggles
 * a selection-box background. The button's fixed 105x80 size is applied when it attaches to a
 * window, replacing the size in the params its parent gave it.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

/**
 * 导航按钮
 *
 */
public class NaviButton extends LinearLayout {

    private Context mContext;
    private TextView icon_tv;
    private ImageView icon_bt;

    public NaviButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public NaviButton(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getLayoutParams is dereferenced here, so the button must have been added to a parent
        // with layout params before it attaches. Otherwise this throws a NullPointerException.
        getLayoutParams().height=UITools.XH(80);
        getLayoutParams().width=UITools.XH(105);
    }

    private void initViews() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        // LayoutParams here is LinearLayout.LayoutParams, inherited from the superclass.
        LayoutParams img_lp = new LayoutParams(UITools.XH(55),
                UITools.XH(50));
        icon_bt = new ImageView(mContext);
        icon_bt.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(icon_bt, img_lp);

        LayoutParams name_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        icon_tv = new TextView(mContext);
        icon_tv.setGravity(Gravity.CENTER);
        icon_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(18));
        icon_tv.setTextColor(0xffffffff);
        addView(icon_tv, name_lp);
    }


    /**
     * 设置按钮图片
     *
     * @param defaultBitmap
     */
    public void setImage(int defaultBitmap) {
        // The argument is a drawable resource id, not a bitmap, whatever the parameter name
        // suggests.
        icon_bt.setImageResource(defaultBitmap);
    }

    public void setIconName(String name) {
        icon_tv.setText(name);
    }

    /**
     * 设置是否选中
     *
     * @param isCheak
     */
    public void setChecked(boolean isCheak) {

        // Unchecking clears the background entirely, and checking sets the box_selected drawable.
        if (!isCheak) {
            setBackgroundDrawable(null);
        } else {
            setBackgroundResource(R.drawable.box_selected);
        }
    }

}
