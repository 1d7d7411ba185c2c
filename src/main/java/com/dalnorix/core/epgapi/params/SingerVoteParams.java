/*
 * Describes a vote lookup request for a singer. The caller supplies the endpoint URL and the vote
 * id. toString appends "?", then the function name, the vote id and the inherited user, token,
 * output, version and agent parameters.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class SingerVoteParams extends Api {
    private StringParams nns_vote_id;

    /**
     * req_url is used as given, and toString adds "?" after it.
     */
    public SingerVoteParams(String req_url, String vote_id) {
        this.prefix = req_url;
        nns_func.setValue("gxtv_get_vote");
        nns_vote_id = new StringParams("nns_vote_id");
        nns_vote_id.setValue(vote_id);
    }

    @Override
    public String toString() {
        return prefix + "?"
                + nns_func
                + nns_vote_id
                + nns_user_id
                + nns_token
                + nns_output_type
                + nns_version
                + nns_user_agent;
    }

    @Override
    public String getApiName() {
        return null;
    }
}
