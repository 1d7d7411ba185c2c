/*
 * Application subclass that, in onCreate, stores itself and its context in static fields,
 * initialises several app-wide singletons and a multi-screen helper, and exposes static preference
 * helpers. Every helper that touches preferences, the instance or the screen helper depends on
 * onCreate having run first. A map from preference key to observer lists lets callers subscribe to
 * one key; savePrefrenceAndNotify writes the value and then calls each observer registered for
 * that key. The class also launches other installed apps and reports this app's version name.
 */
package com.ei.app.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.utils.MultiScreenHelper;
import com.dalnorix.utils.UITools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class App extends Application {
	public static final String TAG = "Application";
	/**
	 * Both paths are filled in onCreate from GlobalEnv, so they stay null until then.
	 */
	public static String TEMP_FILE_PATH;
	public static String ERROR_LOG_PATH;
	public static long TD;
	/**
	 * Set in onCreate; the static preference helpers use it and fail if called earlier.
	 */
	public static Context mContext;
	public static long serviceTime;

	private static App application = null;

	public interface PreferenceObserver {
		public void prefrenceChange(String value);
	};

	/**
	 * Built in the constructor, keyed by preference key; a key's list is created on first
	 * registration and never removed.
	 */
	private Map<String, List<PreferenceObserver>> mObservers;

	/**
	 * Empty keys and null observers are logged and ignored; duplicates are not checked, so adding
	 * the same observer twice makes it fire twice per change.
	 */
	public void regisiterPreferenceObserver(String key,
			PreferenceObserver observer) {
		if (TextUtils.isEmpty(key)) {
			Logger.i(TAG, "regisiterPreferenceObserver key is empty");
			return;
		} else if (observer == null) {
			Logger.i(TAG, "regisiterPreferenceObserver observer is null");
			return;
		}

		List<PreferenceObserver> obs = mObservers.get(key);
		if (obs == null) {
			obs = new ArrayList<App.PreferenceObserver>();
			mObservers.put(key, obs);
		}

		obs.add(observer);
	};

	/**
	 * List.remove drops only the first matching entry, so an observer added twice needs two calls;
	 * an empty list stays in the map.
	 */
	public void unRegisterPrefrenceObsrver(String key,
			PreferenceObserver observer) {
		if (TextUtils.isEmpty(key)) {
			Logger.i(TAG, "unregisterPrefrenceObsrver key is empty");
			return;
		} else if (observer == null) {
			Logger.i(TAG, "unregisterPrefrenceObsrver observer is null");
			return;
		}

		List<PreferenceObserver> obs = mObservers.get(key);
		if (obs == null) {
			Logger.i(TAG, "unregisterPrefrenceObsrver obs is null");
			return;
		}

		obs.remove(observer);
	}

	/**
	 * Returns the instance stored in onCreate; before that it logs an error and returns null.
	 */
	public static App getInstance() {
		if (application == null) {
			Logger.e(TAG, "getInstance and app is null");
		}

		return application;
	}

	public App() {
		mObservers = new HashMap<String, List<PreferenceObserver>>();
	}

	/**
	 * Yields an empty string when the key was never saved.
	 */
	public static String getPreference(String key) {
		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(key, "");
	}

	/**
	 * commit writes synchronously, so the value is on disk when this returns.
	 */
	public static void savePreference(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString(key, value).commit();
	}

	/**
	 * Stores the value before notifying, so observers that read the preference back see the new
	 * value; observers run in registration order on the calling thread.
	 */
	public void savePrefrenceAndNotify(String key, String value) {
		if (TextUtils.isEmpty(key)) {
			Logger.i(TAG, "savePrefrenceAndNotify key is empty");
			return;
		}

		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString(key, value).commit();

		List<PreferenceObserver> obs = mObservers.get(key);
		if (obs != null) {
			for (int i = 0; i < obs.size(); i++) {
				obs.get(i).prefrenceChange(value);
			}
		}
	}

	/**
	 * Parses the local-time pattern below and returns true when that moment is now or later, for
	 * example a time one minute ahead gives a difference near 60000 ms and true; unparseable text
	 * returns false.
	 */
	public static boolean CompareTime(String comTime) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long diff = 0l;
		try {
			diff = df.parse(comTime).getTime() - new Date().getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		return (diff >= 0l);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		application = this;
		mContext = this;
		DeviceInfo.init();
		UITools.init(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);

		// GlobalEnv must be initialised before its temp and log paths are read below.
		GlobalEnv.getInstance().init(this);
		GlobalApiTask.getInstance().init(mContext);
		TEMP_FILE_PATH = GlobalEnv.getInstance().getTempPath();
		ERROR_LOG_PATH = GlobalEnv.getInstance().getLogPath();
		GlobalLogic.getInstance().init(this);
        UserCPLLogic.getInstance().init(this);
        DownLoadService.getInstance().start(mContext);
	    // Created last, so getMultiScreeHelper returns null and setActionCallback throws before
	    // onCreate completes.
	    screenHelper = new MultiScreenHelper(this);
	    screenHelper.registerMutiScreenReceiver();
	}

	private MultiScreenHelper screenHelper;
	
	public MultiScreenHelper getMultiScreeHelper(){
		return screenHelper;
	}
	
	public void setActionCallback(MultiScreenHelper.ActionCallback actionCallback){
		screenHelper.setActionCallback(actionCallback);
	}
	
    /**
     * Does nothing beyond logging when the package is not installed or has no launcher activity;
     * otherwise starts the first launcher activity found.
     */
    public  void openApp(String packageName){    
    	 
        PackageManager packageManager = getPackageManager();    
        PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(packageName, 0); 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        if (pi != null) {    
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);    
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);    
            resolveIntent.setPackage(pi.packageName);    
                
            List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);    
            // A package without a launcher activity yields no match
            ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();    
            if (ri != null) {    
                String pack = ri.activityInfo.packageName;    
                String className = ri.activityInfo.name;      
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);    
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);     
                // NEW_TASK is required because the activity is started from the Application
                // context, not from an Activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
                ComponentName cn = new ComponentName(pack, className);    
                launchIntent.setComponent(cn);    
                startActivity(launchIntent);    
            }    
        }  
    } 
    
    /**
     * Returns versionName of this app's own package as read from PackageManager.
     */
    public String getVersion(){
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        String name = pi.versionName;  
        int versionCode = pi.versionCode;

        return name;
    } 

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
