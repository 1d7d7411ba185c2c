/*
 * Bundles the values needed to start playback: the player mode, media identity, guide day and
 * times, programme lists, provider and video details. The class is Serializable and Cloneable, and
 * clone returns a field-by-field copy.
 */
package com.dalnorix.core.domain;

import com.dalnorix.enums.EnumPlayerMode;

import java.io.Serializable;
import java.util.List;

public class PlayerIntentParams implements Serializable, Cloneable{
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to MODE_NULL instead of null, so reading mode before a caller sets it gives a
     * defined value.
     */
    public EnumPlayerMode mode = EnumPlayerMode.MODE_NULL;
    public String mediaQuality = "";//媒资码率
    public int video_index;
    public String packet_id;
    public String category_id;
    public String nns_day;
    public String nns_beginTime;
    public int nns_timeLen;
    /**
     * clone copies the reference rather than the list, so a clone and its original share the same
     * list and the same nns_videoInfo object.
     */
    public List<PlayBillStruct> nns_billStructs_list;
    public VideoInfoStruct nns_videoInfo;
    public String video_title;
    public String tstv_title;
    public String video_id;
    public int video_type;
    public int played_time;
    public String cp_name;
    public String cp_id;
    public String nns_media_assets_id;
    public int can_play;//判断TV直播是否可以获取到流
    public String channel_name;
    public String playbill_name;

    @Override
    public Object clone() {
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
        // cp_id, can_play, channel_name, playbill_name and nns_billStructs_list are not included
        // in the string.
        return "PlayerIntentParams{" +
                "mode=" + mode +
                ", mediaQuality='" + mediaQuality + '\'' +
                ", video_index=" + video_index +
                ", packet_id='" + packet_id + '\'' +
                ", category_id='" + category_id + '\'' +
                ", nns_day='" + nns_day + '\'' +
                ", nns_beginTime='" + nns_beginTime + '\'' +
                ", nns_timeLen=" + nns_timeLen +
                ", video_title='" + video_title + '\'' +
                ", tstv_title='" + tstv_title + '\'' +
                ", video_id='" + video_id + '\'' +
                ", video_type=" + video_type +
                ", played_time=" + played_time +
                ", cp_name='" + cp_name + '\'' +
                ", nns_videoInfo=" + nns_videoInfo +
                ", nns_media_assets_id='" + nns_media_assets_id + '\'' +
                '}';
    }
}
