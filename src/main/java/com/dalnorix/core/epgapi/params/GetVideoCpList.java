/*
 * Builds the get_video_cp_list request against prefix AppInfo.URL_n3_a_i[0] for one video, given
 * its id, integer type, media asset id, category id and cp id. Each argument goes into a named
 * parameter object set in the constructor. toString appends them after the prefix and func,
 * followed by the inherited user, token, output type, version and agent fields.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

public class GetVideoCpList extends Api{
    private StringParams video_id;
    private IntegerParams video_type;

    private StringParams package_id;
    private StringParams category_id;
    private StringParams cp_id;

    /**
     * There is no explicit super() call, but Java runs the superclass no-argument constructor
     * first, so the inherited nns_func exists before setValue.
     */
    public GetVideoCpList(String video_id, int video_type, String package_id, String category_id, String cp_id) {
        prefix = AppInfo.URL_n3_a_i[0];
        this.nns_func.setValue("get_video_cp_list");
        this.video_id = new StringParams("nns_video_id");
        this.video_id.setValue(video_id);
        this.video_type = new IntegerParams("nns_video_type");
        this.video_type.setValue(video_type);
        // package_id is sent under the name nns_media_assets_id.
        this.package_id = new StringParams("nns_media_assets_id");
        this.package_id.setValue(package_id);
        this.category_id = new StringParams("nns_category_id");
        this.category_id.setValue(category_id);
        this.cp_id = new StringParams("nns_cp_id");
        this.cp_id.setValue(cp_id);
        // Same -1 cache value as GetMediaAssetsBindLabelsParams.
        cacheValidTime = -1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.prefix);
        sb.append(this.nns_func);
        sb.append(this.video_id);
        sb.append(this.video_type);
        sb.append(this.package_id);
        sb.append(this.category_id);
        sb.append(this.cp_id);
        sb.append(this.nns_user_id);
        sb.append(this.nns_token);
        sb.append(this.nns_output_type);
        sb.append(this.nns_version);
        sb.append(this.nns_user_agent);
        return sb.toString();
    }

    /**
     * 获取API名称 参数 空
     *
     * @return N3_A_A_16
     */
    @Override
    public String getApiName() {
        return "N3_A_A_16";
    }


}
