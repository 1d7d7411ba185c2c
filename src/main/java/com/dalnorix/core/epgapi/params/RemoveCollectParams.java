/*
 * Builds the delete_collect query for one collect id on the first AppInfo.URL_n3_a_i entry. The
 * inherited user id, token, output type, version and user agent follow it.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class RemoveCollectParams extends Api {

    private StringParams nns_collect_id;

    public RemoveCollectParams(String collect_id) {
        prefix = AppInfo.URL_n3_a_i[0];
        nns_func.setValue("delete_collect");
        nns_collect_id = new StringParams("nns_collect_id");
        nns_collect_id.setValue(collect_id);
    }

    @Override
    public String toString() {
        // As in the other URL_n3_a_i builders, no "?" is inserted, so the prefix text is joined
        // directly to the parameters.
        return prefix + nns_func + nns_collect_id + nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
    }

    @Override
    public String getApiName() {
        return null;
    }

}
