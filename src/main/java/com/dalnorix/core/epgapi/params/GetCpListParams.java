/*
 * Builds the get_cp_list request, which carries only the function name and the inherited
 * parameters after the AppInfo.URL_n3_a_i[7] prefix; getApiName returns null.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;

public class GetCpListParams extends Api {

	public GetCpListParams() {
		prefix = AppInfo.URL_n3_a_i[7];
		nns_func.setValue("get_cp_list");
	}

	public String toString() {
		return prefix + nns_func + nns_user_id + nns_token + nns_output_type
				+ nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return null;
	}

}
