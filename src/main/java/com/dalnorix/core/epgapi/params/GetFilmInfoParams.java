package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * 影片详情 with every episode (GetFilmInfoMaxParams asks for the first 100 only).
 */
public class GetFilmInfoParams extends Api {

	private StringParams video_id;
	private IntegerParams video_type;

	public GetFilmInfoParams(String video_id, int video_type) {
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("get_video_info");
		this.video_id = new StringParams("nns_video_id");
		this.video_id.setValue(video_id);
		this.video_type = new IntegerParams("nns_video_type");
		this.video_type.setValue(video_type);
	}

	public String toString() {
		return prefix + nns_func + video_id + video_type + nns_user_id
				+ nns_token + nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_3";
	}
}
