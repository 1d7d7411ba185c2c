/*
 * Builds the get_ad_info_by_video_id request, which asks for the ads tied to one video. The
 * constructor stores the video id, type, asset id and category id. toString appends them after the
 * AppInfo.URL_n7_a prefix and a '?', then adds the inherited user, token, output type, version and
 * agent parameters.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

public class GetAdByVideoIdParams extends Api {

	private StringParams nns_video_id;
	private IntegerParams nns_video_type;
	private StringParams nns_media_assets_id;
	private StringParams nns_category_id;

	public GetAdByVideoIdParams(String videoId, int videoType,
			String packageId, String cateId) {
		prefix = AppInfo.URL_n7_a;

		nns_func.setValue("get_ad_info_by_video_id");
		nns_video_id = new StringParams("nns_video_id");
		nns_video_id.setValue(videoId);
		nns_video_type = new IntegerParams("nns_video_type");
		nns_video_type.setValue(videoType);
		nns_media_assets_id = new StringParams("nns_media_assets_id");
		nns_media_assets_id.setValue(packageId);
		nns_category_id = new StringParams("nns_category_id");
		nns_category_id.setValue(cateId);
		// Cache valid time is -1 here, not the 0 used by the score and authorization requests.
		cacheValidTime = -1;
	}

	@Override
	public String toString() {
		return prefix + "?" + nns_func + nns_video_id + nns_video_type
				+ nns_media_assets_id + nns_category_id + nns_user_id
				+ nns_token + nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N7_A_2";
	}

}
