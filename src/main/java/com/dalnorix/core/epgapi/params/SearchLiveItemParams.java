/*
 * Builds a search_playbill query on the first AppInfo.URL_n3_a_i entry, with search type
 * name_likechar over a date window ending today. The caller supplies the search key, page index,
 * page size and video id. Video type, time zone, playbill type, media assets id and category id
 * are fixed. The constructor reads the clock once to fix the window, so an instance keeps its
 * dates however late toString is called.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description: 直播节目单搜索接口
 */
public class SearchLiveItemParams extends Api {

    private StringParams nns_video_id;
    private StringParams nns_video_type;
    private StringParams nns_time_zone;
    private StringParams nns_day_begin;
    private StringParams nns_day_end;
    private StringParams nns_search_key;
    private StringParams nns_search_type;
    private StringParams nns_playbill_type;
    private StringParams nns_page_index;
    private StringParams nns_page_size;

    private StringParams nns_media_assets_id;
    private StringParams nns_category_id;

    /**
     * page_index and page_size arrive as strings, not the IntegerParams used by
     * SearchInformationParams, so this class does no numeric check on them.
     */
    public SearchLiveItemParams(String search_key, String page_index, String page_size, String video_id) {
        prefix = AppInfo.URL_n3_a_i[0];
        nns_func.setValue("search_playbill");
        nns_video_id = new StringParams("nns_video_id");
        nns_video_id.setValue(video_id);
        nns_video_type = new StringParams("nns_video_type");
        nns_video_type.setValue("1");
        nns_time_zone = new StringParams("nns_time_zone");
        nns_time_zone.setValue("8");
        // SimpleDateFormat uses the JVM default time zone, so the day strings follow the device's
        // zone, not the fixed nns_time_zone value "8".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date beginDate = null;
        Date endDate = null;

        //做区间减法最大一周
        long nowTime = System.currentTimeMillis();
        // The current millisecond clock is checked against 86,400,000, which is one day. Only an
        // exact multiple takes the first branch, where begin is now minus 604,800,000 ms (seven
        // days). Any other instant, the usual case, subtracts 518,400,000 ms (six days). End is
        // now in both branches, so in the usual case the range covers today and the six days
        // before it.
        if (System.currentTimeMillis() % (1000 * 60 * 60 * 24) == 0l) {
            beginDate = new Date(nowTime - (24 * 60 * 60 * 1000l) * 7);
            endDate = new Date(nowTime);
        } else {
            beginDate = new Date((nowTime) - (24 * 60 * 60 * 1000l) * 7 + (24 * 60 * 60 * 1000l));
            endDate = new Date(nowTime);
        }

        // Both dates become yyyyMMdd strings before wrapping, so the request carries whole days
        // only.
        String beginStr = formatter.format(beginDate);
        String endStr = formatter.format(endDate);
        nns_day_begin = new StringParams("nns_day_begin");
        nns_day_begin.setValue(beginStr);
        nns_day_end = new StringParams("nns_day_end");
        nns_day_end.setValue(endStr);
        nns_search_key = new StringParams("nns_search_key");
        nns_search_key.setValue(search_key);
        nns_search_type = new StringParams("nns_search_type");
        nns_search_type.setValue("name_likechar");
        nns_playbill_type = new StringParams("nns_playbill_type");
        nns_playbill_type.setValue("0");
        nns_page_index = new StringParams("nns_page_index");
        nns_page_index.setValue(page_index);
        nns_page_size = new StringParams("nns_page_size");
        nns_page_size.setValue(page_size);
        nns_media_assets_id = new StringParams("nns_media_assets_id");
        nns_media_assets_id.setValue("mobile_live_v2");
        nns_category_id = new StringParams("nns_category_id");
        nns_category_id.setValue("1000");
    }

    @Override
    public String toString() {
        // The order differs from the other builders: version, output type and user agent come
        // first, and no user id or token is appended.
        return prefix + nns_version + nns_output_type + nns_user_agent + nns_func + nns_page_index + nns_page_size + nns_search_key + nns_search_type + nns_playbill_type + nns_video_id + nns_video_type + nns_time_zone + nns_day_begin + nns_day_end + nns_media_assets_id + nns_category_id;
    }

    @Override
    public String getApiName() {
        // This is the only URL_n3_a_i builder here whose getApiName is not null.
        return "N3_A_A_9";
    }


}
