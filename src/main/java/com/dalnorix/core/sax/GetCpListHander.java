/*
 * Collects one CpItem per cp element, in document order, into a list that startDocument recreates.
 * Before any parse the getter returns null. Each new parse starts the list empty.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.CpItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetCpListHander extends DefaultHandler{
	
	private ArrayList<CpItem>CpItemList;
	private CpItem cpItem;
	
	@Override
	public void startDocument() throws SAXException {
		CpItemList = new ArrayList<CpItem>();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {

		if (localName.equalsIgnoreCase("cp")) {
			cpItem = new CpItem();
			cpItem.id = attr.getValue("id");
			cpItem.name = attr.getValue("name");
			cpItem.img_v = attr.getValue("img_v");
			cpItem.img_h = attr.getValue("img_h");
			cpItem.img_s = attr.getValue("img_s");
			// Missing attributes stay null on the item; the item is still added.
			CpItemList.add(cpItem);
		}
	}
	
	public ArrayList<CpItem> getCpItemList() {
		return CpItemList;
	}
	
}
