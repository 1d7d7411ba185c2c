/*
 * Parses a live channel's program schedule into a LiveBillStruct. The item_list element creates
 * the schedule list and reads its count and timezone, each item start tag fills a LiveBillItem
 * from string attributes, and the matching end tag adds that item to the list. endDocument logs
 * the collected list, and getPlayBillList returns the struct.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.LiveBillItem;
import com.dalnorix.core.domain.LiveBillStruct;
import com.dalnorix.core.utils.Logger;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetLiveBillHandler extends DefaultHandler {
	LiveBillItem liveBillItem;
	LiveBillStruct struct;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		struct = new LiveBillStruct();

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		// 当前直播频道可播放的节目单集合
		if (localName.equalsIgnoreCase("item_list")) {
			// The list exists only after an item_list start tag, and a second item_list replaces
			// it. endElement and endDocument both use it, so item_list must come before any item.
			struct.arrPlayBill = new ArrayList<LiveBillItem>();
			try {
				struct.count_num = Integer.parseInt(attributes
						.getValue("count_num"));
			} catch (NumberFormatException e) {
				struct.count_num = 0;
				e.printStackTrace();
			}
			struct.timezone = attributes.getValue("timezone");
		}
		if (localName.equalsIgnoreCase("item")) {
			// Every field is kept as the raw attribute string, video_type included.
			liveBillItem = new LiveBillItem();
			liveBillItem.text = attributes.getValue("text");
			liveBillItem.video_id = attributes.getValue("video_id");
			liveBillItem.video_type = attributes.getValue("video_type");
			liveBillItem.day = attributes.getValue("day");
			liveBillItem.begin = attributes.getValue("begin");
			liveBillItem.time_len = attributes.getValue("time_len");
			liveBillItem.can_play = attributes.getValue("can_play");
			liveBillItem.video_name = attributes.getValue("video_name");

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// This end-tag check is case-sensitive, unlike the start-tag checks, so only a lowercase
		// item closing tag adds the entry.
		if ("item".equals(localName)) {
			struct.arrPlayBill.add(liveBillItem);

		}

	}

	@Override
	public void endDocument() throws SAXException {
		Logger.i("解析完成  ---> " + struct.arrPlayBill.toString());
		super.endDocument();
	}

	public LiveBillStruct getPlayBillList() {

		return struct;
	}

}
