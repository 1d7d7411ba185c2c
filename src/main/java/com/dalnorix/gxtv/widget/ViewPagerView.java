/*
 * An image view for a pager page that shows a film poster downloaded in the background and reports
 * clicks with its FilmItem. setUrl queues an ImageTask with DownLoadService, and the result comes
 * back as an MSG_DOWN_IMG message to a handler. The handler stores the bitmap, or the default one
 * when none arrived, and updateViews draws it as the background.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.service.DownLoadService;

/**
 * 
 * ViewPagerImageView(后去图片背景资源)
 *
 */
public class ViewPagerView extends ImageView {
	private Context mContext;
	private Bitmap mBitmap;// 下载图片的bitmap
	private Handler mHandler;
	private Bitmap defaultBitMap;// 默认背景图片
	private final int MSG_DOWN_IMG = 1;
	private IClickListener mClick;
	private FilmItem mFilmItem;

	public ViewPagerView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	private void initHandler() {
		// The no-argument Handler binds to the Looper of the thread that calls setUrl, and
		// handleMessage and the redraw then run on that thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_DOWN_IMG:
					if (msg.obj != null) {
						mBitmap = (Bitmap) msg.obj;
						updateViews();
					} else {
						// A failed download uses the default bitmap if one was set; otherwise the
						// previous bitmap is drawn again.
						if (defaultBitMap != null) {
							mBitmap = defaultBitMap;
						}
					}
					updateViews();
					break;
				default:
					break;
				}
			};
		};

	}

	private void initViews() {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		this.setLayoutParams(lp);
		this.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mClick != null) {
					mClick.click(mFilmItem);
				}
			}
		});
	}
	/**
	 * 设置图片url
	 * @param url
	 */
	public void setUrl(String url) {
		// With an empty URL no task is queued and the view keeps its current background.
		if (!TextUtils.isEmpty(url)) {// url不为空
			initHandler();
			ImageTask mTask = new ImageTask();
			mTask.setUrl(url);
			mTask.setHandler(mHandler);
			mTask.setMessageNumber(MSG_DOWN_IMG);
			DownLoadService.getInstance().addTask(mTask);
		}
	}

	public void setFilmItem(FilmItem fItem) {
		mFilmItem = fItem;
	}

	/**
	 * 刷新view
	 */
	public void updateViews() {
		// 设置背景bitmap
		Drawable d = new BitmapDrawable(getResources(), mBitmap);
		// The bitmap is set as the background rather than the image, so the CENTER_CROP scale type
		// does not apply to it.
		setBackgroundDrawable(d);
	}
	
	/**
	 * Overloads View.setOnClickListener; the view's own listener from initViews forwards the
	 * current FilmItem to this one.
	 */
	public void setOnClickListener(IClickListener lis) {
		mClick = lis;
	}

	public void setDefaultBitMap(Bitmap defaultBitMap) {
		this.defaultBitMap = defaultBitMap;
	}
	public interface IClickListener{
		void click(FilmItem item);
	}
}
