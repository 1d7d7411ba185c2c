/*
 * Builds the label-type list request for a category. It stores the asset id and category id under
 * their wire names, and toString joins them with the base address at index 5 and Api's session
 * values.
 */
package com.dalnorix.core.epgapi.params;

import android.text.TextUtils;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

/**
 * 筛选标签类型 of a category.
 */
public class GetLabelTypeListParams extends Api {
	private StringParams nns_packet_id;
	private StringParams nns_category_id;

	public GetLabelTypeListParams(String packetid, String categoryId) {
		prefix = AppInfo.URL_n3_a_i[5];
		nns_func.setValue("get_media_assets_label_type_list");
		nns_packet_id = new StringParams("nns_media_assets_id");
		nns_packet_id.setValue(packetid);
		nns_category_id = new StringParams("nns_category_id");
		// A null or empty category id is sent as "1000" rather than left blank.
		nns_category_id.setValue(TextUtils.isEmpty(categoryId) ? "1000" : categoryId);
	}

	@Override
	public String toString() {
		return prefix + nns_func + nns_packet_id + nns_category_id
				+ nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N3_A_G_1";
	}
}
