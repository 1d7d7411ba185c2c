/*
 * Shows an arrow and a position/duration label while a touch seek is in progress. setData fixes
 * the starting position. Each updata call recomputes the target from that start plus the total
 * offset so far, and getNewPosition returns the last target for the caller to seek to.
 */
package com.dalmenia.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

import java.util.Formatter;
import java.util.Locale;

/**
 * 播放器触摸屏快进 快退 指示控件
 * 
 * 
 */
public class PlayerTouchSeekIndicatorWidget extends LinearLayout {
    public static final int STATE_SEEK_NULL = 0;
    public static final int STATE_SEEK_FARWORD = 1;
    public static final int STATE_SEEK_REWIND = 2;
    private ImageView imgIndicator;
    private TextView txtSeekTime;
    private Context mContext;
    /**
     * Start position in milliseconds. Every updata offset is measured from it, so setData must set
     * it before seeking begins.
     */
    private int defCurrentPosition = 0;
    private int newPosition = 0;
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;

    public PlayerTouchSeekIndicatorWidget(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public PlayerTouchSeekIndicatorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    private void initViews() {
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundResource(R.drawable.player_touch_seek_bg);

        // 箭头指示图
        imgIndicator = new ImageView(mContext);
        imgIndicator.setScaleType(ScaleType.FIT_CENTER);
        this.addView(imgIndicator, UITools.XW(83), UITools.XH(55));

        // 时间文本
        txtSeekTime = new TextView(mContext);
        txtSeekTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(18));
        txtSeekTime.setTextColor(0xFFFFFFFF);
        this.addView(txtSeekTime, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        UITools.setViewMargin(txtSeekTime, 0, UITools.XH(20), 0, 0);

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    public void setData(int cur) {
        defCurrentPosition = cur;
    }

    /**
     * change is the total offset in seconds from the start, not a step, and dur is in
     * milliseconds. For example, start 65000 with change -10 gives 55000, shown as 00:00:55. A
     * result below 0 or above dur is clamped, and a zero change keeps the previous arrow.
     */
    public void updata(int change, int dur) {
        // 更新当前时间和指示图
        newPosition = defCurrentPosition + change * 1000;
        newPosition = newPosition < 0 ? 0 : newPosition;
        newPosition = newPosition > dur ? dur : newPosition;
        txtSeekTime.setText(stringForTime(newPosition) + "/"
                + stringForTime(dur));
        if (change > 0) {
            updataIndicatorState(STATE_SEEK_FARWORD);
        } else if (change < 0) {
            updataIndicatorState(STATE_SEEK_REWIND);
        }
    }
    
    public int getNewPosition(){
    	return newPosition;
    }

    /**
     * 更新箭头图
     * 
     * @param state
     */
    private void updataIndicatorState(int state) {
        // STATE_SEEK_NULL leaves the current image in place.
        switch (state) {
            case STATE_SEEK_NULL :
                break;
            case STATE_SEEK_FARWORD :
                imgIndicator.setImageResource(R.drawable.player_touch_seek_fwd_);
                break;
            case STATE_SEEK_REWIND :
                imgIndicator.setImageResource(R.drawable.player_touch_seek_rew);
                break;
        }
    }

    /**
     * Counts whole seconds only. Hours appear, unpadded, only when non-zero: 3725000 ms gives
     * 1:02:05 and 55000 ms gives 00:00:55.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to mFormatBuilder, so the builder is cleared before each call;
        // otherwise the earlier text would come before the new one.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                    .toString();
        } else {
            return mFormatter.format("00:%02d:%02d", minutes, seconds)
                    .toString();
        }
    }
}
