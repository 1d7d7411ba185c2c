/*
 * Collects one LabelSortItem per label element, in document order, ignoring elements with other
 * names. startDocument resets the list and getLabelSortItems returns it.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.LabelSortItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 某类型下的标签: &lt;label id name click_count source type/&gt;
 */
public class GetLabelSortItemHander extends DefaultHandler {
	private ArrayList<LabelSortItem> list;

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<LabelSortItem>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if (localName.equalsIgnoreCase("label")) {
			LabelSortItem item = new LabelSortItem();
			item.id = attr.getValue("id");
			item.name = attr.getValue("name");
			try {
				// A click_count that is absent or not an integer, such as "12.5", is stored as 0,
				// because parseInt throws NumberFormatException for both.
				item.click_count = Integer.parseInt(attr.getValue("click_count"));
			} catch (NumberFormatException e) {
				item.click_count = 0;
			}
			item.source = attr.getValue("source");
			item.type = attr.getValue("type");
			list.add(item);
		}
	}

	public ArrayList<LabelSortItem> getLabelSortItems() {
		return list;
	}
}
