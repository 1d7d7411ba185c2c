/*
 * Wraps an Android MediaPlayer as a video surface. openVideo builds a fresh player once both a URI
 * and a surface holder are set, wires its callbacks, and prepares it asynchronously. The callbacks
 * move an integer state field through PREPARING, PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED and
 * ERROR, and forward events to mediaEvent. Playback controls and position queries act only after
 * preparation, as isInPlaybackState decides. release tears the player down on the calling thread,
 * while releaseAsync detaches the callbacks and finishes releasing on a background thread.
 */
package com.dalmenia.widget.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;

import com.dalnorix.core.utils.Logger;

import java.io.IOException;

public class SysMediaPlayer extends AbsMediaSurface {
    @Override
    protected void openVideo() {
        // Both the content URI and the display surface are required; until both exist the call
        // does nothing and can be made again later.
        if (mUri == null || mSurfaceHolder == null)
            return;

        //通知音乐服务暂停播放
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);

        // Any previous player is reset and released first, so mMediaPlayer holds only one
        // MediaPlayer at a time.
        release();

        try {
            // Per-content values are cleared so the buffer percent and cached duration of the
            // previous source are not reported for the new one.
            mCurrentBufferPercentage = 0;
            mDuration = -1;
            mMediaPlayer = new MediaPlayer();
            // Listeners are attached before setDataSource and prepareAsync so that no preparation,
            // error or buffering callback is missed.
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);

            mMediaPlayer.setDataSource(mContext, mUri);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            Logger.i(TAG, "player: ---> 开始准备视频 ");
            // Preparation runs in the background; mPreparedListener later moves the state to
            // PREPARED, which unlocks start, seekTo and the position queries.
            mMediaPlayer.prepareAsync();

