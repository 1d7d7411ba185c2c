/*
 * Builds a paged search for media-asset items by video id. The constructor stores the video id
 * with a page index and page size. toString appends them after the AppInfo.URL_n3_a_i[3] prefix,
 * then adds the inherited user, token, output type, version and agent parameters.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

public class GetCongenersFilmParams extends Api {
	private StringParams video_id;
	private IntegerParams page_index;
	private IntegerParams page_size;

	public GetCongenersFilmParams(String video_id, int page_index,
			int page_size) {
		prefix = AppInfo.URL_n3_a_i[3];
		nns_func.setValue("search_media_assets_item_by_video_id");
		this.video_id = new StringParams("nns_video_id");
		this.video_id.setValue(video_id);
		this.page_index = new IntegerParams("nns_page_index");
		this.page_index.setValue(page_index);
		this.page_size = new IntegerParams("nns_page_size");
		this.page_size.setValue(page_size);
	}

	public String toString() {
		return prefix + nns_func + video_id + page_index + page_size
				+ nns_user_id + nns_token + nns_output_type + nns_version
				+ nns_user_agent;
	}

	@Override
	public String getApiName() {
		// getApiName returns null, so this request reports no API name.
		return null;
	}
}
