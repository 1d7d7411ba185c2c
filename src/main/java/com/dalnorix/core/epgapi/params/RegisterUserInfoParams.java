/*
 * Builds a user registration query in one of two shapes. The six-argument constructor sends
 * gxtv_user_register to a caller-given URL with password, nickname, phone and IP. The
 * four-argument one sends 3p_user_registe to AppInfo.URL_n2_a with password, user name and device
 * id. Each shape leaves some StringParams fields null, and toString runs those through orEmpty so
 * either shape renders without "null" text.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class RegisterUserInfoParams extends Api {

    private StringParams nns_net_id;
    private StringParams nns_user_password;
    private StringParams nns_user_nickname;
    private StringParams nns_device_id;
    private StringParams nns_user_phone;
    private StringParams nns_user_ip;

    public RegisterUserInfoParams(String req_url, String ip_address, String user_id,
                                  String user_password, String nns_user_nickname, String nns_user_phone) {
        // In this shape nns_device_id stays null, and cacheValidTime keeps whatever Api gives it.
        prefix = req_url;
        nns_func.setValue("gxtv_user_register");
        // The key here is nns_user_passwd; the other constructor uses nns_user_password for the
        // same field.
        nns_user_password = new StringParams("nns_user_passwd");
        nns_user_password.setValue(user_password);
        this.nns_user_nickname = new StringParams("nns_user_nickname");
        this.nns_user_nickname.setValue(nns_user_nickname);
        this.nns_user_phone = new StringParams("nns_user_phone");
        this.nns_user_phone.setValue(nns_user_phone);
        nns_user_ip = new StringParams("nns_user_ip");
        nns_user_ip.setValue(ip_address);
        this.setUserId(user_id);

    }

    public RegisterUserInfoParams(String userName, String userId, String passWord, String deviceId) {
        // This shape leaves nns_user_phone and nns_user_ip null.
        prefix = AppInfo.URL_n2_a;
        nns_func.setValue("3p_user_registe");
        nns_user_password = new StringParams("nns_user_password");
        nns_user_password.setValue(passWord);
        // The nickname field is reused under the key nns_user_name. The same toString slot
        // therefore sends a nickname in one shape and a user name in the other.
        this.nns_user_nickname = new StringParams("nns_user_name");
        this.nns_user_nickname.setValue(userName);
        this.nns_device_id = new StringParams("nns_device_id");
        this.nns_device_id.setValue(deviceId);
        this.setUserId(userId);
        cacheValidTime = 0;
    }

    public StringParams getNns_net_id() {
        return nns_net_id;
    }

    public StringParams getNns_device_id() {
        return nns_device_id;
    }

    @Override
    public String toString() {
        // Both constructors set nns_user_password and nns_user_nickname, so they need no null
        // guard. The three shape-specific fields go through orEmpty.
        return prefix + "?" + nns_func + nns_user_password + nns_user_nickname + orEmpty(nns_device_id)
                + orEmpty(nns_user_phone) + orEmpty(nns_user_ip)
                + nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
    }

    /**
     * Plain string concatenation would render a null field as "null"; this returns "" instead. An
     * example is nns_device_id under the six-argument constructor.
     */
    private static String orEmpty(StringParams param) {
        return param == null ? "" : param.toString();
    }

    @Override
    public String getApiName() {
        return null;
    }

}
