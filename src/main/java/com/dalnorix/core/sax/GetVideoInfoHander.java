/*
 * Builds one VideoInfoStruct from a video-detail reply. The video element fills its fields, each
 * index element adds a MediaIndex for one index value, and each media element is attached to the
 * latest index. startDocument must run first, since it creates the struct and its index list.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.MediaIndex;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.VideoInfoStruct;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 影片详情: &lt;video ...&gt; › &lt;index index&gt; › &lt;media type/&gt;
 */
public class GetVideoInfoHander extends DefaultHandler {
	private VideoInfoStruct videoInfo;
	private MediaIndex mediaIndex;

	@Override
	public void startDocument() throws SAXException {
		videoInfo = new VideoInfoStruct();
		// The index list is created up front, so a reply without index elements gives an empty
		// list rather than null.
		videoInfo.meidaList = new ArrayList<MediaIndex>();
	}

	/** The attribute as an int, 0 when it is missing or not a number (the sibling handlers use it too). */
	static int toInt(String value) {
		try {
			// A missing attribute arrives as null, and parseInt(null) throws
			// NumberFormatException, so one catch covers both cases. Text such as "8.7" also gives
			// 0 here, unlike the float path used for point.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if (localName.equalsIgnoreCase("video")) {
			videoInfo.video_id = attr.getValue("id");
			// The single id attribute is copied into all three id fields, so they agree after
			// parsing.
			videoInfo.film_video_id = videoInfo.video_id;
			videoInfo.film_itemId = videoInfo.video_id;
			videoInfo.film_type = toInt(attr.getValue("video_type"));
			videoInfo.film_title = attr.getValue("name");
			videoInfo.film_index_count = toInt(attr.getValue("index_count"));
			videoInfo.film_new_index = toInt(attr.getValue("new_index"));
			videoInfo.film_timeLen = attr.getValue("time_len");
			videoInfo.film_packageId = attr.getValue("media_assets_id");
			videoInfo.film_categoryId = attr.getValue("category_id");
			videoInfo.film_play_count = toInt(attr.getValue("play_count"));
			try {
				// The point is parsed as a float and truncated, so "8.7" becomes 8. A missing
				// value throws NullPointerException, which the broad catch also turns into 0.
				videoInfo.film_point = (int) Float.parseFloat(attr.getValue("point"));
			} catch (Exception e) {
				videoInfo.film_point = 0;
			}
			videoInfo.kind = attr.getValue("kind");
			videoInfo.film_big_img_url = attr.getValue("img_big");
			videoInfo.film_normal_img_url = attr.getValue("img_normal");
			videoInfo.film_small_img_url = attr.getValue("img_small");
			videoInfo.film_img_h = attr.getValue("img_h");
			videoInfo.film_img_v = attr.getValue("img_v");
			videoInfo.film_img_s = attr.getValue("img_s");
			videoInfo.film_desc = attr.getValue("desc");
			videoInfo.film_actor = attr.getValue("actor");
			videoInfo.film_director = attr.getValue("director");
			videoInfo.film_area = attr.getValue("area");
			videoInfo.film_show_time = attr.getValue("show_time");
			videoInfo.live_type = attr.getValue("live_type");
		} else if (localName.equalsIgnoreCase("index")) {
			mediaIndex = new MediaIndex();
			mediaIndex.index = toInt(attr.getValue("index"));
			mediaIndex.mediaInfo = new ArrayList<MediaInfo>();
			videoInfo.meidaList.add(mediaIndex);
		} else if (localName.equalsIgnoreCase("media") && mediaIndex != null) {
			MediaInfo info = new MediaInfo();
			info.type = attr.getValue("type");
			mediaIndex.mediaInfo.add(info);
		}
	}

	public VideoInfoStruct getVideoInfo() {
		return videoInfo;
	}
}
