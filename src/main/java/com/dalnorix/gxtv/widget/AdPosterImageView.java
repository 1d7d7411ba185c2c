/*
 * Loads an advertising poster's images and shows them, either as one still picture or as a timed
 * slideshow. A poster id goes to GlobalApiTask, which answers on mHandler with MSG_GET_AD_INFO.
 * setAdInfoMsg stores the AdInfo, and updata queues the first image and sets flagSlide.
 * MSG_SHOW_NEXT then drives showNext, which queues each later image and posts itself again, while
 * downloaded bitmaps come back as MSG_DOWN_IMG and are drawn. Visibility changes and window attach
 * or detach start or cancel the pending MSG_SHOW_NEXT.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalnorix.core.domain.AdInfo;
import com.dalnorix.core.domain.AdPosterInfo;
import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetAdByPosterParams;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.Logger;

public class AdPosterImageView extends ImageView {
	private Context         mContext;
	public static final String TAG = "AdPosterImageView";

	private AdPosterInfo mAdPosterInfo;
	private AdInfo mAdInfo;
	private long oldSysTime; // 上次切换的系统时间
	private final static int MSG_DOWN_IMG = 1;
	private final static int MSG_SHOW_NEXT = 2;
	private final static int MSG_GET_AD_INFO = 3;
	/**
	 * Index of the next image showNext will queue; it is not reset when a new AdInfo arrives, and
	 * it wraps to 0 once it reaches the list size.
	 */
	private int showingIndex = 0;
	/**
	 * True only when updata found more than one image and an action other than "static"; showNext
	 * does nothing while it is false, so a stray MSG_SHOW_NEXT is harmless.
	 */
	private boolean flagSlide = false;
	public AdPosterImageView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}
	public AdPosterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public AdPosterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
	}
	
	private void initViews() {
		this.setScaleType(ScaleType.FIT_XY);
		showingIndex = 0;
		oldSysTime = System.currentTimeMillis();
	}

	
	/**
	 * The reply arrives later on mHandler as MSG_GET_AD_INFO, so mAdInfo keeps its earlier value
	 * until then.
	 */
	public void setData(AdPosterInfo adPosterInfo) {
		this.mAdPosterInfo = adPosterInfo;
		GetAdByPosterParams api = new GetAdByPosterParams(adPosterInfo.adPosterId);
		GlobalApiTask.getInstance().N7A3_GetAdByPoster(mHandler, MSG_GET_AD_INFO, api);
	}
	
	public AdPosterInfo getAdPosterInfo() {
		return this.mAdPosterInfo;
	}

	/**
	 * Sends the same request as the other setData but leaves mAdPosterInfo unchanged, so
	 * getAdPosterInfo still returns the earlier poster.
	 */
	public void setData(String posterId) {
		GetAdByPosterParams api = new GetAdByPosterParams(posterId);
		GlobalApiTask.getInstance().N7A3_GetAdByPoster(mHandler, MSG_GET_AD_INFO, api);
	}

	private void showNext() {
		if (this.flagSlide) {
			// Wraps around: with 3 URLs and interval 5, images 0, 1 and 2 are queued at 0 s, 5 s
			// and 10 s, then index 3 resets to 0 at 15 s.
			if (this.showingIndex >= this.mAdInfo.adImageLis.imgUrlLis.size()) {
				this.showingIndex = 0;
			}
			
			ImageTask mTask = new ImageTask();
			mTask.setUrl(this.mAdInfo.adImageLis.imgUrlLis.get(this.showingIndex));
			mTask.setHandler(mHandler);
			mTask.setMessageNumber(MSG_DOWN_IMG);

			DownLoadService.getInstance().addTask(mTask);
			this.showingIndex++;
			
			// interval is in seconds; the message re-enters showNext, so the cycle runs until a
			// removeMessages call cancels it.
			this.mHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, this.mAdInfo.adImageLis.interval * 1000);
			
		}
	}

	/**
	 * Bound to the looper of the thread that builds the view, so API replies, downloads and slide
	 * steps are all handled on that one thread and share the fields without locking.
	 */
	private Handler mHandler = new Handler() { 
		@Override  
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_DOWN_IMG:
				setImageByMsg(msg);
				break;
			case MSG_SHOW_NEXT:
				showNext();
				break;
			case MSG_GET_AD_INFO:
				setAdInfoMsg(msg);
				break;

			}
		}
	};
	
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			// Removing first keeps a single self-repeating slide chain; becoming visible restarts
			// it at once, and any other visibility stops it.
			mHandler.removeMessages(MSG_SHOW_NEXT);
			mHandler.sendEmptyMessage(MSG_SHOW_NEXT);
			
		}
		else {
			mHandler.removeMessages(MSG_SHOW_NEXT);
		}
		super.setVisibility(visibility);
		
	} 

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (flagSlide && getVisibility() == View.VISIBLE) {
			mHandler.removeMessages(MSG_SHOW_NEXT);
			mHandler.sendEmptyMessage(MSG_SHOW_NEXT);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the slide loop so no more images are queued while the view is off-window;
		// onAttachedToWindow restarts it.
		mHandler.removeMessages(MSG_SHOW_NEXT);
		super.onDetachedFromWindow();
	}
	
	private void updata() {
		
		// Nothing to show until an AdInfo reply has arrived; flagSlide keeps its previous value on
		// these early returns.
		if (mAdInfo == null) {
			return;
		}
		
		if (mAdInfo.adImageLis == null
				|| mAdInfo.adImageLis.imgUrlLis == null
				|| mAdInfo.adImageLis.imgUrlLis.size() == 0) {
			Logger.e(TAG, "广告位为NULL - 不存在广告元素");
			return;
		}

		// 静态幻灯片
		if (mAdInfo.adImageLis.action.equalsIgnoreCase("static")
				|| mAdInfo.adImageLis.imgUrlLis.size() == 1) {

			// A "static" action or a single URL shows only the first image and turns slide
			// stepping off.
			flagSlide = false;
			ImageTask mTask = new ImageTask();
			mTask.setUrl(this.mAdInfo.adImageLis.imgUrlLis.get(0));
			mTask.setHandler(mHandler);
			mTask.setMessageNumber(MSG_DOWN_IMG);
			DownLoadService.getInstance().addTask(mTask);
		} else {

			// In slide mode, when showingIndex is 0 the showNext call that setAdInfoMsg triggers
			// right after queues this same first image again before moving on.
			ImageTask mTask = new ImageTask();
			mTask.setUrl(this.mAdInfo.adImageLis.imgUrlLis.get(0));
			mTask.setHandler(mHandler);
			mTask.setMessageNumber(MSG_DOWN_IMG);
			DownLoadService.getInstance().addTask(mTask);
			flagSlide = true;
		}
	}

	private void setImageByMsg(Message msg) {
		// A message without a bitmap leaves the current image in place.
		if (msg.obj != null) {
			Bitmap mBitmap = (Bitmap) msg.obj;
			setImageBitmap(mBitmap);

		}
	}
	
	private void setAdInfoMsg(Message msg) {
		if (msg.obj != null) {
			this.mAdInfo = (AdInfo) msg.obj;
			Logger.i(TAG,"setAdInfoMsg 得到广告元素 mAdInfo:" + this.mAdInfo.toString());
			updata();
			// Restarts the slide timer from now, so a chain left from an earlier AdInfo does not
			// run alongside the new one.
			mHandler.removeMessages(MSG_SHOW_NEXT);
			mHandler.sendEmptyMessage(MSG_SHOW_NEXT);
		}
	}
}
