/*
 * Builds the hot-word list request from prefix AppInfo.URL_n21_a, func hot_word_list, and a page
 * index and size. The second constructor differs only by calling setVersion, and toString joins
 * the prefix and fields into the request text.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;

/**
 * 获取热词
 */
public class GetHotWordParams extends Api {

	private IntegerParams page_index;
	private IntegerParams page_size;

	public GetHotWordParams(int pageIndex, int pageSize) {
		super();
		prefix = AppInfo.URL_n21_a;
		this.nns_func.setValue("hot_word_list");
		page_index = new IntegerParams("nns_page_index");
		this.page_index.setValue(pageIndex);
		page_size = new IntegerParams("nns_page_size");
		this.page_size.setValue(pageSize);

        // Set to 0 here, whereas the other requests in these files use -1.
        cacheValidTime = 0;
	}
	
	public GetHotWordParams(String version, int pageIndex, int pageSize) {
		super();
		prefix = AppInfo.URL_n21_a;
		this.nns_func.setValue("hot_word_list");
		page_index = new IntegerParams("nns_page_index");
		this.page_index.setValue(pageIndex);
		page_size = new IntegerParams("nns_page_size");
		this.page_size.setValue(pageSize);
		setVersion(version);

        cacheValidTime = 0;
	}

	@Override
	public String toString() {
		// Unlike the other requests here, a "?" goes between prefix and nns_func, and the append
		// order fixes the parameter order in the result.
		String	buffer = new StringBuilder()
		.append(this.prefix)
		.append("?")
		.append(this.nns_func)
		.append(this.page_index)
		.append(this.page_size)
		.append(this.nns_user_id)
		.append(this.nns_token)
		.append(this.nns_output_type)
		.append(this.nns_version)
		.append(this.nns_user_agent)
		.toString();
		return buffer;
	}

	@Override
	public String getApiName() {
		return "N21_A_1";
	}
}
