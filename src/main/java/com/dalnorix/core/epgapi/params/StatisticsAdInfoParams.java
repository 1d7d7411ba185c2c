/*
 * Builds the ad statistics request that reports one show or click of an ad. The constructor maps
 * the integer event and type codes to their text values and creates every optional context
 * parameter empty. The setters fill in page, asset, category and video details afterwards.
 * toString reads the current values, so it must be called after those setters. All parameters,
 * including the ones inherited from Api, are appended after "?" in a fixed order.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

public class StatisticsAdInfoParams extends Api {
    private StringParams nns_ad_pos_id;
    private StringParams nns_ad_id;
    private StringParams nns_ad_event;
    private StringParams nns_page_id;
    private StringParams nns_media_assets_id;
    private StringParams nns_category_id;
    private StringParams nns_video_id;
    private IntegerParams nns_video_type;
    private StringParams nns_video_name;
    private StringParams nns_ad_type;

    /**
     * Event codes accepted by the constructor, sent as the text "show" or "click".
     */
    public static final int EVENT_SHOW = 0;
    public static final int EVENT_CLICK = 1;

    /**
     * Ad type codes accepted by the constructor; for example, TYPE_WORD (2) is sent as "word".
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_WORD = 2;
    public static final int TYPE_ANIMATE = 3;

    /**
     * 统计广告点击播放次数接口
     *
     * @param posterId 广告专栏编号
     * @param adId     广告编号
     * @param event    广告展现或者点击 (show||click)
     * @param type     广告类型 （image/video/word/animate）
     */
    public StatisticsAdInfoParams(String posterId, String adId, int event, int type) {
        prefix = AppInfo.URL_n7_a;
        nns_func.setValue("stat_ad");
        nns_ad_pos_id = new StringParams("nns_ad_pos_id");
        nns_ad_pos_id.setValue(posterId);
        nns_ad_id = new StringParams("nns_ad_id");
        nns_ad_id.setValue(adId);
        nns_ad_event = new StringParams("nns_ad_event");
        // Any event other than 0 or 1 leaves nns_ad_event without a value.
        if (event == EVENT_SHOW) {
            nns_ad_event.setValue("show");
        } else if (event == EVENT_CLICK) {
            nns_ad_event.setValue("click");
        }
        // These context parameters get no value here and stay unset unless the matching setter is
        // called.
        nns_page_id = new StringParams("nns_page_id");
        nns_media_assets_id = new StringParams("nns_media_assets_id");
        nns_category_id = new StringParams("nns_category_id");
        nns_video_id = new StringParams("nns_video_id");
        nns_video_type = new IntegerParams("nns_video_type");
        nns_video_name = new StringParams("nns_video_name");
        nns_ad_type = new StringParams("nns_ad_type");
        // Any type outside 0 to 3 leaves nns_ad_type without a value.
        if (type == TYPE_IMAGE) {
            nns_ad_type.setValue("image");
        } else if (type == TYPE_VIDEO) {
            nns_ad_type.setValue("video");
        } else if (type == TYPE_WORD) {
            nns_ad_type.setValue("word");
        } else if (type == TYPE_ANIMATE) {
            nns_ad_type.setValue("animate");
        }
        // Overrides the inherited cacheValidTime with zero for this request.
        cacheValidTime = 0;
    }

    public void setPageId(String pageId) {
        nns_page_id.setValue(pageId);
    }

    public void setMMediaAssetsId(String value) {
        nns_media_assets_id.setValue(value);
    }

    public void setCateId(String value) {
        nns_category_id.setValue(value);
    }

    public void setVideoId(String value) {
        nns_video_id.setValue(value);
    }

    /**
     * Video type is an integer parameter, while the other setters take strings.
     */
    public void setVideoType(int value) {
        nns_video_type.setValue(value);
    }

    public void setVideoName(String value) {
        nns_video_name.setValue(value);
    }

    @Override
    public String toString() {
        return prefix
                + "?"
                + nns_func
                + nns_ad_pos_id
                + nns_ad_id
                + nns_ad_event
                + nns_page_id
                + nns_media_assets_id
                + nns_category_id
                + nns_video_id
                + nns_video_type
                + nns_video_name
                + nns_ad_type
                + nns_user_id
                + nns_token
                + nns_output_type
                + nns_version
                + nns_user_agent;
    }

    @Override
    public String getApiName() {
        // Unlike the other requests here, this one reports a fixed API name.
        return "N3_A_A_4";
    }
}
