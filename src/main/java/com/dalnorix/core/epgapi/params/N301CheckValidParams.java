/*
 * Builds the check_mobile_user query on the AppInfo.N301 prefix from a login id, device id,
 * password and user id. The inherited token, output type, version and user agent parameters
 * follow. The StringParams fields are public, so callers can reach and change them after
 * construction and before toString renders the query.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class N301CheckValidParams extends Api {
    public StringParams nns_login_id;

    public StringParams nns_device_id;
    public StringParams nns_smart_card_id;
    public StringParams nns_password;


    public N301CheckValidParams(String loginId, String deviceId, String userID, String pssword) {
        prefix = AppInfo.N301;

        nns_func.setValue("check_mobile_user");
        nns_login_id = new StringParams("nns_login_id");
        nns_login_id.setValue(loginId);
        nns_device_id = new StringParams("nns_device_id");
        nns_device_id.setValue(deviceId);
        nns_smart_card_id = new StringParams("nns_smart_card_id");
        // nns_smart_card_id gets a key but no value here, yet toString still appends it.
        nns_password = new StringParams("nns_password");
        nns_password.setValue(pssword);
        // The user id is stored through the inherited setUserId, so toString reads it from
        // nns_user_id in Api.
        this.setUserId(userID);
        cacheValidTime = 0;
    }

    @Override
    public String toString() {
        return prefix + "?" + nns_func + nns_login_id + nns_device_id + nns_smart_card_id + nns_password + nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
    }

    @Override
    public String getApiName() {
        // The V2 class reports N301_A_7; this name has no suffix.
        return "N301_A";
    }

}
