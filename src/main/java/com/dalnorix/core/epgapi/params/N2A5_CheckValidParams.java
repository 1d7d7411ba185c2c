/*
 * Builds the 3p_check_valid query from a password and user id, followed by the inherited token,
 * output type, version and user agent parameters. The prefix is either a caller URL rewritten from
 * n1_a to n2_a or AppInfo.URL_n2_a. Apart from the prefix, both constructors set the same values.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class N2A5_CheckValidParams extends Api {
    private StringParams nns_user_password;

    public N2A5_CheckValidParams(String url, String userID, String password) {
        // replaceAll reads "n1_a" as a regex, but it has no metacharacters, so every literal
        // occurrence is swapped. A URL without it is left unchanged.
        prefix = url.replaceAll("n1_a", "n2_a");
        nns_func.setValue("3p_check_valid");
        nns_user_password = new StringParams("nns_user_password");
        nns_user_password.setValue(password);
        this.setUserId(userID);
        cacheValidTime = 0;
    }

    public N2A5_CheckValidParams(String userID, String password) {
        prefix = AppInfo.URL_n2_a;
        nns_func.setValue("3p_check_valid");
        nns_user_password = new StringParams("nns_user_password");
        nns_user_password.setValue(password);
        this.setUserId(userID);
        cacheValidTime = 0;
    }

    @Override
    public String toString() {
        // Parameters are appended right after "?" in this fixed order, and no separator is added
        // here, so any joining text comes from each parameter's own toString.
        return prefix + "?" + nns_func + nns_user_password + nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
    }

    @Override
    public String getApiName() {
        return "N2_A_5";
    }

}
