/*
 * Builds the get_media_assets_item_list request for a package and a category. The ids go into
 * nns_media_assets_id and nns_category_id after the AppInfo.URL_n3_a_i[3] prefix, and no page
 * parameters are added.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class GetFilmItemCountNumParams extends Api {
	private StringParams package_id;
	private StringParams category_id;

	public GetFilmItemCountNumParams(String package_id, String category_id) {
		prefix = AppInfo.URL_n3_a_i[3];
		nns_func.setValue("get_media_assets_item_list");
		this.package_id = new StringParams("nns_media_assets_id");
		this.package_id.setValue(package_id);
		this.category_id = new StringParams("nns_category_id");
		this.category_id.setValue(category_id);
	}

	public String toString() {
		return prefix + nns_func + package_id + category_id + nns_user_id
				+ nns_token + nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		// No API name is reported; getApiName returns null.
		return null;
	}
}
