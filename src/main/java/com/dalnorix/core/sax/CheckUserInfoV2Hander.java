/*
 * Creates a UserInfo at the start of each document and fills it from a result element's id, name,
 * reason, state and token attributes. A document without a result element yields an empty UserInfo
 * rather than null.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CheckUserInfoV2Hander extends DefaultHandler {
	private UserInfo uInfo;

	@Override
	public void startDocument() throws SAXException {
		uInfo = new UserInfo();
		super.startDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if (localName.equalsIgnoreCase("result")) {
			uInfo.user_id = attr.getValue("id");
			uInfo.user_name = attr.getValue("name");
			uInfo.reason = attr.getValue("reason");
			try {
				// A missing or non-numeric state, for example state="ok", gives -1.
				uInfo.state = Integer.parseInt(attr.getValue("state"));
			} catch (NumberFormatException e) {
				uInfo.state = -1;
			}
			uInfo.nn_token = attr.getValue("token");
		}
	}

	public UserInfo getInfo() {
		return uInfo;
	}
}
