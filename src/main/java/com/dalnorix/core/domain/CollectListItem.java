/*
 * Serializable flat record that gathers fields used by several list and detail views into one
 * object: ids, names, play position, timing, score and image strings.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 *  收藏列表所包含的有的字段，这个类中没有的字段也就是在下面几个实体中显示列表时用不到的，这是组合出来的一个实体
 */
public class CollectListItem implements Serializable {
    public boolean flagDelect;
//电影列表中用到字段
    public String id; // 节目内容索引
    /**
     * chinesePinyin is left out of toString, so logged output will not show it.
     */
    public String chinesePinyin;
    public String video_id; // 内容id

    /**
     * Primitive ints default to 0, so an unset video_type, video_index or played_time reads as 0
     * rather than null.
     */
    public int video_type;
    public String video_name;
    public String display_name;
    public String media_assets_id;

    public String category_id;
    public String type;
    public int video_index;
    public int played_time;
    public String add_time;
    public String ts_begin;
    public String ts_day;
    public int ts_time_len;

//以下是查询ID中详情接口用到的字段
    public  String new_index;
    /**
     * time_len is an int, though toString wraps it in quotes as it does the string fields.
     */
    public int time_len;
    /**
     * Boxed Float rather than float, so it can hold null when no score was set. Unboxing a null
     * here into a float throws NullPointerException.
     */
    public Float video_score;
    public  int index_count;

    public String from_tag;
    public String tag;
    public String cp_id;
    public String cp_name;
    public String cp_img_h;
    public String cp_img_v;
    public String cp_img_s;
    public String video_img_h;
    public String video_img_v;
    public String video_img_s;
    public String ui_style;
    /**
     * Like chinesePinyin, channel_mode_value is omitted from toString.
     */
    public String channel_mode_value;

    @Override
    public String toString() {
        // Builds one line in declaration order, with strings in quotes and null strings printed as
        // 'null'. The two omitted fields are skipped.
        return "CollectListItem{" +
                "flagDelect=" + flagDelect +
                ", id='" + id + '\'' +
                ", video_id='" + video_id + '\'' +
                ", video_type=" + video_type +
                ", video_name='" + video_name + '\'' +
                ", display_name='" + display_name + '\'' +
                ", media_assets_id='" + media_assets_id + '\'' +
                ", category_id='" + category_id + '\'' +
                ", type='" + type + '\'' +
                ", video_index=" + video_index +
                ", played_time=" + played_time +
                ", add_time='" + add_time + '\'' +
                ", ts_begin='" + ts_begin + '\'' +
                ", ts_day='" + ts_day + '\'' +
                ", ts_time_len=" + ts_time_len +
                ", new_index='" + new_index + '\'' +
                ", time_len='" + time_len + '\'' +
                ", video_score=" + video_score +
                ", index_count=" + index_count +
                ", from_tag='" + from_tag + '\'' +
                ", tag='" + tag + '\'' +
                ", cp_id='" + cp_id + '\'' +
                ", cp_name='" + cp_name + '\'' +
                ", cp_img_h='" + cp_img_h + '\'' +
                ", cp_img_v='" + cp_img_v + '\'' +
                ", cp_img_s='" + cp_img_s + '\'' +
                ", video_img_h='" + video_img_h + '\'' +
                ", video_img_v='" + video_img_v + '\'' +
                ", video_img_s='" + video_img_s + '\'' +
                ", ui_style='" + ui_style + '\'' +
                '}';
    }
}
