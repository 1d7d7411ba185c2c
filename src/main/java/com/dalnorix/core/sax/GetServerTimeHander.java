package com.dalnorix.core.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 服务器时间: the time attribute ("yyyyMMdd'T'HHmmssZ") of the first element that has one.
 */
public class GetServerTimeHander extends DefaultHandler {
	private String time;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if (time == null) {
			time = attr.getValue("time");
		}
	}

	public String getTime() {
		return time;
	}
}
