/*
 * Builds the request URL for a media search filtered by asset package, category and target app
 * name, with paging. The constructor picks the endpoint prefix, sets the function name and wraps
 * each argument in a named parameter object. toString then joins the prefix and every parameter,
 * including those inherited from Api, in a fixed order.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * 根据媒资包、分类以及应用名，查询片源信息
 */
public class SearchMediaBaseOnAppName extends Api {

    private StringParams package_id;
    private StringParams category_id;
    private StringParams nns_to_app_name;
    private IntegerParams nns_page_index;
    private IntegerParams nns_page_size;

    /**
     * @param package_id  媒资包 id
     * @param category_id 分类 id eg : 电影分类下有很多子分类,如：爱情，战争
     * @param page_size   pagesize
     */
    public SearchMediaBaseOnAppName(String package_id, String category_id, String nns_to_app_name, int index, int page_size) {
        // The prefix is the fourth entry of the shared URL array in AppInfo.
        prefix = AppInfo.URL_n3_a_i[3];
        nns_func.setValue("search_media_assets_item_by_app_name");

        // The package id argument is sent under the key nns_media_assets_id rather than under a
        // package key.
        this.package_id = new StringParams("nns_media_assets_id");
        this.package_id.setValue(package_id);
        this.category_id = new StringParams("nns_category_id");
        this.category_id.setValue(category_id);
        this.nns_to_app_name = new StringParams("nns_to_app_name");
        this.nns_to_app_name.setValue(nns_to_app_name);
        // index is the requested page number and pairs with page_size.
        this.nns_page_index = new IntegerParams("nns_page_index");
        this.nns_page_index.setValue(index);
        this.nns_page_size = new IntegerParams("nns_page_size");
        this.nns_page_size.setValue(page_size);
    }

    @Override
    public String getApiName() {
        // Returns null, so this request reports no API name.
        return null;
    }

    @Override
    public String toString() {
        // No "?" is added here, so the URL is the prefix followed directly by the rendered
        // parameters.
        return
                prefix
                        + nns_func
                        + package_id
                        + category_id
                        + nns_to_app_name
                        + nns_page_index
                        + nns_page_size
                        + nns_user_id
                        + nns_token
                        + nns_output_type
                        + nns_version
                        + nns_user_agent;
    }
}
