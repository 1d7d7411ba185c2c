/*
 * Builds the paged request for the labels bound to one label type of a category. It stores the
 * asset, category, label type and paging values under their wire names. toString joins them with
 * the base address at index 5 and Api's session values.
 */
package com.dalnorix.core.epgapi.params;

import android.text.TextUtils;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * One page of the labels of one label type (GetMediaAssetsBindLabelsParams with paging).
 */
public class GetSortLabelItemParams extends Api {
	private StringParams nns_packet_id;
	private StringParams nns_category_id;
	private StringParams nns_lable_type_id;
	private IntegerParams nns_page_index;
	private IntegerParams nns_page_size;

	public GetSortLabelItemParams(String packetid, String categoryId, String lableTypeId, int pageIndex, int pageSize) {
		prefix = AppInfo.URL_n3_a_i[5];
		nns_func.setValue("get_media_assets_bind_labels");
		nns_packet_id = new StringParams("nns_media_assets_id");
		nns_packet_id.setValue(packetid);
		nns_category_id = new StringParams("nns_category_id");
		// As in GetLabelTypeListParams, a null or empty category id becomes "1000", so both
		// requests name the same category for the same input.
		nns_category_id.setValue(TextUtils.isEmpty(categoryId) ? "1000" : categoryId);
		// The field's spelling differs from the wire name; the string carries nns_label_type_id.
		nns_lable_type_id = new StringParams("nns_label_type_id");
		nns_lable_type_id.setValue(lableTypeId);
		nns_page_index = new IntegerParams("nns_page_index");
		nns_page_index.setValue(pageIndex);
		nns_page_size = new IntegerParams("nns_page_size");
		nns_page_size.setValue(pageSize);
	}

	@Override
	public String toString() {
		return prefix + nns_func + nns_packet_id + nns_category_id + nns_lable_type_id + nns_page_index
				+ nns_page_size + nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N3_A_G_2";
	}
}
