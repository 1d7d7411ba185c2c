/*
 * Builds the modify_user_info query on the AppInfo.N301 prefix with a phone number and a new user
 * name. toString appends both after nns_func, without the inherited user id or token.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class N301ModifyUserInfoParams extends Api {
    private StringParams nns_phone_number;
    private StringParams nns_user_name;

    public N301ModifyUserInfoParams(String phone_number, String user_name) {
        prefix = AppInfo.N301;
        nns_func.setValue("modify_user_info");

        nns_phone_number = new StringParams("nns_phone_number");
        nns_phone_number.setValue(phone_number);
        nns_user_name = new StringParams("nns_user_name");
        nns_user_name.setValue(user_name);
    }

    @Override
    public String getApiName() {
        return "N301_A_12";
    }

    @Override
    public String toString() {
        // To extend the request, add a StringParams field, fill it in the constructor and append
        // it here.
        return prefix + "?" + nns_func + nns_phone_number + nns_user_name;
    }
}
