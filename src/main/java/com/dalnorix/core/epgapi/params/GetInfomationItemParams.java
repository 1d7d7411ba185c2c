/*
 * Builds the get_topic_item_list request for a paged list of topic items, using prefix
 * AppInfo.URL_n3_a_i[4]. The constructor wraps each argument in a named parameter object and fixes
 * the sort type and category inclusion. toString concatenates the prefix, func, these parameters
 * and the inherited user, token, output type, version and agent fields in a fixed order.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

public class GetInfomationItemParams extends Api {
	private StringParams nns_topic_id;// 资讯专题id
	private IntegerParams nns_page_index;// 分页页码
	private IntegerParams nns_page_size;// 每页分页记录数
	private StringParams nns_category_id;// 资讯内容所在的栏目ID
	private StringParams nns_video_id;// 当前分集视频ID
	private StringParams nns_sort_type;// 分集排序,默认值：default

	private IntegerParams nns_include_category;// 是否返回包含资讯列表的栏目数据
	/**
	 * The packetid argument is sent as nns_topic_id, while nns_sort_type is always "default" and
	 * nns_include_category always 1, readable afterwards through their getters.
	 */
	public GetInfomationItemParams(int page_index, int page_size, String video_id,	String packetid, String categoryId) {
		super();
		prefix = AppInfo.URL_n3_a_i[4];
		this.nns_func.setValue("get_topic_item_list");
		this.nns_topic_id = new StringParams("nns_topic_id");
		this.nns_topic_id.setValue(packetid);
		this.nns_page_index = new IntegerParams("nns_page_index");
		this.nns_page_index.setValue(page_index);
		this.nns_page_size = new IntegerParams("nns_page_size");
		this.nns_page_size.setValue(page_size);
		this.nns_category_id = new StringParams("nns_category_id");
		this.nns_category_id.setValue(categoryId);
		this.nns_video_id = new StringParams("nns_video_id");
		this.nns_video_id.setValue(video_id);
		this.nns_sort_type = new StringParams("nns_sort_type");
		this.nns_sort_type.setValue("default");
		this.nns_include_category = new IntegerParams("nns_include_category");
		this.nns_include_category.setValue(1);

	}

	public StringParams getNns_sort_type() {
		return nns_sort_type;
	}
	public IntegerParams getNns_include_category() {
		return nns_include_category;
	}
	@Override
	public String toString() {
		// No "?" is added between prefix and func here, unlike GetHotWordParams.
		StringBuilder sb = new StringBuilder();
		sb.append(this.prefix);
		sb.append(this.nns_func);
		sb.append(this.nns_topic_id);
		sb.append(this.nns_page_index);
		sb.append(this.nns_page_size);
		sb.append(this.nns_video_id);
		sb.append(this.nns_category_id);
		sb.append(this.nns_sort_type);
		sb.append(this.nns_include_category);
		sb.append(this.nns_user_id);
		sb.append(this.nns_token);
		sb.append(this.nns_output_type);
		sb.append(this.nns_version);
		sb.append(this.nns_user_agent);
		return sb.toString();
	}

	@Override
	public String getApiName() {
		// Returns null rather than a code name, as the other requests here return.
		return null;
	}
}
