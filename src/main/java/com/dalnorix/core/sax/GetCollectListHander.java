/*
 * Turns the SAX events of a collect, play-record or follow list reply into a list of
 * CollectListItem. startDocument begins an empty list, and each item element adds one entry built
 * from its attributes. getCollectList returns the list after parsing.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.CollectListItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 收藏/播放记录/追剧列表: &lt;collect_list&gt; › &lt;item .../&gt;
 */
public class GetCollectListHander extends DefaultHandler {
	private ArrayList<CollectListItem> list;

	@Override
	public void startDocument() throws SAXException {
		// A new list is created per document, so a reused handler carries no entries over. A reply
		// without item elements gives an empty list.
		list = new ArrayList<CollectListItem>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if (localName.equalsIgnoreCase("item")) {
			CollectListItem item = new CollectListItem();
			item.id = attr.getValue("id");
			item.type = attr.getValue("type");
			item.video_id = attr.getValue("video_id");
			item.video_type = GetVideoInfoHander.toInt(attr.getValue("video_type"));
			item.video_name = attr.getValue("video_name");
			item.media_assets_id = attr.getValue("media_assets_id");
			item.category_id = attr.getValue("category_id");
			// Numeric attributes go through GetVideoInfoHander.toInt, so a missing or non-numeric
			// value becomes 0. String attributes stay null when absent.
			item.video_index = GetVideoInfoHander.toInt(attr.getValue("video_index"));
			item.played_time = GetVideoInfoHander.toInt(attr.getValue("played_time"));
			item.time_len = GetVideoInfoHander.toInt(attr.getValue("time_len"));
			item.add_time = attr.getValue("add_time");
			item.video_img_v = attr.getValue("video_img_v");
			item.video_img_h = attr.getValue("video_img_h");
			item.video_img_s = attr.getValue("video_img_s");
			item.cp_id = attr.getValue("cp_id");
			item.cp_name = attr.getValue("cp_name");
			item.new_index = attr.getValue("new_index");
			item.index_count = GetVideoInfoHander.toInt(attr.getValue("index_count"));
			// Float.valueOf throws NullPointerException for a missing attribute and
			// NumberFormatException for bad text, hence the broad catch; both give 0.
			try {
				item.video_score = Float.valueOf(attr.getValue("video_score"));
			} catch (Exception e) {
				item.video_score = 0f;
			}
			item.channel_mode_value = attr.getValue("channel_mode_value");
			list.add(item);
		}
	}

	public ArrayList<CollectListItem> getCollectList() {
		return list;
	}
}
