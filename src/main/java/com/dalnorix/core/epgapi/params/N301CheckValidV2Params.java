/*
 * Builds the check_mobile_user_v2 query on the AppInfo.N301 prefix from just a phone number and
 * password. Compared with N301CheckValidParams, it drops the login, device and smart-card ids and
 * the user id. It keeps the inherited token, output type, version and user agent.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class N301CheckValidV2Params extends Api {
    public StringParams nns_phone_number;

    public StringParams nns_password;


    public N301CheckValidV2Params(String phoneNumber, String pssword) {
        prefix = AppInfo.N301;

        nns_func.setValue("check_mobile_user_v2");
        nns_phone_number = new StringParams("nns_phone_number");
        nns_phone_number.setValue(phoneNumber);
        nns_password = new StringParams("nns_password");
        nns_password.setValue(pssword);
        cacheValidTime = 0;
    }

    @Override
    public String toString() {
        // nns_user_id is not part of this query, so no user id is sent even if one is set.
        return prefix + "?" + nns_func + nns_phone_number + nns_password + nns_token + nns_output_type + nns_version + nns_user_agent;
    }

    @Override
    public String getApiName() {
        return "N301_A_7";
    }

}
