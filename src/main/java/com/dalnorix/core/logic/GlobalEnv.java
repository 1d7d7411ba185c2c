/*
 * Holds app-wide environment state for one shared instance: the private directory paths, a city
 * id, a volume percent, a first-start flag and a reservation notify delay. init must run first
 * with a Context, because every preference method and path getter depends on appContext and the
 * paths it sets; before init the path getters return null. init configures AppFuncCfg, resolves
 * five private directories, restores the city id from default SharedPreferences and then prunes
 * old API and picture cache files. GlobalLogic.init builds its config path from getConfigPath, so
 * this init has to come before it.
 */
package com.dalnorix.core.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.utils.IOTools;
import com.dalnorix.core.utils.Logger;

import java.io.File;

public class GlobalEnv {
	private static final String TAG = "GlobalEnv";

	private Context appContext = null;
	private String logPath;
	private String tempPath;
	private String picCachePath;
	private String apiCachePath;
	private String configPath;
	private String cityId = "";
	/**
	 * Held in milliseconds: 5 * 60 * 1000 = 300000; the setter takes seconds and converts.
	 */
	private long reservationDelayNotifyTime = 5 * 60 * 1000;	//默认5分钟

    /**
     * Falls back to defval when the key is absent, or when getString throws because the stored
     * value is not a String.
     */
    private String readPreferences(String key, String defval) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        try {
            return prefs.getString(key, defval);
        } catch (Exception e) {
            return defval;
        }
    }

	private static GlobalEnv globalEnv = null;

	/**
	 * Lazily creates the single instance on the first call; later calls return that same object.
	 */
	public static GlobalEnv getInstance() {
		if (globalEnv == null){
			globalEnv = new GlobalEnv();
			}
		return globalEnv;
	}

	public String getPackageName() {
		return appContext.getPackageName();
	}

	/**
	 * Always returns 0. appContext is stored first because getDir and the preference reads below
	 * need it, and the cache pruning runs last because it needs the API and picture paths.
	 */
	public int init(Context context) {
		Logger.i(TAG, "init appContext:" + context.toString());
		appContext = context;

        Logger.i(TAG, "AppFuncCfg.configAppFunc");
		AppFuncCfg.configAppFunc(DeviceInfo.getFactory());

		File dir;
		// getDir creates the directory if it is missing; each path gets a trailing separator so
		// callers can append file names directly.
		dir = appContext.getDir("log", Context.MODE_PRIVATE);
		logPath = dir.toString() + File.separator;
		Logger.i(TAG, "logPath:" + logPath);

		dir = appContext.getDir("tmp", Context.MODE_PRIVATE);
		tempPath = dir.toString() + File.separator;
		Logger.i(TAG, "tempPath:" + tempPath);

		dir = appContext.getDir("pic", Context.MODE_PRIVATE);
		picCachePath = dir.toString() + File.separator;
		Logger.i(TAG, "picCachePath:" + picCachePath);

		dir = appContext.getDir("api", Context.MODE_PRIVATE);
		apiCachePath = dir.toString() + File.separator;
		Logger.i(TAG, "apiCachePath:" + apiCachePath);

		dir = appContext.getDir("config", Context.MODE_PRIVATE);
		configPath = dir.toString() + File.separator;
		Logger.i(TAG, "configPath:" + configPath);

		// Stays empty until setCityId has stored a value.
		cityId = readPreferences("cityId", "");
		Logger.i(TAG, "init cityId:" + cityId);

		clearApiOldCache();
		clearPicOldCache();

		return 0;
	}

	/**
	 * reportPlayState is static, so it is independent of init and of the instance; it starts at 0.
	 */
	public static int getReportPlayState() {
		return reportPlayState;
	}

	public static void setReportPlayState(int reportPlayState) {
		GlobalEnv.reportPlayState = reportPlayState;
	}

	private static int reportPlayState = 0;

	public void clearApiOldCache(){
		// Cutoff is now minus 3,600,000 ms, one hour earlier.
		IOTools.deletePathFilesOldFile(apiCachePath, System.currentTimeMillis() - 60 * 60 * 1000);
	}
	public void clearPicOldCache(){
		// 3*24*60*60*1000 = 259,200,000 ms (three days), which still fits in an int before it is
		// subtracted from the long time.
		IOTools.deletePathFilesOldFile(picCachePath, System.currentTimeMillis() - 3* 24 * 60 * 60 * 1000);
	}

	/**
	 * True only when a "Volume" entry exists; any exception reports false.
	 */
	public boolean isVolumeConfiged() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		boolean isOK = true;
		try {
			isOK = prefs.contains("Volume");
			Logger.e(TAG, "isVolumeConfiged configed:" + isOK);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "isVolumeConfiged configed:" + false);
			isOK = false;
		}
		return isOK;
	}
	
	/**
	 * Returns 40 when nothing is stored or the stored value is not an int.
	 */
	public int getVolumePercent() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		int current = 40;
		try {			
			current = prefs.getInt("Volume", 40);
			Logger.i(TAG, "getVolumePercent percent:" + current);
		} catch (Exception e) {
			Logger.e(TAG, "getVolumePercent percent:" + current);
			current = 40;
		}
		return current;
	}
	
	/**
	 * Stores percent as given with no range check; commit writes synchronously and reports
	 * success, and an exception leaves the result false.
	 */
	public boolean setVolumePercent(int percent) {
		boolean isOK = false;
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(appContext);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("Volume", percent);
			isOK = editor.commit();
			if (isOK == true) {
				isOK = true;
				Logger.i(TAG, "setVolumePercent OK percent:" + percent);
			} else {
				isOK = false;
				Logger.e(TAG, "setVolumePercent error percent:" + percent);
			}
		} catch (Exception e) {
			Logger.e(TAG, "setVolumePercent percent:" + percent);
			e.printStackTrace();
		}
		return isOK;
	}

	
	public String getLogPath() {
		return logPath;
	}

	public String getTempPath() {
		return tempPath;
	}

	public String getPicCachePath() {
		return picCachePath;
	}

	public String getAPICachePath() {
		return apiCachePath;
	}

	public String getConfigPath() {
		return configPath;
	}

	/**
	 * isAppFirstStart reads false when the flag was never written, so callers must store true
	 * explicitly for it to read true.
	 */
	public boolean setAppFirstStart(boolean isFirstStart) {
		boolean isOK = false;
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(appContext);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("FirstStart", isFirstStart);
			isOK = editor.commit();

			if (isOK == true) {
				Logger.i(TAG, "setAppFirstStart isFirst:" + isFirstStart);
			} else {
				Logger.e(TAG, "setAppFirstStart isFirst:" + isFirstStart);
			}

		} catch (Exception e) {
			e.printStackTrace();
			isOK = false;
		}
		return isOK;
	}
	public boolean isAppFirstStart() {
		boolean isFirst = false;
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(appContext);
			isFirst = prefs.getBoolean("FirstStart", false);
		} catch (Exception e) {
			isFirst = false;
		}
		return isFirst;
	}


	public String getCityId() {
		return cityId;
	}

	/**
	 * A null argument changes nothing and returns false; the in-memory cityId is updated before
	 * the commit, so it changes even when the commit fails.
	 */
	public boolean setCityId(String cityIdnew) {
		boolean isOK = false;
		if (cityIdnew != null) {
			try {
				cityId = cityIdnew;
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("cityId", cityIdnew);
				isOK = editor.commit();
				if (isOK == true) {
					isOK = true;
					Logger.i(TAG, "setCityId OK " + cityIdnew);
				} else {
					isOK = false;
					Logger.e(TAG, "setCityId error" + cityIdnew);
				}

			} catch (Exception e) {
				Logger.e(TAG, "setCityId " + cityIdnew);
				e.printStackTrace();
			}
		}
		return isOK;
	}

	public long getReservationDelayNotifyTime() {
		return this.reservationDelayNotifyTime;
	}

	/**
	 * Converts seconds to milliseconds, e.g. 300 becomes 300000.
	 */
	public void setReservationDelayNotifyTime(int reservationDelayNotifyTime) {
		Logger.i(TAG, "setReservationDelayNotifyTime Value(second):" + reservationDelayNotifyTime);
		this.reservationDelayNotifyTime = reservationDelayNotifyTime * 1000;
	}
}
