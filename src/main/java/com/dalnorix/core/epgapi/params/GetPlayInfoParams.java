/*
 * Builds the play-address request for one video. The constructors set the video, type, media id,
 * quality and the optional catch-up window, and the three setters fill in the remaining values
 * afterwards. toString reads the current values each time, so setters must be called before it to
 * take effect. It joins all values, in a fixed order, with the base address and Api's session
 * values.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * 申请播放地址. For live (video type 1) day/begin/timeLen select a catch-up programme; empty = now.
 */
public class GetPlayInfoParams extends Api {

	private StringParams nns_video_id;
	private IntegerParams nns_video_type;
	private IntegerParams nns_video_index;
	private StringParams nns_media_id;
	private StringParams nns_media_assets_id;
	private StringParams nns_category_id;
	private StringParams nns_quality;
	private StringParams nns_day;
	private StringParams nns_begin;
	private IntegerParams nns_time_len;

	public GetPlayInfoParams(String video_id, int video_type, String media_id, String quality) {
		// The short form leaves the catch-up window empty (null day, null begin, length 0) and
		// sends a null media assets id.
		this(video_id, video_type, media_id, quality, null, null, 0, null);
	}

	public GetPlayInfoParams(String video_id, int video_type, String media_id, String quality,
			String day, String begin_time, int time_len, String media_assets_id) {
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("get_play_url");
		nns_video_id = new StringParams("nns_video_id");
		nns_video_id.setValue(video_id);
		nns_video_type = new IntegerParams("nns_video_type");
		nns_video_type.setValue(video_type);
		// Video index and category id get no value in the constructor; only setVideoIndex and
		// setCategoryId set them.
		nns_video_index = new IntegerParams("nns_video_index");
		nns_media_id = new StringParams("nns_media_id");
		nns_media_id.setValue(media_id);
		nns_media_assets_id = new StringParams("nns_media_assets_id");
		nns_media_assets_id.setValue(media_assets_id);
		nns_category_id = new StringParams("nns_category_id");
		nns_quality = new StringParams("nns_quality");
		nns_quality.setValue(quality);
		nns_day = new StringParams("nns_day");
		nns_day.setValue(day);
		nns_begin = new StringParams("nns_begin");
		nns_begin.setValue(begin_time);
		nns_time_len = new IntegerParams("nns_time_len");
		nns_time_len.setValue(time_len);
		cacheValidTime = 0;
	}

	public void setVideoIndex(int video_index) {
		nns_video_index.setValue(video_index);
	}

	public void setPackageId(String package_id) {
		// Writes the same nns_media_assets_id parameter that the long constructor filled,
		// replacing that value.
		nns_media_assets_id.setValue(package_id);
	}

	public void setCategoryId(String category_id) {
		nns_category_id.setValue(category_id);
	}

	@Override
	public String toString() {
		return prefix + nns_func + nns_video_id + nns_video_type + nns_video_index + nns_media_id
				+ nns_media_assets_id + nns_category_id + nns_quality + nns_day + nns_begin + nns_time_len
				+ nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_4";
	}
}
