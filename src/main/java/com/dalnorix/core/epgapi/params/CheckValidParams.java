/*
 * Builds the check_valid request that confirms a user id and password. The device and smart card
 * parameters are created but never given values here. One constructor takes the host from
 * AppInfo.URL_n2_a; the other derives it from a URL the caller passes in.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

/**
 * 确认鉴权数据有效性
 */
public class CheckValidParams extends Api {

	private StringParams nns_device_id, nns_smart_card_id,nns_user_password;

	public CheckValidParams(String url, String userId, String pwd) {
		prefix = url.replaceAll("n1_a", "n2_a");
		nns_func.setValue("check_valid");
		nns_device_id = new StringParams("nns_device_id");
		nns_smart_card_id = new StringParams("nns_smart_card_id");
		nns_user_password = new StringParams("nns_user_password");
		this.nns_user_password.setValue(pwd);
		setUserId(userId);
		cacheValidTime = 0;
	}

	public CheckValidParams(String userId, String pwd) {
		prefix = AppInfo.URL_n2_a;
		nns_func.setValue("check_valid");
		nns_device_id = new StringParams("nns_device_id");
		nns_smart_card_id = new StringParams("nns_smart_card_id");
		nns_user_password = new StringParams("nns_user_password");
		this.nns_user_password.setValue(pwd);
		setUserId(userId);
		cacheValidTime = 0;
	}

	

	public String toString() {
		return prefix + "?" + nns_func + nns_device_id + nns_smart_card_id + nns_user_password
				+ nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N2_A_2";
	}
}
