/*
 * Builds the get_media_assets_bind_labels request for prefix AppInfo.URL_n3_a_i[5] from a packet
 * id, label type id and category id. toString joins the prefix, func, these three parameters and
 * the inherited user and client fields, and getApiName reports N3_A_G_3.
 */
package com.dalnorix.core.epgapi.params;

import android.text.TextUtils;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class GetMediaAssetsBindLabelsParams extends Api {
	private StringParams nns_packet_id;// 当前内容包ID
	private StringParams nns_category_id;// 栏目ID，为空时默认 1000
	private StringParams nns_lable_type_id;

	public GetMediaAssetsBindLabelsParams(String packetid, String lableTypeId,
			String categoryId) {
		super();
        prefix = AppInfo.URL_n3_a_i[5];
		this.nns_func.setValue("get_media_assets_bind_labels");
		// The packetid value is sent under the name nns_media_assets_id, not nns_packet_id.
		this.nns_packet_id = new StringParams("nns_media_assets_id");
		this.nns_packet_id.setValue(packetid);
		this.nns_category_id = new StringParams("nns_category_id");
        // A null or empty categoryId becomes "1000"; for example null gives 1000, while "42" stays
        // 42.
        this.nns_category_id.setValue(TextUtils.isEmpty(categoryId) ? "1000" : categoryId);
		this.nns_lable_type_id = new StringParams("nns_label_type_id");
		this.nns_lable_type_id.setValue(lableTypeId);
		// -1 here, as in GetVideoCpList, while GetHotWordParams uses 0.
		cacheValidTime = -1;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.prefix);
		sb.append(this.nns_func);
		sb.append(this.nns_packet_id);
		sb.append(this.nns_category_id);
		sb.append(this.nns_lable_type_id);
		sb.append(this.nns_user_id);
		sb.append(this.nns_token);
		sb.append(this.nns_output_type);
		sb.append(this.nns_version);
		sb.append(this.nns_user_agent);
		return sb.toString();
	}

	@Override
	public String getApiName() {
		return "N3_A_G_3";
	}
}
