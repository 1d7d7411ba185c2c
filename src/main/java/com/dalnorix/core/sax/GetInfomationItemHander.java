/*
 * Turns an item_list element and its item elements into an InfomationStruct. The list element
 * gives the total and page counts, and each item start tag creates an InfomationItem that is added
 * at once. startDocument makes a new struct for each parse, and getListInfomation returns it once
 * parsing is done.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.InfomationItem;
import com.dalnorix.core.domain.InfomationStruct;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetInfomationItemHander extends DefaultHandler {
	private InfomationStruct infomationStruct;
	private InfomationItem iItem;

	@Override
	public void startDocument() throws SAXException {

		infomationStruct = new InfomationStruct();
		infomationStruct.listInfomation = new ArrayList<InfomationItem>();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {

		if (localName.equalsIgnoreCase("item_list")) {
			// An absent or non-numeric count_num or count_page leaves 0, because Integer.valueOf
			// on null throws NumberFormatException.
			try {
				infomationStruct.count_num = Integer.valueOf(attr
						.getValue("count_num"));
			} catch (NumberFormatException e) {
				infomationStruct.count_num = 0;
			}
			try {
				infomationStruct.count_page = Integer.valueOf(attr
						.getValue("count_page"));
			} catch (NumberFormatException e) {
				infomationStruct.count_page = 0;
			}
		} else if (localName.equalsIgnoreCase("item")) {
			iItem = new InfomationItem();
			iItem.title = attr.getValue("title");
			iItem.subtitle = attr.getValue("subtitle");
			iItem.id = attr.getValue("id");
			iItem.img = attr.getValue("image");
			iItem.summary = attr.getValue("summary");
			// Both link_type and video_type default to 0. The catch on link_type takes any
			// exception, while the one on video_type takes only number format errors.
			try {
				iItem.link_type = Integer.parseInt(attr.getValue("link_type"));
			} catch (Exception e) {
				iItem.link_type = 0;
			}

			iItem.link_url = attr.getValue("link_url");
			iItem.click = attr.getValue("click");
			iItem.author = attr.getValue("author");
			iItem.date = attr.getValue("date");

			iItem.keyword = attr.getValue("keyword");
			iItem.video_id = attr.getValue("video_id");

			try {
				iItem.video_type = Integer.parseInt(attr
						.getValue("video_type"));
			} catch (NumberFormatException e) {
				iItem.video_type = 0;
			}

			// Items are added in document order. With no endElement, the attributes are the only
			// source of each item's data.
			infomationStruct.listInfomation.add(iItem);

		}
	}
	
	public InfomationStruct getListInfomation(){
		return this.infomationStruct;
	}

}
