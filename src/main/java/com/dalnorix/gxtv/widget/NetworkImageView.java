/*
 * An image view that downloads a picture from a URL through DownLoadService and shows it as its
 * background. setUrl queues an ImageTask that reports back through a Handler with message
 * MSG_DOWN_IMG, and the handler stores the bitmap and calls updateViews. Each setUrl call creates
 * a new Handler, so only the most recent request can update the view.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.service.DownLoadService;

/**
 * 网络图片控件
 *
 */
public class NetworkImageView extends ImageView {

	private Context mContext;
	private final int MSG_DOWN_IMG = 1;
	private Handler mHandler;
	private Bitmap mBitmap;

	public NetworkImageView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	private void initHandler() {
		// The no-argument Handler binds to the calling thread's Looper, so setUrl must run on a
		// thread that has one, and results come back on that thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_DOWN_IMG:
					// The this == mHandler check drops replies to older requests. After
					// setUrl("a") and then setUrl("b"), a late reply for "a" arrives on a handler
					// that is no longer mHandler and is ignored.
					if (msg.obj != null && this == mHandler) {
						mBitmap = (Bitmap) msg.obj;
						updateViews();
					}
					break;

				default:
					break;
				}
			}
		};
	}

	private void initViews() {

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// These fill-parent params apply only when a parent adds the view without supplying its
		// own.
		setLayoutParams(lp);

		setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * 设置图片路径
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		// A null or empty URL does nothing, and the current image stays.
		if (!TextUtils.isEmpty(url)) {
			initHandler();

			ImageTask mTask = new ImageTask();
			mTask.setUrl(url);
			mTask.setHandler(mHandler);
			mTask.setMessageNumber(MSG_DOWN_IMG);

			DownLoadService.getInstance().addTask(mTask);
		}
	}

	/**
	 * 更新控件
	 */
	public void updateViews() {
		// The bitmap becomes the background, not the image drawable, so CENTER_CROP does not apply
		// to it. The background is stretched to the view's bounds.
		setBackgroundDrawable(new BitmapDrawable(getResources(), mBitmap));
	}

}
