/*
 * Builds the same gxtv_get_vote request as SingerVoteParams but also sends an nns_periods
 * parameter taken from the caller.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class SongVoteParams extends Api {
    private StringParams nns_vote_id;
    private StringParams nns_periods;

    public SongVoteParams(String req_url, String vote_id, String period) {
        this.prefix = req_url;
        nns_func.setValue("gxtv_get_vote");

        nns_vote_id = new StringParams("nns_vote_id");
        nns_vote_id.setValue(vote_id);

        nns_periods = new StringParams("nns_periods");
        nns_periods.setValue(period);
    }

    @Override
    public String toString() {
        // Only the function, vote id, periods, output type and user agent are appended. The
        // inherited user id, token and version are left out of this URL.
        return prefix + "?"
                + nns_func + nns_vote_id + nns_periods + nns_output_type + nns_user_agent;
    }

    @Override
    public String getApiName() {
        return null;
    }
}
