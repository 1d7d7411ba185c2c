/*
 * Builds the playbill request for one channel. The constructor sets the channel id, the day range
 * and two fixed values. toString joins them after the base address and function name, followed by
 * Api's session values.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * 直播频道节目单: the days from dayBefore days ago to dayAfter days ahead.
 */
public class GetPlayBillParams extends Api {

	private StringParams nns_video_id;
	private StringParams nns_video_type;
	private IntegerParams nns_day_before;
	private IntegerParams nns_day_after;
	private StringParams nns_time_zone;

	public GetPlayBillParams(String video_id, int day_before, int day_after) {
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("get_playbill");
		nns_video_id = new StringParams("nns_video_id");
		nns_video_id.setValue(video_id);
		nns_video_type = new StringParams("nns_video_type");
		// Video type is always sent as "1" and the time zone as "8"; no constructor argument
		// changes either.
		nns_video_type.setValue("1");
		nns_day_before = new IntegerParams("nns_day_before");
		nns_day_before.setValue(day_before);
		nns_day_after = new IntegerParams("nns_day_after");
		nns_day_after.setValue(day_after);
		nns_time_zone = new StringParams("nns_time_zone");
		nns_time_zone.setValue("8");
		// cacheValidTime is set to 0 here and in GetPlayInfoParams. The list requests leave Api's
		// value in place.
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		return prefix + nns_func + nns_video_id + nns_video_type + nns_day_before + nns_day_after + nns_time_zone
				+ nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_8";
	}
}
