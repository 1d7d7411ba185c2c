/*
 * Builds the check_authorize_by_video_id request. The constructor fills the device, video, asset,
 * category, type and index parameters and sets the user through setUserId. toString joins them in
 * a fixed order after the AppInfo.N250 prefix and a '?', followed by the inherited user, token,
 * output type, version and agent parameters.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * n250 验证用户/设备对内容的授权结果
 */
public class CheckAuthorizeByVideoIdParams extends Api {

	private StringParams nns_smart_card_id, nns_device_id, nns_video_id,
			nns_media_assets_id, nns_category_id;
	private IntegerParams nns_video_type, nns_video_index;

	public CheckAuthorizeByVideoIdParams(String userId, String deviceId,
			String nns_video_id, int type, String packageId,
			String categoryId, int nns_video_index) {
		String url = AppInfo.N250;

		prefix = url;
		nns_func.setValue("check_authorize_by_video_id");
		// The smart card parameter is created without a value. Only setSmartCardId fills it, so it
		// must be called before toString for a card id to carry a value in the request.
		nns_smart_card_id = new StringParams("nns_smart_card_id");
		nns_device_id = new StringParams("nns_device_id");
		nns_device_id.setValue(deviceId);
		this.nns_video_id = new StringParams("nns_video_id");
		this.nns_video_id.setValue(nns_video_id);
		this.nns_media_assets_id = new StringParams("nns_media_assets_id");
		this.nns_media_assets_id.setValue(packageId);
		this.nns_video_type = new IntegerParams("nns_video_type");
		this.nns_video_type.setValue(type);
		this.nns_category_id = new StringParams("nns_category_id");
		this.nns_category_id.setValue(categoryId);
		this.nns_video_index = new IntegerParams("nns_video_index");
		this.nns_video_index.setValue(nns_video_index);
		// The user id goes through the inherited setter rather than a field of this class, and
		// toString reads it back through nns_user_id.
		setUserId(userId);
		cacheValidTime = 0;
	}

	public void setSmartCardId(String nns_smart_card_id) {
		this.nns_smart_card_id.setValue(nns_smart_card_id);
	}

	public String toString() {
		return prefix + "?" + nns_func + nns_smart_card_id + nns_device_id
				+ nns_video_id + nns_video_type + nns_media_assets_id
				+ nns_category_id + nns_video_index + nns_user_id + nns_token + nns_output_type
				+ nns_version + nns_user_agent;
	}

	@Override
	public String getApiName() {
		return "N250-A-1";
	}
}
