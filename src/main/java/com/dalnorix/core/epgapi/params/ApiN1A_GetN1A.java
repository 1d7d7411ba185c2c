/*
 * Builds a request with no function name: only the version, output type and agent parameters
 * follow AppInfo.MAIN_URL and a '?'.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;

/**
 * 获取n1a（n2a主地址）
 */
public class ApiN1A_GetN1A extends Api {

	public ApiN1A_GetN1A() {
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		return AppInfo.MAIN_URL + "?" + nns_version + nns_output_type + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "GET_N_1_A";
	}

}
