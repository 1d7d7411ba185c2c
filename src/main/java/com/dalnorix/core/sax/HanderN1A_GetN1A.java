/*
 * Reads the mode and url attributes of a result element into one N1A_MainURL for each parsed
 * document.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.N1A_MainURL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HanderN1A_GetN1A extends DefaultHandler {

	private N1A_MainURL mainUrl;

	public HanderN1A_GetN1A() {
	}

	@Override
	public void startDocument() throws SAXException {
		mainUrl = new N1A_MainURL();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {

		// A later result element overwrites the earlier values.
		if (localName.equalsIgnoreCase("result")) {
			try{
				mainUrl.mode = Integer.parseInt(attr
						.getValue("mode"));
			}catch (NumberFormatException e) {
				mainUrl.mode = -1;
			}
			
			mainUrl.url = attr.getValue("url");
		}

	}

	public N1A_MainURL getMainUrl() {
		return mainUrl;
	}

}
