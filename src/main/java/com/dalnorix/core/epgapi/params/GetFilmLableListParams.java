/*
 * Builds the request string for the label-filtered item list. The full constructor stores each
 * argument under its wire name, and the short one fills the remaining values with defaults.
 * toString joins the base address, the function name, these parameters and Api's session values
 * into one string, in a fixed order.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * One page of a category's items that carry the given labels ("|"-joined ids; labelMatch 1 = every
 * label, 0 = any), from one cp when cpId is set.
 */
public class GetFilmLableListParams extends Api {
	private StringParams package_id;
	private StringParams category_id;
	private StringParams label_id;
	private StringParams cp_id;
	private IntegerParams sort_type;
	private StringParams video_type;
	private StringParams order;
	private IntegerParams label_match;
	private IntegerParams page_index;
	private IntegerParams page_size;

	public GetFilmLableListParams(String package_id, String category_id, int page_index, int page_size, String label_id) {
		// The short form sends sort type 0, video type "0", order "0", a null cp id and label
		// match 1. For example, ("12", "3", 1, 20, "5|9") asks for page index 1, size 20, of items
		// carrying both label 5 and label 9.
		this(package_id, category_id, 0, page_index, page_size, label_id, "0", "0", null, 1);
	}

	/**
	 * The argument order differs from the short form: sort_type comes before the paging values,
	 * and label_id comes after them.
	 */
	public GetFilmLableListParams(String package_id, String category_id, int sort_type, int page_index,
			int page_size, String label_id, String video_type, String order, String cp_id, int label_match) {
		prefix = AppInfo.URL_n3_a_i[3];
		nns_func.setValue("get_media_assets_item_list_by_label");
		this.package_id = new StringParams("nns_media_assets_id");
		this.package_id.setValue(package_id);
		this.category_id = new StringParams("nns_category_id");
		this.category_id.setValue(category_id);
		this.label_id = new StringParams("nns_label_id");
		this.label_id.setValue(label_id);
		this.cp_id = new StringParams("nns_cp_id");
		this.cp_id.setValue(cp_id);
		this.sort_type = new IntegerParams("nns_sort_type");
		this.sort_type.setValue(sort_type);
		this.video_type = new StringParams("nns_video_type");
		this.video_type.setValue(video_type);
		this.order = new StringParams("nns_order");
		this.order.setValue(order);
		this.label_match = new IntegerParams("nns_label_match");
		this.label_match.setValue(label_match);
		this.page_index = new IntegerParams("nns_page_index");
		this.page_index.setValue(page_index);
		this.page_size = new IntegerParams("nns_page_size");
		this.page_size.setValue(page_size);
	}

	public String toString() {
		return prefix + nns_func + package_id + category_id + label_id + cp_id + sort_type + video_type + order
				+ label_match + page_index + page_size
				+ nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N3_A_D_7";
	}
}
