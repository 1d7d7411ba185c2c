/*
 * Builds the get_media_assets_info request for one package. The package id goes into
 * nns_media_assets_id, followed by the inherited user, token, output type, version and agent
 * parameters.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class GetCategoryItemParams extends Api {
	private StringParams package_id;

	public GetCategoryItemParams(String package_id) {
		prefix = AppInfo.URL_n3_a_i[3];
		nns_func.setValue("get_media_assets_info");
		this.package_id = new StringParams("nns_media_assets_id");
		this.package_id.setValue(package_id);
	}

	public String toString() {
		return prefix + nns_func + package_id + nns_user_id + nns_token
				+ nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		// No API name is reported; callers get null.
		return null;
	}
}
