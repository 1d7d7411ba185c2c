/*
 * Vertical volume panel holding a VoiceSeekBar with a speaker icon below it. The seek bar's change
 * listener shows the muted icon whenever its position is 0, and clicking the icon toggles mute by
 * saving and restoring the progress. Callers drive relative changes with setVoice and end them
 * with stopChangeVoice, while getCurrentVoice reads the system music stream volume rather than the
 * bar.
 */
package com.dalmenia.widget.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

public class VoiceWidget extends LinearLayout {


    private Context mContext;
    private VoiceSeekBar mVoiceSeekBar;
    private ImageView mImageView;
    private int saveVoice;

    public VoiceWidget(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public VoiceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }


    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        this.setBackgroundResource(R.drawable.player_content_bg);

        mVoiceSeekBar = new VoiceSeekBar(mContext);
        // -2 is WRAP_CONTENT, so the bar keeps its own width.
        addView(mVoiceSeekBar, -2, UITools.XH(188));
        mVoiceSeekBar.setOnSeekChangeListener(mSeekChangeListener);

        mImageView = new ImageView(mContext);
        mImageView.setImageResource(R.drawable.player_sound);
        addView(mImageView, UITools.XW(49), UITools.XH(45));
        mImageView.setOnClickListener(mClickListener);

        // The change listener was registered after the bar was built, so the starting level is
        // checked here to show the muted icon when the bar begins at 0.
        if (mVoiceSeekBar.getProgress() == 0) {
            refreshVoiceBtnState(true);
        }
        // Consumes every touch on the panel so it does not fall through to views behind it.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    boolean isChanging = false;
    int progress = 0;

    public void setVoice(int size) {
        // The first call of a gesture captures the starting progress and clears any saved mute
        // level; later calls offset from that same base until stopChangeVoice. Example: base 5,
        // setVoice(3) gives 8, then setVoice(-7) gives 0 rather than -2.
        if (!isChanging) {
            saveVoice = 0;
            progress = mVoiceSeekBar.getProgress();
            isChanging = true;
        }
        int i = progress + size >= 0 ? progress + size : 0;
        mVoiceSeekBar.setProgress(i);
    }

    public void setProgress(int progress) {
        mVoiceSeekBar.setProgress(progress);
    }

    public int getMaxVoice() {
        return mVoiceSeekBar.getMax();
    }

    public void stopChangeVoice() {
        isChanging = false;
    }

    private void refreshVoiceBtnState(boolean isDirty) {
        if (isDirty) {
            mImageView.setImageResource(R.drawable.player_sound_forbid);
        } else {
            mImageView.setImageResource(R.drawable.player_sound);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A positive saved level means this button muted the bar, so that level is restored;
            // otherwise the current level is saved and the bar set to 0. Muting at progress 0
            // saves 0, so the next click mutes again.
            if (saveVoice > 0) {
                mVoiceSeekBar.setProgress(saveVoice);
                saveVoice = 0;
                refreshVoiceBtnState(false);
            } else {
                saveVoice = mVoiceSeekBar.getProgress();
                mVoiceSeekBar.setProgress(0);
                refreshVoiceBtnState(true);
            }
        }
    };

    private VoiceSeekBar.SeekChangeListener mSeekChangeListener = new VoiceSeekBar.SeekChangeListener() {
        @Override
        public void onChange(boolean formUser, int position) {
            if (position == 0) {
                refreshVoiceBtnState(true);
            } else {
                refreshVoiceBtnState(false);
            }
        }
    };

    public int getCurrentVoice() {
        return mVoiceSeekBar.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }
}
