package com.dalnorix.core.event;

import com.dalnorix.core.logic.UserCPLLogic;

/**
 * Tells the user-data logic that the session changed, so it drops the previous user's lists.
 */
public class GlobalEventNotify {
    private static GlobalEventNotify instance;

    public static synchronized GlobalEventNotify getInstance() {
        if (instance == null) {
            instance = new GlobalEventNotify();
        }
        return instance;
    }

    public void onUserLogin() {
        UserCPLLogic.getInstance().userLogin();
    }

    public void onUserLogout() {
        UserCPLLogic.getInstance().userLogout();
        UserCPLLogic.getInstance().refreshPlayRecordListByFile();
    }
}
