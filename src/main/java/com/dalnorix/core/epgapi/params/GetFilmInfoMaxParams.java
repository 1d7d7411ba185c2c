/*
 * Builds the get_video_info request for one video id and type, using the AppInfo.URL_n3_a_i[0]
 * prefix and a cache valid time of -1.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

public class GetFilmInfoMaxParams extends Api {

	private StringParams video_id;
	private IntegerParams video_type;

	public GetFilmInfoMaxParams(String video_id, int video_type) {
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("get_video_info");
		this.video_id = new StringParams("nns_video_id");
		this.video_id.setValue(video_id);
		this.video_type = new IntegerParams("nns_video_type");
		this.video_type.setValue(video_type);
		cacheValidTime = -1;
	}

	public String toString() {
		// A fixed first page of up to 100 entries is always appended last, after the user agent,
		// so callers cannot change the page index or size.
		return prefix + nns_func + video_id + video_type + nns_user_id
				+ nns_token + nns_output_type + nns_version + nns_user_agent
				+ "&nns_page_index=0&nns_page_size=100";
	}

	@Override
	public String getApiName() {
		return "N3_A_A_3";
	}

}
