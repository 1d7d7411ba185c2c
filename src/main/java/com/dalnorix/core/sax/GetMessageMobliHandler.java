/*
 * Copies the reason, state and sms_code_id attributes into a GetMessageMobli that is created fresh
 * for each parse.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.GetMessageMobli;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetMessageMobliHandler extends DefaultHandler {

	private GetMessageMobli info;

	@Override
	public void startDocument() throws SAXException {

		info = new GetMessageMobli();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// This runs for every element, so the last element read decides the values, and an element
		// without these attributes passes null to the setters.
		info.setReason(attributes.getValue("reason"));
		info.setState(attributes.getValue("state"));
		info.setSms_code_id(attributes.getValue("sms_code_id"));
		super.startElement(uri, localName, qName, attributes);
	}

	public GetMessageMobli getMessage() {
		return info;
	}

}
