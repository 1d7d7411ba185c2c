/*
 * Builds the server time sync request. The constructor points at AppInfo.URL_n2_a with "?" already
 * appended and sets the function to sync_time. toString adds the inherited user, token, output,
 * version and agent parameters.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;

public class UpdataServerTimeParams extends Api {
    public UpdataServerTimeParams() {
        this.prefix = AppInfo.URL_n2_a + "?";
        nns_func.setValue("sync_time");
    }

    @Override
    public String getApiName() {
        return null;
    }

    @Override
    public String toString() {
        // The stored prefix already contains "?", so no separator is added here.
        return this.prefix
                + nns_func
                + nns_user_id
                + nns_token
                + nns_output_type
                + nns_version
                + nns_user_agent;
    }
}
