/*
 * Holds one film or programme entry as public mutable fields, with no behaviour beyond a debug
 * string; FilmItemStruct gathers these entries into its filmList.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class FilmItem implements Serializable
{

	/**
	 * A fixed serial version keeps previously serialized instances readable after compatible field
	 * changes, instead of relying on a computed value that shifts whenever the class structure
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	public String channel_mode_value; 
	public String package_id;        
	public String category_id;        
	public String action;        
	public String url;           
	public String item_id;       
	public String film_name;     
	public String big_img_url;   
	public String normal_img_url; 
	public String small_img_url;  
	public String video_img_h;   
	public String video_img_v;   
	public String video_img_s;   
	public int new_index;   
	public int index_count; 
	public int time_len;    
	public String desc;          
	public String video_id;      
	public int video_type;  
	public int play_count;  
	/**
	 * Boxed Float, unlike the int fields, so these two scores can stay null when unset rather than
	 * defaulting to 0.
	 */
	public Float user_score;   
	public Float point;        
	public String play_desc;    
	public String tstv_title;        
	public String started_time_len;        
	public String begin_time;  
	public String play_mode;
	public String nns_day;

	public String playbill_name;      
	public String data_name;      
	public String search_key;      
	public String channel_name;         
	public String chinesePinyin; //中文名称的拼音
	@Override
	public String toString()
	{
		// Builds the text by concatenation, so null fields print as "null"; channel_mode_value and
		// started_time_len are not included, and nns_day comes right after tstv_title rather than
		// in declaration order.
		return "FilmItem [package_id=" + package_id + ", category_id="
				+ category_id + ", action=" + action + ", url=" + url
				+ ", item_id=" + item_id + ", film_name=" + film_name
				+ ", big_img_url=" + big_img_url + ", normal_img_url="
				+ normal_img_url + ", small_img_url=" + small_img_url
				+ ", video_img_h=" + video_img_h + ", video_img_v="
				+ video_img_v + ", video_img_s=" + video_img_s + ", new_index="
				+ new_index + ", index_count=" + index_count + ", time_len="
				+ time_len + ", desc=" + desc + ", video_id=" + video_id
				+ ", video_type=" + video_type + ", play_count=" + play_count
				+ ", user_score=" + user_score + ", point=" + point
				+ ", play_desc=" + play_desc + ", tstv_title=" + tstv_title
				+ ", nns_day=" + nns_day + ", begin_time=" + begin_time
				+ ", play_mode=" + play_mode + ", playbill_name="
				+ playbill_name + ", data_name=" + data_name + ", search_key="
				+ search_key + ", channel_name=" + channel_name
				+",pinyin "+chinesePinyin+ "]";
	}
	
	
	
	
	
}
