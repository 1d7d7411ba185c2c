/*
 * Builds the URL for an ad at a given position on the N7 host, with the common params from Api
 * appended.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

/**
 * 按广告位取广告 (the splash ad's call, GetAdImageParams, for any ad position).
 */
public class GetAdByPosterParams extends Api {

	private StringParams nns_ad_pos_id;

	public GetAdByPosterParams(String ad_pos_id) {
		// Read at construction, so GlobalApiTask.init must already have replaced URL_n7_a for a
		// saved server to apply.
		prefix = AppInfo.URL_n7_a;
		nns_func.setValue("get_ad_info_by_ad_pos");
		nns_ad_pos_id = new StringParams("nns_ad_pos_id");
		nns_ad_pos_id.setValue(ad_pos_id);
	}

	@Override
	public String toString() {
		// "?" followed by the leading "&" of nns_func gives "?&nns_func=...".
		return prefix + "?" + nns_func + nns_ad_pos_id + nns_user_id + nns_token + nns_output_type
				+ nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N7_A_3";
	}
}
