/*
 * Describes one page item as a flat public record that mixes media fields, programme-guide fields
 * and app fields, with a toString for logs.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class N3A3_PageItem implements Serializable
{
	public String  url_img;
	public String  type;
	public String  name;
	public String  video_id;
	public int video_type;
	public String  video_index;
	public String  asset_id;
	public String  category_id;
	public String  cp_id;
	public String  cp_name;
	public String  summary;
	/**
	 * point is a primitive float that defaults to 0, while user_score is a String, so the two
	 * scores are stored and parsed in different ways.
	 */
	public float  point;
	public int new_index;
	public int index_count;
	/**
	 * Defaults to 0, so an item whose source gives no order cannot be told apart from one
	 * explicitly ordered 0.
	 */
	public int order;
	public String  action;
	public int ui_style;
	public String  app_pkg;
	public String  url;
	public String  user_score;
	/**
	 * These guide fields and time_len are Strings, unlike the int time_len in FilmItem, so moving
	 * a value between the two classes needs parsing.
	 */
	public String  nns_day;
	public String  begin_time;
	public String  time_len;
	public String  app_action;
	public String  data;
	public String  playbill_name;
	public String  data_name;
	public String  search_key;
	public String  started_time_len;
	@Override
	public String toString() {
		return "N3A3_PageItem [url_img=" + url_img + ", type=" + type
				+ ", name=" + name + ", video_id=" + video_id + ", video_type="
				+ video_type + ", video_index=" + video_index + ", asset_id="
				+ asset_id + ", category_id=" + category_id + ", cp_id="
				+ cp_id + ", cp_name=" + cp_name + ", summary=" + summary
				+ ", point=" + point + ", new_index=" + new_index
				+ ", index_count=" + index_count + ", order=" + order
				+ ", action=" + action + ", ui_style=" + ui_style
				+ ", app_pkg=" + app_pkg + ", url=" + url + ", user_score="
				+ user_score + ", nns_day=" + nns_day + ", begin_time="
				+ begin_time + ", time_len=" + time_len + ", app_action="
				+ app_action + ", data=" + data + ", playbill_name="
				+ playbill_name + ", data_name=" + data_name + ", search_key="
				+ search_key + ", started_time_len=" + started_time_len + "]";
	}
	
	
	
}
