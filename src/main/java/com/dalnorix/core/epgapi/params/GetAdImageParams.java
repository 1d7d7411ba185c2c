/*
 * Builds the start-up ad request for the phone_app_start_ad position. The host comes from the
 * stored url_n7_a preference when that value is non-empty; otherwise it comes from
 * AppInfo.URL_n7_a.
 */
package com.dalnorix.core.epgapi.params;

import android.text.TextUtils;

import com.ei.app.application.App;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.core.utils.Logger;

public class GetAdImageParams extends Api {

	private final static String TAG = GetAdImageParams.class.getSimpleName();
	/**
	 * The nns_user_id and nns_token fields declared here hide any inherited fields of the same
	 * name, so toString renders the fixed value test and an empty token.
	 */
	private StringParams nns_ad_pos_id, nns_user_id, nns_token;

	/**
	 * No cacheValidTime is set, so the inherited value stays.
	 */
	public GetAdImageParams() {
		prefix = AppInfo.URL_n7_a;

		String n7_a=App.getPreference("url_n7_a");
		Logger.i(TAG,"---> GetAdImageParams n7_a :"+n7_a);
		if(!TextUtils.isEmpty(App.getPreference("url_n7_a"))){
			prefix=n7_a;
		}

		nns_func.setValue("get_ad_info_by_ad_pos");
		nns_ad_pos_id = new StringParams("nns_ad_pos_id");
		nns_ad_pos_id.setValue("phone_app_start_ad");
		nns_user_id = new StringParams("nns_user_id");
		nns_user_id.setValue("test");
		nns_token = new StringParams("nns_token");
		nns_token.setValue("");
	}

	@Override
	public String toString() {
		return prefix + "?" + nns_func + nns_ad_pos_id + nns_user_id
				+ nns_token + nns_user_agent + nns_version + nns_output_type;
	}

	@Override
	public String getApiName() {
		return "n7_a";
	}

}
