package com.dalnorix.utils;

import android.content.Context;

/**
 * The app's toast. The job stands in UITools.ShowCustomToast, which this hands on to.
 */
public class CustomToast {
	public static void show(Context context, CharSequence text) {
		UITools.ShowCustomToast(context, String.valueOf(text));
	}
}
