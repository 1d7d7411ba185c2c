/*
 * A vertical volume slider tied to the music stream. The constructor reads that stream's maximum
 * and current volume. Touches and setProgress both go through the private setProgress, which
 * clamps the value, sets the stream volume, redraws, and then tells the listener. onDraw turns the
 * progress into a thumb height.
 */
package com.dalmenia.widget.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import com.dalnorix.gxtv.R;

/**
 * Vertical volume bar of VoiceWidget: its range is the music stream's volume range and every change
 * sets that stream's volume (0 = silent).
 */
public class VoiceSeekBar extends View {

    /**
     * Called after every change, including clamped and unchanged values; fromUser is true only for
     * touch input.
     */
    public interface SeekChangeListener {
        void onChange(boolean fromUser, int position);
    }

    private AudioManager mAudioManager;
    private SeekChangeListener mSeekChangeListener;
    private Drawable mThumb;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read once in the constructor, so a device whose stream range changes later keeps the old
     * range.
     */
    private int mMax;
    private int mProgress;

    public VoiceSeekBar(Context context) {
        super(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mProgress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mThumb = context.getResources().getDrawable(R.drawable.player_voice_sb_thumb);
        mPaint.setStrokeWidth(4);
    }

    public void setOnSeekChangeListener(SeekChangeListener l) {
        mSeekChangeListener = l;
    }

    public AudioManager getAudioManager() {
        return mAudioManager;
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Clamps to 0..mMax, so touches above or below the bar end at full or silent volume.
        mProgress = Math.max(0, Math.min(mMax, progress));
        // Flags 0 sets the volume without showing the system volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mProgress, 0);
        invalidate();
        if (mSeekChangeListener != null) {
            mSeekChangeListener.onChange(fromUser, mProgress);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least 24 px wide, so a thumb with no intrinsic width (-1) still gets a usable bar.
        int w = Math.max(mThumb.getIntrinsicWidth(), 24);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int t = Math.max(mThumb.getIntrinsicHeight(), 1);
        int x = getWidth() / 2;
        // The track is inset by half a thumb at each end, so the thumb never draws past the view's
        // edges.
        int top = t / 2, bottom = getHeight() - t / 2;
        // Example: height 200 and thumb 20 give top 10 and bottom 190; with max 15 and progress 5,
        // y = 190 - 180*5/15 = 130. A max of 0 pins y to bottom and avoids dividing by zero.
        int y = mMax > 0 ? bottom - (bottom - top) * mProgress / mMax : bottom;
        mPaint.setColor(0xff808080);
        // Grey shows the unfilled part above the thumb; blue fills from the thumb down.
        canvas.drawLine(x, top, x, y, mPaint);
        mPaint.setColor(0xff2196f3);
        canvas.drawLine(x, y, x, bottom, mPaint);
        int tw = Math.max(mThumb.getIntrinsicWidth(), 1);
        mThumb.setBounds(x - tw / 2, y - t / 2, x + tw / 2, y + t / 2);
        mThumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            int h = Math.max(getHeight(), 1);
            // Uses the full height rather than the inset track. With h 200, y 50 and max 15,
            // 15*150/200 = 11.25 rounds to 11.
            setProgress(Math.round(mMax * (h - event.getY()) / h), true);
            return true;
        default:
            // Every event is consumed, so the view keeps the gesture that started on it.
            return true;
        }
    }
}
