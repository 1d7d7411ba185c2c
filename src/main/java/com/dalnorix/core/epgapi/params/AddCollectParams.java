/*
 * Builds the URL for adding to one of the three user lists. The constructor fills each parameter
 * and toString joins them after the prefix, followed by the common params from Api. Both
 * constructors end in the nine-argument one.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * 添加收藏(type 1)、播放记录(type 2)、追剧(type 3). Times are in seconds.
 */
public class AddCollectParams extends Api {

	private IntegerParams nns_type;
	private StringParams nns_media_assets_id;
	private StringParams nns_category_id;
	private StringParams nns_video_name;
	private StringParams nns_video_id;
	private IntegerParams nns_video_type;
	private IntegerParams nns_video_index;
	private IntegerParams nns_played_time;
	private IntegerParams nns_time_len;

	public AddCollectParams(int type, String package_id, String category_id, String video_name,
			String video_id, int video_type, int video_index, int played_time) {
		// The short form sends nns_time_len as 0.
		this(type, package_id, category_id, video_name, video_id, video_type, video_index, played_time, 0);
	}

	public AddCollectParams(int type, String package_id, String category_id, String video_name,
			String video_id, int video_type, int video_index, int played_time, int time_len) {
		// Read at construction, so it uses whatever the N3 address array holds at that moment.
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("add_collect");
		nns_type = new IntegerParams("nns_type");
		nns_type.setValue(type);
		nns_media_assets_id = new StringParams("nns_media_assets_id");
		nns_media_assets_id.setValue(package_id);
		nns_category_id = new StringParams("nns_category_id");
		nns_category_id.setValue(category_id);
		nns_video_name = new StringParams("nns_video_name");
		nns_video_name.setValue(video_name);
		nns_video_id = new StringParams("nns_video_id");
		nns_video_id.setValue(video_id);
		nns_video_type = new IntegerParams("nns_video_type");
		nns_video_type.setValue(video_type);
		nns_video_index = new IntegerParams("nns_video_index");
		nns_video_index.setValue(video_index);
		nns_played_time = new IntegerParams("nns_played_time");
		nns_played_time.setValue(played_time);
		nns_time_len = new IntegerParams("nns_time_len");
		nns_time_len.setValue(time_len);
		// Explicit 0, so an add is never answered from or saved to the reply cache.
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		// No "?" follows prefix, unlike GetAdByPosterParams, so the URL shape depends on how
		// URL_n3_a_i[0] ends.
		return prefix + nns_func + nns_type + nns_media_assets_id + nns_category_id + nns_video_name
				+ nns_video_id + nns_video_type + nns_video_index + nns_played_time + nns_time_len
				+ nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_5";
	}
}
