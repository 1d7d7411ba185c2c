/*
 * Full detail record for one video: ids, credits, counts, description, package and category ids,
 * image URLs and a list of MediaIndex entries. It is Serializable and Cloneable, and clone makes a
 * field-by-field copy that shares any referenced objects.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoInfoStruct implements Serializable,Cloneable{

    public String video_id;               //影片ID
    public String film_timeLen;            //影片时长
    public String film_area;               //影片地区
    public String film_actor;              //演员
    public String film_director;           //导演
    public String film_show_time;          //影片上映时间
    public int film_index_count;             //影片集数
    public int film_new_index;               //更新到第？集
    /**
     * film_video_id and film_itemId sit beside video_id; this class neither links them nor checks
     * them against each other.
     */
    public String film_video_id;           //内容id
    public int film_type;                    //视频类型
    public String film_desc;               //影片描述
    public String film_title;              //影片标题
    public String film_packageId;          //直播包ID
    public String film_categoryId;         //影片包id
    public int film_play_count;              //影片播放次数
    public String film_itemId;             //内容ID
    /**
     * An int, whereas FilmItem.point is a Float and N3A3_PageItem.point is a float, so copying a
     * score in with an int cast drops the fraction: 8.7 becomes 8.
     */
    public int    film_point;              //影片评价分数
    public String film_normal_img_url;     //影片默认分辨率图片
    public String film_big_img_url;        //影片大分辨率图片
    public String film_small_img_url;      //影片小分辨率图片
    public String film_img_h;
    public String film_img_v;
    public String film_img_s;
    /**
     * clone shares this list with the copy, so adding to or removing from meidaList through either
     * object affects both.
     */
    public ArrayList<MediaIndex> meidaList;//媒资


	/**
	 * Plain Strings with no default and no check on their values.
	 */
	public String live_type;
	public String kind;

    @Override
    public Object clone(){
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toString() {
        // film_img_h, film_img_v and film_img_s are not included in the string.
        return "VideoInfoStruct{" +
                "video_id='" + video_id + '\'' +
                ", film_timeLen='" + film_timeLen + '\'' +
                ", film_area='" + film_area + '\'' +
                ", film_actor='" + film_actor + '\'' +
                ", film_director='" + film_director + '\'' +
                ", film_show_time='" + film_show_time + '\'' +
                ", film_index_count=" + film_index_count +
                ", film_new_index=" + film_new_index +
                ", film_video_id='" + film_video_id + '\'' +
                ", film_type=" + film_type +
                ", film_desc='" + film_desc + '\'' +
                ", film_title='" + film_title + '\'' +
                ", film_packageId='" + film_packageId + '\'' +
                ", film_categoryId='" + film_categoryId + '\'' +
                ", film_play_count=" + film_play_count +
                ", film_itemId='" + film_itemId + '\'' +
                ", film_point=" + film_point +
                ", film_normal_img_url='" + film_normal_img_url + '\'' +
                ", film_big_img_url='" + film_big_img_url + '\'' +
                ", film_small_img_url='" + film_small_img_url + '\'' +
                ", live_type='" + live_type + '\'' +
                ", kind='" + kind + '\'' +
                ", meidaList=" + meidaList +
                '}';
    }
}
