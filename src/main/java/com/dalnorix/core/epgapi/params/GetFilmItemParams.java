/*
 * Builds the request string for one page of a media asset category's item list. The constructor
 * stores the base address, the function name and each argument under its wire name. toString then
 * joins the base address, the function name, these parameters and Api's session values into one
 * string, always in the same order. getApiName gives the identifier for this request.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * One page of the items of a media asset's category; includePlaybill 1 (live channels) adds the
 * programme on air to each item.
 */
public class GetFilmItemParams extends Api {
	private StringParams package_id;
	private StringParams category_id;
	private IntegerParams page_index;
	private IntegerParams page_size;
	private IntegerParams include_playbill;

	public GetFilmItemParams(String package_id, String category_id, int page_index, int page_size, int include_playbill) {
		prefix = AppInfo.URL_n3_a_i[3];
		nns_func.setValue("get_media_assets_item_list");
		this.package_id = new StringParams("nns_media_assets_id");
		this.package_id.setValue(package_id);
		this.category_id = new StringParams("nns_category_id");
		this.category_id.setValue(category_id);
		this.page_index = new IntegerParams("nns_page_index");
		this.page_index.setValue(page_index);
		this.page_size = new IntegerParams("nns_page_size");
		this.page_size.setValue(page_size);
		this.include_playbill = new IntegerParams("nns_include_playbill");
		this.include_playbill.setValue(include_playbill);
	}

	/**
	 * The concatenation order is the order the parameters appear in the string. A new field is
	 * only sent if it is also added to this chain.
	 */
	public String toString() {
		return prefix + nns_func + package_id + category_id + page_index + page_size + include_playbill
				+ nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N3_A_D_2";
	}
}
