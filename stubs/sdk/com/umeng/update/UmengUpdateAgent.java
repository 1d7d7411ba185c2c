package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the umeng update SDK. update() answers asynchronously, as the SDK does, to the
 * listener set at that time: status 1, "no update", since there is no update server here.
 */
public class UmengUpdateAgent {
	public static final int STATUS_NO_UPDATE = 1;
	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
				}
			}
		});
	}
}
