/*
 * Builds the request that submits a score for one media-asset item. The constructor stores the
 * asset, item, video id, video type and score as named parameters under the
 * set_media_assets_item_score function. toString then joins them after the AppInfo.URL_n3_a_i[3]
 * prefix, followed by the inherited user, token, output type, version and agent parameters.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

public class AddScroeParams extends Api {
	/**
	 * The score is held in a StringParams rather than an IntegerParams, so it is sent exactly as
	 * the caller formats it.
	 */
	private StringParams packetId, itemId, nns_video_id, score;
	private IntegerParams nns_video_type;

	public AddScroeParams(String packetId, String itemId, String nns_video_id,
			int nns_video_type, String score) {

		prefix = AppInfo.URL_n3_a_i[3];
		nns_func.setValue("set_media_assets_item_score");
		this.packetId = new StringParams("nns_media_assets_id");
		this.packetId.setValue(packetId);
		this.itemId = new StringParams("nns_media_assets_item_id");
		this.itemId.setValue(itemId);
		this.nns_video_id = new StringParams("nns_video_id");
		this.nns_video_id.setValue(nns_video_id);
		this.nns_video_type = new IntegerParams("nns_video_type");
		this.nns_video_type.setValue(nns_video_type);
		this.score = new StringParams("nns_score");
		this.score.setValue(score);
		cacheValidTime = 0;
	}

	public String toString() {
		return prefix + nns_func + packetId + itemId + nns_video_id
				+ nns_video_type + score + nns_user_id + nns_token
				+ nns_output_type + nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N3_A_D_4";
	}
}
