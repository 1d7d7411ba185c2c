/*
 * Builds the playbill as a list of days. Each day element opens a new PlayBillStruct, which is
 * added to the list at once, and each later item element is appended to the latest day.
 * getPlayBill returns the list after parsing.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.PlayBillItem;
import com.dalnorix.core.domain.PlayBillStruct;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 节目单: &lt;day day ts_limit_min ts_limit_max ts_default_pos&gt; › &lt;item text begin time_len can_play .../&gt;,
 * one PlayBillStruct per day.
 */
public class GetPlayBillHander extends DefaultHandler {
	private ArrayList<PlayBillStruct> billList;
	/**
	 * Holds the day that receives items. It stays set after the day's end tag, so items go to the
	 * most recently opened day element.
	 */
	private PlayBillStruct day;

	@Override
	public void startDocument() throws SAXException {
		billList = new ArrayList<PlayBillStruct>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if (localName.equalsIgnoreCase("day")) {
			day = new PlayBillStruct();
			day.day = attr.getValue("day");
			// Missing or non-numeric day and item numbers become 0 through toInt.
			day.tsLimitMin = GetVideoInfoHander.toInt(attr.getValue("ts_limit_min"));
			day.tsLimitMax = GetVideoInfoHander.toInt(attr.getValue("ts_limit_max"));
			day.tsDefaultPos = GetVideoInfoHander.toInt(attr.getValue("ts_default_pos"));
			day.arrPlayBill = new ArrayList<PlayBillItem>();
			billList.add(day);
		} else if (localName.equalsIgnoreCase("item") && day != null) {
			PlayBillItem item = new PlayBillItem();
			item.desc = attr.getValue("text");
			item.begin = attr.getValue("begin");
			item.timeLen = GetVideoInfoHander.toInt(attr.getValue("time_len"));
			item.can_play = GetVideoInfoHander.toInt(attr.getValue("can_play"));
			item.summary = attr.getValue("summary");
			item.img_big = attr.getValue("img_big");
			item.img_normal = attr.getValue("img_normal");
			item.img_small = attr.getValue("img_small");
			day.arrPlayBill.add(item);
		}
	}

	public ArrayList<PlayBillStruct> getPlayBill() {
		return billList;
	}
}
