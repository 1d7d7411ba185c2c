package com.dalnorix.core.epgapi;

import com.dalnorix.config.SCVersion;
import com.dalnorix.core.logic.GlobalLogic;

/**
 * Base of every request: the subclass builds the URL in toString from prefix, nns_func, its own
 * params and the common params made here.
 */
public abstract class Api {
    protected String prefix;
    protected StringParams nns_func = new StringParams("nns_func");
    protected StringParams nns_user_id = new StringParams("nns_user_id");
    protected StringParams nns_token = new StringParams("nns_token");
    protected StringParams nns_output_type = new StringParams("nns_output_type");
    protected StringParams nns_version = new StringParams("nns_version");
    protected StringParams nns_user_agent = new StringParams("nns_user_agent");
    /**
     * Seconds a saved reply stays good: 0 (the default) = never cached, -1 = kept until GlobalEnv
     * purges the api cache.
     */
    public int cacheValidTime = 0;
    /**
     * Further tries after a network error.
     */
    public int retryNum = 0;

    public Api() {
        nns_user_id.setValue(GlobalLogic.getInstance().getUserId());
        nns_token.setValue(GlobalLogic.getInstance().getNnToken());
        nns_output_type.setValue("xml");
        nns_version.setValue(SCVersion.versionNumber.toString());
        nns_user_agent.setValue("nn_phone/android_phone/" + SCVersion.versionNumber);
    }

    public void setUserId(String userId) {
        nns_user_id.setValue(userId);
    }

    public void setVersion(String version) {
        nns_version.setValue(version);
    }

    public abstract String getApiName();

    /**
     * The common params, for web pages that take the user's session.
     */
    public static String getSuffix() {
        Api api = new Api() {
            @Override
            public String getApiName() {
                return null;
            }
        };
        return "" + api.nns_user_id + api.nns_token + api.nns_output_type + api.nns_version + api.nns_user_agent;
    }
}
