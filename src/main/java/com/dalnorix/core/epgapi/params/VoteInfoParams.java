/*
 * Builds the vote submission request (function gxtv_set_vote) for an endpoint supplied by the
 * caller. The constructor stores the vote name, chosen option id, voter name, vote id and client
 * IP as named parameters. toString appends them after "?", followed only by the inherited user
 * agent.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class VoteInfoParams extends Api {
    private StringParams nns_vote_name;
    private StringParams nns_vote_chooce_id;
    private StringParams nns_vote_user_name;
    private StringParams nns_vote_id;
    private StringParams nns_user_ip;

    /**
     * The IP address is the second argument but is appended after the vote fields. The chosen
     * option id comes fifth in the arguments and second in the URL.
     */
    public VoteInfoParams(String req_url, String ip_address,
                          String nns_vote_name, String nns_vote_user_name,
                          String nns_vote_chooce_id, String vote_id) {

        // req_url is used as given, and toString adds the "?" itself.
        this.prefix = req_url;
        nns_func.setValue("gxtv_set_vote");

        this.nns_vote_name = new StringParams("nns_vote_name");
        this.nns_vote_name.setValue(nns_vote_name);

        this.nns_vote_chooce_id = new StringParams("nns_vote_chooce_id");
        this.nns_vote_chooce_id.setValue(nns_vote_chooce_id);

        this.nns_vote_user_name = new StringParams("nns_vote_user_name");
        this.nns_vote_user_name.setValue(nns_vote_user_name);

        this.nns_vote_id = new StringParams("nns_vote_id");
        this.nns_vote_id.setValue(vote_id);

        this.nns_user_ip = new StringParams("nns_user_ip");
        this.nns_user_ip.setValue(ip_address);

    }

    @Override
    public String toString() {
        // The inherited user id, token, output type and version are not included in this URL.
        return prefix + "?"
                + nns_func
                + nns_vote_name
                + nns_vote_chooce_id
                + nns_vote_user_name
                + nns_vote_id
                + nns_user_ip
                + nns_user_agent;
    }

    @Override
    public String getApiName() {
        return null;
    }
}
