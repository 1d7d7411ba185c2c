/*
 * Builds an N3_A_3 request on AppInfo.URL_n3_a_3 with device id, smart-card id, tag and user id,
 * followed by the inherited token, output type, version and user agent. One constructor fills the
 * device id and leaves the tag without a value; the other fills the tag and leaves the device id
 * unset. The getters return the live StringParams objects, so a caller can set the device or
 * smart-card id after construction and before toString.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class N3A3GetEPGInterfaccParams extends Api {

    private StringParams nns_device_id;
    private StringParams nns_smart_card_id;
    private StringParams nns_tag;
    /**
     * This is a plain String, not a StringParams. It is "" in both constructors and never changed,
     * so concatenating it adds nothing to the query.
     */
    private String nns_language;

    public N3A3GetEPGInterfaccParams(String nns_token, String nns_webtoken, String device_id, String user_id, String mac) {
        prefix = AppInfo.URL_n3_a_3;

        nns_device_id = new StringParams("nns_device_id");
        nns_device_id.setValue(device_id);

        nns_smart_card_id = new StringParams("nns_smart_card_id");
        nns_tag = new StringParams("nns_tag");
        nns_language = "";
        // The user id goes through the inherited setUserId, so it reaches the query as
        // nns_user_id.
        this.setUserId(user_id);
        cacheValidTime = 0;
        retryNum = 3;
    }

    public N3A3GetEPGInterfaccParams(String user_id, String tag) {
        prefix = AppInfo.URL_n3_a_3;
        nns_device_id = new StringParams("nns_device_id");
        nns_smart_card_id = new StringParams("nns_smart_card_id");
        nns_tag = new StringParams("nns_tag");
        nns_tag.setValue(tag);
        nns_language = "";
        this.setUserId(user_id);
        cacheValidTime = 0;
        retryNum = 3;
    }

    public StringParams getNns_device_id() {
        return nns_device_id;
    }

    public StringParams getNns_smart_card_id() {
        return nns_smart_card_id;
    }

    public String getNns_language() {
        return nns_language;
    }

    @Override
    public String toString() {
        // Unlike the N301 classes, nns_func is not appended, so the request is just the prefix and
        // these parameters.
        return prefix + "?" + nns_device_id + nns_smart_card_id + nns_tag + nns_language + nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
    }

    @Override
    public String getApiName() {
        return "N3_A_3";
    }
}
