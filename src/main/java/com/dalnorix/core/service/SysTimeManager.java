/*
 * Estimates server time from an offset between a parsed server timestamp and
 * SystemClock.elapsedRealtime(). Because elapsedRealtime counts device uptime, the estimate keeps
 * advancing even if the user changes the wall clock. Before getInstance has ever run,
 * getCurrentServerTime falls back to System.currentTimeMillis().
 */
package com.dalnorix.core.service;

import android.os.SystemClock;

import com.dalnorix.core.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SysTimeManager {

	public static SysTimeManager sysTimeManager;

	public static final String TAG = "SysTimeManager";

	/**
	 * Offset in ms between server time and uptime. It stays 0 until a parse succeeds, so until
	 * then getCurrentServerTime returns bare uptime.
	 */
	private long TD;
	
	/**
	 * Expects a compact date, a literal T, the time of day and a numeric zone offset such as
	 * +0800, all with no separators.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ");
	
	public static SysTimeManager getInstance() {
		if (sysTimeManager == null) {
			sysTimeManager = new SysTimeManager();
		}
		return sysTimeManager;
	}

	public void synchronizedTime(String timeString) {
		try {
			Date date = mFormat.parse(timeString);
			// For example, if the server time parses to 1,000,000 ms while uptime is 4,000 ms, TD
			// is 996,000; ten seconds later getCurrentServerTime returns 1,010,000.
			TD = date.getTime()-SystemClock.elapsedRealtime();
			Logger.i(TAG, "synchronizedTime ok,Server time:"+timeString+",localeTime:"+new Date(System.currentTimeMillis()).toLocaleString()+",TD:"+TD);
		} catch (ParseException e) {
			Logger.i(TAG, "synchronizedTime timeString:"+timeString);

		}
	}
	
	public static long getCurrentServerTime(){
		if(sysTimeManager!=null){
			return sysTimeManager.TD+SystemClock.elapsedRealtime();
		}else{
			return System.currentTimeMillis();
		}
		
	}
}
