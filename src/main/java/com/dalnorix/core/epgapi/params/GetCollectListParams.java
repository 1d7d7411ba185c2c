/*
 * Builds the URL that fetches one of the user lists, selected by type, on the first N3 address.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;

/**
 * 获取用户列表: type 1 收藏, 2 播放记录, 3 追剧 (the types of AddCollectParams).
 */
public class GetCollectListParams extends Api {

	private IntegerParams nns_type;

	public GetCollectListParams(int type) {
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("get_collect_list");
		nns_type = new IntegerParams("nns_type");
		nns_type.setValue(type);
		// Never cached, so each fetch reflects adds and removals made since the last one.
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		// No "?" after prefix, the same as AddCollectParams.
		return prefix + nns_func + nns_type + nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_6";
	}
}
