/*
 * Builds a CheckAuthorize from the attributes of an authorize element. Each matching element
 * creates a new object, so the last one wins. With no such element the getter returns null.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.CheckAuthorize;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//<?xml version="1.0" encoding="utf-8"?>
//
//<authorize state="0" reason="错误" boss_url=""  bank_url = ""/>

public class CheckAuthorizeByVideoIdHandler extends DefaultHandler{
	
	private CheckAuthorize n250Struct;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if (localName.equalsIgnoreCase("authorize")) {
			n250Struct = new CheckAuthorize();
			try {
				// A missing state also lands in the catch, because Integer.parseInt(null) throws
				// NumberFormatException; either way state becomes -1.
				n250Struct.state = Integer.parseInt(attr.getValue("state"));
			} catch (NumberFormatException e) {
				n250Struct.state = -1;
			}
			
			// Absent attributes stay null; they are not defaulted.
			n250Struct.reason = attr.getValue("reason");
			n250Struct.bossUrl = attr.getValue("boss_url");
			n250Struct.bankUrl = attr.getValue("bank_url");
		}
	}

	public CheckAuthorize getN250Struct() {
		return n250Struct;
	}
	
}
