/*
 * Links a video to one content provider by name and id, with three provider image URLs and the
 * video type.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class VideoCpItem implements Serializable {
    public String cp_name;
    public String cp_id;
    public String video_id;
    public String cp_img_h;
    public String cp_img_v;
    public String cp_img_s;
    public int video_type;

    @Override
    public String toString() {
        // video_type is an int but is printed inside quotes, the same way as the String fields.
        return "VideoCpItem{" +
                "cp_name='" + cp_name + '\'' +
                ", cp_id='" + cp_id + '\'' +
                ", video_id='" + video_id + '\'' +
                ", video_type='" + video_type + '\'' +
                ", cp_img_h='" + cp_img_h + '\'' +
                ", cp_img_v='" + cp_img_v + '\'' +
                ", cp_img_s='" + cp_img_s + '\'' +
                '}';
    }
}
