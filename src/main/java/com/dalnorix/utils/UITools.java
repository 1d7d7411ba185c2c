/*
 * Static helpers that scale design sizes from a 480x800 layout to the real screen, plus image
 * loading, list-height measuring and toasts. init must be called with the real screen size before
 * any scaling; until then SCREEN_WIDTH and SCREEN_HEIGHT equal the design values, so XH returns
 * its input. XW delegates to XH, so widths are scaled by the height ratio too.
 */
package com.dalnorix.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalnorix.core.utils.Logger;

public class UITools {

	public static final int DESIGN_WIDTH = 480;
	public static final int DESIGN_HEIGHT = 800;

	public static int SCREEN_WIDTH = DESIGN_WIDTH;
	public static int SCREEN_HEIGHT = DESIGN_HEIGHT;
	public static float mainScale = (float) 1.0;
	private static final String TAG = "UITools";
	/**
	 * mainScale takes the smaller of the two ratios; for 720x1280 that is min(1280/800, 720/480) =
	 * min(1.6, 1.5) = 1.5.
	 */
	public static void init(int screenWidth, int srceenHeight) {
		SCREEN_WIDTH = screenWidth;
		SCREEN_HEIGHT = srceenHeight;
		Logger.e("SCREEN_WIDTH" + SCREEN_WIDTH + "SCREEN_HEIGHT" + SCREEN_HEIGHT);
		mainScale = Math.min((float) SCREEN_HEIGHT / DESIGN_HEIGHT, (float) SCREEN_WIDTH / DESIGN_WIDTH);
	}

	public static int XH(int h) {
		// Adding 0.5 before the int cast rounds to the nearest pixel; with SCREEN_HEIGHT 1280 and
		// h 13: 1280 * 13/800 = 20.8, plus 0.5 = 21.3, cast gives 21.
		return (int) (SCREEN_HEIGHT * (h * 1.0f / DESIGN_HEIGHT) + 0.5f);
	}

	public static int XW(int w) {
		// Scales by SCREEN_HEIGHT/800 as well; on a 720x1280 screen XW(100) gives 160.
		return XH(w);

	}

	public static void setViewSize(View view, int w, int h) {
		if (view == null) {
			Logger.e(TAG, "setViewSize view==null");
			return;
		}
		// Mutates the existing LayoutParams in place, so the view must already have params.
		view.getLayoutParams().width = XW(w);
		view.getLayoutParams().height = XH(h);
	}

	public static void setTextViewSize(TextView view, int w, int h, int size) {
		if (view == null) {
			Logger.e(TAG, "setTextViewSize view==null");
			return;
		}
		view.getLayoutParams().width = XH(w);
		view.getLayoutParams().height = XH(h);
		// COMPLEX_UNIT_PX sets the text size in raw pixels taken from the scaled design size.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, XH(size));
	}

	public static void setTextViewSize(TextView view, int size) {
		if (view == null) {
			Logger.e(TAG, "setTextViewSize view==null");
			return;
		}
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, XH(size));
	}

	/**
	 * Margins are applied unscaled, and the view's params must be MarginLayoutParams or the cast
	 * throws.
	 */
	public static void setViewMargin(View view, int left, int top, int right, int bottom) {
		if (view == null) {
			Logger.e(TAG, "setViewMargin view==null");
			return;
		}
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;
		layoutParams.rightMargin = right;
		layoutParams.bottomMargin = bottom;
	}


	// ============================IMageLoad===============================
	public static void displayLogoImage(String url, ImageView imageView, int defaultImg) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initialises the singleton loader on each call with a default configuration built from
		// the view's context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext()));
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultImg)
				.cacheInMemory()
				.cacheOnDisc()
				.build();

		imageLoader.displayImage(url, imageView, options);
	}

	public static void displayImage(String url, ImageView imageView, int defaultImg) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext()));
		// Unlike displayLogoImage, this sets ImageScaleType.EXACTLY; the placeholder appears only
		// for an empty URI.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(defaultImg)
				.cacheInMemory()
				.cacheOnDisc()
				.build();

		imageLoader.displayImage(url, imageView, options);
	}

	/**
	 * Sums the measured heights of all items plus the dividers between them; for 3 items of 100 px
	 * with a 2 px divider, the result is 300 + 2*2 = 304. With an empty adapter it becomes minus
	 * one divider height.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// A null convertView makes the adapter build a fresh view for each item, and
			// measure(0, 0) measures it unconstrained.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Shared by ShowCustomToast so that repeated calls reuse one Toast.
	 */
	private static Toast toast;
	private static long lastTosatTime = 0;

	public static final void showCenterToast(Context mContext, String text) {
		// Creates a new toast on each call; this local variable shadows the static field.
		Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static final void showUserToast(Context mContext, String text) {
		Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		// Right-aligned, with an x offset of XW(200) scaled pixels.
		toast.setGravity(Gravity.RIGHT | Gravity.CLIP_VERTICAL, UITools.XW(200), 0);
		toast.show();
	}
	public static final void ShowCustomToast(Context mContext, String text) {
		// After the first call, only the text changes, so rapid calls update one toast instead of
		// queuing several; the first toast is built from the application context.
		if (toast != null) {
			toast.setText(text);
		} else {
			toast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

}
