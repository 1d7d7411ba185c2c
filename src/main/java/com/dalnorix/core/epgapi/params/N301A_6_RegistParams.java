/*
 * Builds the user_registe query on the AppInfo.N301 prefix from a phone number, user name,
 * password, and an SMS code with its id. The constructor wraps each argument in a StringParams
 * under a fixed key. toString appends them after nns_func in the same order as the constructor
 * arguments.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class N301A_6_RegistParams extends Api {
    private StringParams nns_phone_number;
    private StringParams nns_user_name;
    private StringParams nns_password;
    private StringParams nns_sms_code;
    private StringParams nns_sms_code_id;

    public N301A_6_RegistParams(String phone_number, String user_name, String password, String sms_code, String sms_code_id) {
        prefix = AppInfo.N301;
        // This value equals N301A_10_GetMessage.USER_REGISTE, the module name that class sends
        // when its type is 1.
        nns_func.setValue("user_registe");

        nns_phone_number = new StringParams("nns_phone_number");
        nns_phone_number.setValue(phone_number);
        nns_user_name = new StringParams("nns_user_name");
        nns_user_name.setValue(user_name);
        nns_password = new StringParams("nns_password");
        nns_password.setValue(password);
        nns_sms_code = new StringParams("nns_sms_code");
        nns_sms_code.setValue(sms_code);
        nns_sms_code_id = new StringParams("nns_sms_code_id");
        nns_sms_code_id.setValue(sms_code_id);
    }

    @Override
    public String getApiName() {
        return "N301_A_6";
    }

    @Override
    public String toString() {
        // The inherited user id, token, version and user agent are not appended, so setting them
        // on this object does not change the query.
        return prefix + "?" + nns_func + nns_phone_number + nns_user_name + nns_password + nns_sms_code+nns_sms_code_id;
    }
}
