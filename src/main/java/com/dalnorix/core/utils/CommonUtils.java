package com.dalnorix.core.utils;

/**
 * Click debounce for the channel grids.
 */
public class CommonUtils {
	private static final long DOUBLE_CLICK_INTERVAL = 500;
	private static long lastClickTime;

	/**
	 * True when this click comes within 500 ms of the one before; every call counts as a click.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < DOUBLE_CLICK_INTERVAL;
		lastClickTime = now;
		return fast;
	}
}
