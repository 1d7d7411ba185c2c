/*
 * Builds the modify_user_passwd query on the AppInfo.N301 prefix from a phone number, new and old
 * passwords, and an SMS code with its id. Each argument is wrapped in a StringParams under a fixed
 * key, and toString joins them after nns_func. Unlike the check classes, it sends no inherited
 * user id, token, version or user agent.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class N301A8_ModifyUserPasswdeParams extends Api {
    private StringParams nns_phone_number;
    private StringParams nns_password_new;
    private StringParams nns_password_old;
    private StringParams nns_sms_code;
    private StringParams nns_sms_code_id;

    public N301A8_ModifyUserPasswdeParams(String phone_number, String password_new, String password_old, String sms_code, String sms_code_id) {
        // prefix and nns_func are inherited from Api, and toString reads both, so both must be set
        // here.
        prefix = AppInfo.N301;
        nns_func.setValue("modify_user_passwd");

        nns_phone_number = new StringParams("nns_phone_number");
        nns_phone_number.setValue(phone_number);
        nns_password_new = new StringParams("nns_password_new");
        nns_password_new.setValue(password_new);
        nns_password_old = new StringParams("nns_password_old");
        nns_password_old.setValue(password_old);
        nns_sms_code = new StringParams("nns_sms_code");
        nns_sms_code.setValue(sms_code);
        nns_sms_code_id = new StringParams("nns_sms_code_id");
        nns_sms_code_id.setValue(sms_code_id);
    }

    @Override
    public String getApiName() {
        return "N301_A_8";
    }

    @Override
    public String toString() {
        // The order matches the constructor arguments. Adding a field here also needs a
        // StringParams built in the constructor, or the concatenation renders "null".
        return prefix + "?" + nns_func + nns_phone_number + nns_password_new + nns_password_old + nns_sms_code + nns_sms_code_id;
    }
}
