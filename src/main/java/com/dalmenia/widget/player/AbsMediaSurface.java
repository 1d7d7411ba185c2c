/*
 * Abstract video surface that leaves playback (opening, starting, pausing, seeking, releasing) to
 * subclasses and ties the surface lifecycle to a listener and a polling timer. setVideoUri stores
 * the URI and calls openVideo at once. When the surface is created, the holder is kept and a
 * background thread starts that calls the listener's timerUpdate about once a second. When it is
 * destroyed, the holder is cleared, the thread is told to stop, the listener receives the current
 * position and releaseAsync runs.
 */
package com.dalmenia.widget.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalnorix.core.utils.Logger;

public abstract class AbsMediaSurface extends SurfaceView {
	private static final String TAG = AbsMediaSurface.class.getSimpleName();
	protected SurfaceHolder mSurfaceHolder;
	protected Uri mUri;
	protected MediaEventListener mediaEvent;
	/**
	 * Volatile because the timer thread reads both fields while the surface callbacks write them
	 * from another thread.
	 */
	private volatile boolean threadExitFlag = false;
	private volatile Thread timerThread;

	public AbsMediaSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public AbsMediaSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AbsMediaSurface(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		getHolder().addCallback(mSurfaceHolderCallback);
		// Push-buffer type suits video output; newer Android versions ignore this call and choose
		// the type themselves.
		getHolder().setType(
				SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);

		// The larger size always becomes the width, which forces a landscape shape: a 720 by 1280
		// measure is set as 1280 by 720.
		if (width > height) {
			Logger.i("SVideoView.onMeasure 修正视频大小 width:" + width + "  height:"
					+ height);
			setMeasuredDimension(width, height);
		} else {

			Logger.i("SVideoView.onMeasure 修正视频大小 width:" + height + "  height:"
					+ width);
			setMeasuredDimension(height, width);
		}
	}

	/**
	 * 设置视频Uri
	 * 
	 * @param uri
	 */
	public void setVideoUri(Uri uri) {
		mUri = uri;
		Logger.d(TAG, "---> AbsMediaSurface setVideoUri :" + uri);
		openVideo();
	}

	public String getUri() {
		if (mUri == null) {
			return null;
		} else {
			return mUri.toString();
		}
	}

	private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			threadExitFlag = true;
			mSurfaceHolder = null;
			if (mediaEvent != null) {
				// The position is read before releaseAsync, so the subclass player has not yet
				// been asked to tear down.
				mediaEvent.surfaceDestroy(getCurrentPosition());
			}
			releaseAsync();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Each surface creation starts a new timer thread. The previous thread ends once it
			// sees that it is no longer the current timer thread.
			mSurfaceHolder = holder;
			threadExitFlag = false;
			startPlayerTimer();
			if (mediaEvent != null) {
				mediaEvent.surfaceCreate();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}
	};

	private void startPlayerTimer() {
		Thread t = new Thread() {
			@Override
			public void run() {
				long fastCount = 0;
				// The thread stops when the surface is destroyed or when a newer thread has
				// replaced it in timerThread.
				while (!threadExitFlag && timerThread == this) {
					fastCount++;
					try {
						// The task runs on every tenth pass, so the first call comes after about
						// 10 × 99 = 990 ms.
						if (fastCount % 10 == 0) {
							playerTimerSlowTask();
						}
						Thread.sleep(99);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		timerThread = t;
		t.start();
	}

	private void playerTimerSlowTask() {
		if (mediaEvent != null) {
			mediaEvent.timerUpdate();
		}
	}

	public void setMediaEventListener(MediaEventListener l) {
		mediaEvent = l;
	}

	/**
	 * This class invokes only surfaceCreate, surfaceDestroy and timerUpdate, and timerUpdate runs
	 * on the timer thread rather than the UI thread.
	 */
	public interface MediaEventListener {
		public void surfaceCreate();

		public void onPrepared();

		public void surfaceDestroy(int currentPosition);

		public void timerUpdate();

		public void onCompletion();

		public void onInfo(int what, int extra);

		public void isKartun(boolean isKartun);

		public void isPlaying(boolean isPlaying);

		public boolean onError(PlayerError err, int what, String extra);

		public void onSeekTo(int msec);

		public void onSeekComplete();
	}

	// / ---- get api ----
	public abstract int getCurrentPosition();

	public abstract int getDuration();

	// / ---- operator api ----
	protected abstract void openVideo();

	public abstract void start();

	public abstract void pause();

	protected abstract void releaseAsync();

	protected abstract void release();

	public abstract void seekTo(int msec);

	public abstract boolean isPlaying();

	public abstract int getBufferPercentage();
}
