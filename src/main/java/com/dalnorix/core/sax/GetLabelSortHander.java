/*
 * Collects one LabelSort per label_type element, in document order. The list is started afresh by
 * startDocument and returned by getLabelSorts.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.LabelSort;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 标签类型: &lt;label_type id name count/&gt;
 */
public class GetLabelSortHander extends DefaultHandler {
	private ArrayList<LabelSort> list;

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<LabelSort>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if (localName.equalsIgnoreCase("label_type")) {
			LabelSort sort = new LabelSort();
			sort.label_id = attr.getValue("id");
			sort.type_name = attr.getValue("name");
			try {
				// Integer.parseInt throws NumberFormatException for a null (absent) count as well
				// as for bad text, so either case stores 0.
				sort.label_count = Integer.parseInt(attr.getValue("count"));
			} catch (NumberFormatException e) {
				sort.label_count = 0;
			}
			list.add(sort);
		}
	}

	public ArrayList<LabelSort> getLabelSorts() {
		return list;
	}
}
