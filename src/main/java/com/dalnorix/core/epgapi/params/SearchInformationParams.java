/*
 * Builds a search_topic_item query on the AppInfo.URL_n3_a_i entry at index 4, for a paged search
 * by topic, category, search type and key. Page index and size are IntegerParams and take ints
 * directly; the other values are StringParams. toString appends them in constructor order, then
 * the inherited user and client parameters.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

public class SearchInformationParams extends Api {

    private StringParams nns_topic_id;
    private IntegerParams nns_page_index;
    private IntegerParams nns_page_size;
    private StringParams nns_category_id;
    private StringParams nns_search_type;
    private StringParams nns_search_key;

    public SearchInformationParams(int page_index, int page_size, String packet_id, String category_id, String search_type, String search_key) {
        prefix = AppInfo.URL_n3_a_i[4];
        nns_func.setValue("search_topic_item");
        nns_topic_id = new StringParams("nns_topic_id");
        // The packet_id argument is sent under the key nns_topic_id.
        nns_topic_id.setValue(packet_id);
        nns_page_index = new IntegerParams("nns_page_index");
        nns_page_index.setValue(page_index);
        nns_page_size = new IntegerParams("nns_page_size");
        nns_page_size.setValue(page_size);
        nns_category_id = new StringParams("nns_category_id");
        nns_category_id.setValue(category_id);
        nns_search_type = new StringParams("nns_search_type");
        nns_search_type.setValue(search_type);
        nns_search_key = new StringParams("nns_search_key");
        nns_search_key.setValue(search_key);
    }

    @Override
    public String toString() {
        // As with the other URL_n3_a_i builders, no "?" is placed between the prefix and the
        // parameters.
        return prefix + nns_func + nns_topic_id + nns_page_index + nns_page_size + nns_category_id + nns_search_type + nns_search_key + nns_user_id + nns_token + nns_output_type + nns_version + nns_user_agent;
    }

    @Override
    public String getApiName() {
        // getApiName returns null here, as it does in RegisterUserInfoParams and
        // RemoveCollectParams, so callers that read the name get null from all three.
        return null;
    }


}
