/*
 * Builds the get_sms_code query on the AppInfo.N301 prefix for a phone number, choosing the module
 * name from an int type. The two constants equal the nns_func values of N301A_6_RegistParams and
 * N301A9_ResetUserPasswdParams.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class N301A_10_GetMessage extends Api {
    public static final String USER_REGISTE = "user_registe";
    public static final String RESET_USER_PASSWD = "reset_user_passwd";

    private StringParams nns_phone_number;
    private StringParams nns_module_name;

    /**
     * type is not validated: 0, 2 or -1 all take the else branch, so an unexpected value requests
     * a reset code rather than raising an error.
     */
    public N301A_10_GetMessage(String phone_number, int type) {
        prefix = AppInfo.N301;
        nns_func.setValue("get_sms_code");

        nns_phone_number = new StringParams("nns_phone_number");
        nns_phone_number.setValue(phone_number);
        nns_module_name = new StringParams("nns_module_name");
        //type 为 1 时使用注册的 module_name，否则为重置密码
        if (type == 1) {
            nns_module_name.setValue(USER_REGISTE);
        } else {
            nns_module_name.setValue(RESET_USER_PASSWD);
        }
    }

    @Override
    public String getApiName() {
        return "N301_A_10";
    }

    @Override
    public String toString() {
        // Only the function, phone number and module name are sent, with no inherited user id or
        // token.
        return prefix + "?" + nns_func + nns_phone_number + nns_module_name;
    }
}
