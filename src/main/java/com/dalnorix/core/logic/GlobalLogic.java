/*
 * Keeps the current user session for one shared instance: identity fields restored from default
 * SharedPreferences in init, replaced by userLogin and reset to guest values by userLogout. Each
 * of these also points privateConfigPath at a per-user folder under GlobalEnv's config path, so
 * GlobalEnv.init must run before init. Login and logout notify GlobalEventNotify after or around
 * the state changes. The class also caches metadata groups, sorting the "pad_category_list" page
 * items by order. It also holds a discover URL, an interface-ready flag and a quality preference
 * that is loaded lazily.
 */
package com.dalnorix.core.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.domain.N3A3_MetaDataGroup;
import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.event.GlobalEventNotify;
import com.dalnorix.core.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GlobalLogic {

    private static final String TAG = "GlobalLogic";
    private final String defaultLoginId = "";
    private final String defaultPw = "";
	/**
	 * Depends on AppFuncCfg.HAS_DEFAULT_USER_ID. It serves as the guest user id in init,
	 * buildGuestUser and userLogout, and isUserLoginedByUserId compares against it to tell a guest
	 * apart.
	 */
	private final String defaultUserId = AppFuncCfg.HAS_DEFAULT_USER_ID ? "434015" : "";
    private Context appContext = null;
	private String privateConfigPath;
    private UserInfo userInfo = null;
	private String webToken = "";
	private String loginId = "";
	private String userId = "";
	private String passWd = "";
    private String mQuality;
	private String netId = "";
	private String deviceId = "";
	private String userName = "";
	private String nnToken = "";
	/**
	 * Package-private and only read by isMacCheckOK in this class.
	 */
	boolean isMacCheckOk = false;

	private ArrayList<N3A3_MetaDataGroup> metaData = null;
    private boolean isAppInterfaceInited = false;
	private String discoverUrl = "";

	public String getDiscoverUrl() {
		return discoverUrl;
	}

	public void setDiscoverUrl(String discoverUrl) {
		this.discoverUrl = discoverUrl;
	}

	/**
	 * commit is synchronous; returns false when the commit fails or throws, though callers here
	 * ignore the result.
	 */
	private boolean writePreferences( String key, String val ) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor editor = prefs.edit();
		boolean isOK = false;
		try {
			editor.putString(key, val);
			isOK = editor.commit();
		} catch (Exception e) {
			isOK = false;
		}
		return isOK;		
	}

	private String readPreferences( String key, String defval ) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		try {
			return prefs.getString(key, defval);
		} catch (Exception e) {
			return defval;
		}
	}

	private static GlobalLogic globalLogic = null;

	/**
	 * Lazily creates the single instance on the first call; later calls return that same object.
	 */
	public static GlobalLogic getInstance() {
		if (globalLogic == null) {
            Logger.i(TAG, "getInstance First Create");
			globalLogic = new GlobalLogic();
		}
		return globalLogic;
	}

	public void init(Context context) {
		Logger.i(TAG, "init context:" + context.toString());
		appContext = context;
		// getConfigPath already ends with a separator, so the result holds a doubled separator,
		// which java.io.File normalizes.
		privateConfigPath = GlobalEnv.getInstance().getConfigPath() + File.separator + "0" + File.separator;
        File dir = new File(privateConfigPath);
        // Creates the folder only when the path does not exist; mkdir makes just the last level
        // and relies on the config folder made by GlobalEnv.init.
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdir();
        }

		// Only these five values are restored; deviceId, netId and nnToken stay empty until
		// userLogin.
		userId = readPreferences("user_id", defaultUserId);
		Logger.i(TAG, "init user_id:" + userId.toString());
		userName = readPreferences("user_name", "");
		Logger.i(TAG, "init user_name:" + userName.toString());
		loginId = readPreferences("login_id", "");
		Logger.i(TAG, "init login_id:" + loginId.toString());
		passWd = readPreferences("user_pw", "");
		Logger.i(TAG, "init user_pw set:" + (passWd.length() > 0));
		webToken = readPreferences("web_token", "");
		Logger.i(TAG, "init webToken set:" + (webToken.length() > 0));
    }

	public UserInfo getUserInfo() {
		return userInfo;
	}
	public String getWebToken() {
		return webToken;
	}
	public String getUserId() {
		return userId;
	}
	public String getLoginId() {
		return loginId;
	}
	public String getUserPassword() {
		return passWd;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getNetId() {
		return netId;
	}

	public String getUserName() {
    	return userName;
    }

	public void setUserName(String newName) {
    	userName = newName;

		writePreferences("user_name", userName);
    }

	public String getNnToken() {
		return nnToken;
	}

	/**
	 * Resets identity fields only; userLogout clears the tokens and ids itself.
	 */
	private void buildGuestUser() {
    	userName = "";
		userId = defaultUserId;
		loginId = "";
		passWd = "";
	}

    public void userLogin(UserInfo _userInfo){
        // Accepts only a non-null UserInfo whose state is 0; any other input runs a full logout
        // instead.
        if (_userInfo != null && _userInfo.state == 0) {
            userInfo = _userInfo;
            Logger.i(TAG, "userLogin " + userInfo.toString());
            loginId = userInfo.login_id;
            userId = userInfo.user_id;
            passWd = userInfo.user_pw;
            userName = userInfo.user_name;
            deviceId = userInfo.device_id;
            webToken = userInfo.web_token;
			nnToken = userInfo.nn_token;
			// These four fields are persisted so that init can restore them on the next start.
			// The password, deviceId and nnToken are kept in memory only; a password stored before
			// is cleared.
			writePreferences("login_id", loginId);
			writePreferences("user_id", userId);
			writePreferences("user_name", userName);
			writePreferences("user_pw", "");
			writePreferences("web_token", webToken);

	        // Switches to a per-user folder keyed by userId, e.g. user id "abc" gives the config
	        // path plus "abc" and a separator.
	        privateConfigPath = GlobalEnv.getInstance().getConfigPath() + File.separator + userId + File.separator;
	        File dir = new File(privateConfigPath);
	        if (!dir.exists() && !dir.isDirectory()) {
	            dir.mkdir();
	        }
	        Logger.i(TAG, "userLogin path:" + privateConfigPath);

            // Fires after the fields and folder are updated, so listeners see the new user.
            GlobalEventNotify.getInstance().onUserLogin();
        } else {
            Logger.e(TAG, "登入信息有误，执行登出！");
            userLogout();
        }
    }
    
    public void userLogout(){
		Logger.i(TAG, "userLogout user_id:" + userId + ", web_token set:" + (webToken != null && webToken.length() > 0));

        // Listeners are notified once before the reset and once more after it; userInfo itself
        // keeps the last logged-in object.
        GlobalEventNotify.getInstance().onUserLogout();

    	buildGuestUser();

    	webToken = "";
    	netId = "";
    	deviceId = "";
				nnToken = "";
    	userName = ""; 

		writePreferences("login_id", "");
		// Stores the default id so the next init restores the guest user.
		writePreferences("user_id", defaultUserId);
		writePreferences("user_pw", "");
		writePreferences("user_name", "");
		writePreferences("web_token", "");

        // Returns to the shared guest folder "0" that init also uses.
        privateConfigPath = GlobalEnv.getInstance().getConfigPath() + File.separator + "0" + File.separator;
        File dir = new File(privateConfigPath);
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdir();
        }
        Logger.i(TAG, "userLogin path:" + privateConfigPath);
        
        GlobalEventNotify.getInstance().onUserLogout();
    }
    
    public boolean isMacCheckOK(){
    	return isMacCheckOk;
    }
    
    /**
     * Login is judged by a non-empty loginId alone; the token is only logged as present or absent.
     */
    public boolean isUserLogined(){
    	Logger.i(TAG, "isUserLogined webToken set:" + (webToken != null && webToken.length() > 0));
		if (loginId != null && loginId.length() > 0 && !loginId.equals(""))
    		return true;
    	else 
    		return false;
    }

	public boolean isUserLoginedByUserId(){
    	Logger.i(TAG, "isUserLogined webToken set:" + (webToken != null && webToken.length() > 0));
		// True only when userId is non-empty and differs from defaultUserId.
		if (userId != null && userId.length() > 0 && !userId.equals(defaultUserId))
    		return true;
    	else 
    		return false;				
	}

	public void setAppInterfaceReady() {
		Logger.i(TAG, "setAppInterfaceReady");
		isAppInterfaceInited = true;
	}

	public boolean isAppInterfaceReady() {
		return isAppInterfaceInited;
	}

	public void setN3A3MetaGroups(ArrayList<N3A3_MetaDataGroup> metadataInfos) {
		// The caller's list is stored as is, so the sort below reorders its page items in place.
		metaData = metadataInfos;
		if (metadataInfos != null) {
			Logger.i(TAG, "setN3A2MetaGroups:" + metadataInfos.toString());
			try {
				// only the first matching group is sorted
				for (N3A3_MetaDataGroup meta : metaData) {
					if (meta.id.equalsIgnoreCase("pad_category_list")){
						// Sorts ascending by order, e.g. orders 3, 1, 2 become 1, 2, 3. An
						// exception such as an empty groupPage is logged as a warning, and
						// metaData stays set.
						Collections.sort(meta.groupPage.get(0).pageItem, new Comparator<N3A3_PageItem>() {
							@Override
							public int compare(N3A3_PageItem lhs , N3A3_PageItem rhs) {
								return lhs.order > rhs.order ? 1 : (lhs.order < rhs.order ? -1 : 0);
							}
						});
						break;
					}
				}
			}catch (Exception e){
				Logger.w(TAG, "setN3A2MetaGroups, Collections.sort catch exception : " + e.getMessage());
			}
		}
	}

	public ArrayList<N3A3_MetaDataGroup> getN3A3MetaGroups() {
		// The clone is shallow: a new list holding the same group objects.
		return metaData != null ? (ArrayList<N3A3_MetaDataGroup>) metaData.clone() : null;
	}

    public String getUserPrivateConfigPath() {
        return privateConfigPath;
    }

    public void setQuality( String qualith) {
        // Kept in memory and also written to preferences so getQuality can restore it after a
        // restart.
        mQuality = qualith;
        writePreferences("quality", mQuality);
    }

    public String getQuality() {
        // A null field triggers one preference read; an empty string comes back when nothing was
        // stored.
        if(null == mQuality){
            mQuality = readPreferences("quality", "");
        }
        return mQuality;
    }
}