            mCurrentState = STATE_PREPARING;
        } catch (IOException ex) {
            Logger.i(TAG, "player: ---> 无法打开内容: " + mUri + "\n" + ex);
            mCurrentState = STATE_ERROR;
            mediaEvent.onError(PlayerError.ERR_IO_EXCEPTION,1001, "IO异常");
        } catch (IllegalArgumentException ex) {
            Logger.i(TAG, "player: ---> 无法打开内容: " + mUri + ex);
            mCurrentState = STATE_ERROR;
            mediaEvent.onError(PlayerError.ERR_ILLEGAL_EX,1002, "状态异常");
        }
    }

    @Override
    protected void release() {
        // With no player this does nothing and the state is left unchanged.
        if (mMediaPlayer != null) {
            if (mediaEvent != null)
                mediaEvent.isPlaying(false);
            // reset can throw IllegalStateException in some player states; it is caught so that
            // release and the null assignment still run.
            try {
                mMediaPlayer.reset();

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
        }
    }

    @Override
    public void releaseAsync() {
        Logger.i(TAG, "releaseAsync in1");
        if (mMediaPlayer != null) {
            Logger.i(TAG, "releaseAsync in2");
            mCurrentState = STATE_IDLE;

            mMediaPlayer.stop();
            // Callbacks are detached so the old player can no longer change mCurrentState or fire
            // mediaEvent after a new player is opened.
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnSeekCompleteListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnBufferingUpdateListener(null);

            final MediaPlayer xmediaPlayer = mMediaPlayer;

            // The field is cleared at once so the other methods treat the view as having no player
            // while the captured reference is released off the calling thread.
            mMediaPlayer = null;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (xmediaPlayer.isPlaying()) {
                        Logger.i(TAG, "releaseAsync stop start");
                        xmediaPlayer.stop();
                        Logger.i(TAG, "releaseAsync stop end");
                    }
                    Logger.i(TAG, "releaseAsync stopPlayer()  release start");
                    xmediaPlayer.release();
                    Logger.i(TAG, "releaseAsync stopPlayer()  release end");
                }
            }).start();

        }
    }

    public SysMediaPlayer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SysMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SysMediaPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        mCurrentState = STATE_IDLE;
    }

    @Override
    public int getBufferPercentage() {
        // Reports the last percent from mBufferingUpdateListener while a player exists, otherwise
        // 0.
        if (mMediaPlayer != null)
            return mCurrentBufferPercentage;

        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            // The position is measured from the point captured at preparation or at render start.
            // Example: if the player reported 1200 ms when rendering started and now reports 5200
            // ms, 4000 is returned.
            return mMediaPlayer.getCurrentPosition()
                    - timeDeltaOfPlayerCurrentPosition;
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            // Only a positive duration is cached; -1 or 0 causes a fresh query on the next call,
            // and leaving playback state resets the cache to -1.
            if (mDuration > 0) {
                return mDuration;
            }
            mDuration = mMediaPlayer.getDuration();
            return mDuration;
        }
        mDuration = -1;
        return mDuration;
    }

    private boolean isInPlaybackState() {
        // True only with a player in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED; before
        // preparation finishes or after an error, the controls do nothing and the queries return
        // defaults.
        if (mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (isInPlaybackState()) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            // Only a player that is actually playing is paused, so the state stays PREPARED or
            // PLAYBACK_COMPLETED when pause comes before any playback.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
                if (mediaEvent != null)
                    mediaEvent.isPlaying(false);
            }
        }
    }

    @Override
    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            Log.i(TAG, "seekTo 执行Seek操作" + "seekPos:" + pos);
            int all_len = mMediaPlayer.getDuration();
            // Example: with a 60000 ms duration, seekTo(60000) goes to 55000, and seekTo(3000) on
            // a 2000 ms clip is clamped to 0 by Math.max.
            if (pos >= all_len) {
                // 拖动的位置=总时长，避免进度条与视频不同步，回退5秒
                Log.i(TAG, "拖动的位置=总时长，避免进度条与视频不同步，回退5秒");
                pos = Math.max(0, pos - 5000);
            }
            mMediaPlayer.seekTo(pos);
            if (mediaEvent != null)
                mediaEvent.onSeekTo(pos);
        }
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            // Listeners hear isPlaying(true) before start is called, and onSeekComplete is sent on
            // every start as well as after real seeks.
            if (mediaEvent != null)
                mediaEvent.isPlaying(true);
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            if (mediaEvent != null)
                mediaEvent.onSeekComplete();
        }
    }

    private MediaPlayer mMediaPlayer;
    private int mDuration;
    private int mCurrentBufferPercentage;
    private int mCurrentState = STATE_IDLE;
    private final String TAG = "SysMedia";
    private Context mContext;
    /**
     * 状态设置区
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /*MediaPlayer.OnVideoSizeChangedListener 回调*/
    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Only logs; the new size is not stored or applied to the layout here.
            if (mp.getVideoWidth() != 0 && mp.getVideoHeight() != 0) {
                Log.i(TAG, "MediaPlayer.OnVideoSizeChangedListener 修正视频大小 mVideoWidth:" + mp.getVideoWidth() + "  mVideoHeight:" + mp.getVideoHeight());
            }
        }
    };

    MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Log.i(TAG, "SVideoView.onSeekComplete  seek完成");
            if (mediaEvent != null)
                mediaEvent.onSeekComplete();
        }
    };
    MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.i(TAG, "SVideoView.OnErrorListener Error: " + what + "," + extra);
            // Returning true marks the error as handled, so the MediaPlayer does not go on to call
            // mCompletionListener.
            mCurrentState = STATE_ERROR;
            /* If an error handler has been supplied, use it and finish.*/
            if (mediaEvent != null)
                mediaEvent.onError(PlayerError.ERR_UNKNOW,what, extra + " - 其他错误");
            return true;
        }
    };
    MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
        }
    };
    MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.i(TAG, "SVideoView.onCompletion  播放完成1");
            mCurrentState = STATE_PLAYBACK_COMPLETED;

            if (mediaEvent != null) {
                mediaEvent.onCompletion();
            }
        }
    };
    private int timeDeltaOfPlayerCurrentPosition = 0;
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            // The position at preparation becomes the zero point for getCurrentPosition;
            // mInfoListener replaces it when the first video frame renders.
            timeDeltaOfPlayerCurrentPosition = mp.getCurrentPosition();
            mCurrentState = STATE_PREPARED;
            if (mediaEvent != null)
                mediaEvent.onPrepared();
        }
    };
    MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                timeDeltaOfPlayerCurrentPosition = mp.getCurrentPosition();
            }
            Log.w(TAG, "SVideoView.OnInfoListener onInfo: what" + what + " extra," + extra);
            if (mediaEvent != null)
                mediaEvent.onInfo(what, extra);
            // Returning false leaves the info event marked as not handled by this listener.
            return false;
        }
    };

}
