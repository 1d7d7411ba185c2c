/*
 * Fills one Collect from the state and id attributes of a collect element, matched
 * case-insensitively; a later collect element overwrites the earlier values.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.Collect;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 添加喜好
 */
public class AddCollectHander extends DefaultHandler{

	private Collect collect;
	
	@Override
	public void setDocumentLocator(Locator locator) {
		// If the reader supplies a locator, it does so before any other event, so collect exists
		// before the first startElement.
		collect = new Collect();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("collect"))
		{
			try {
				// Integer.parseInt(null) throws NumberFormatException, so a missing or non-numeric
				// state both become -1.
				collect.state = Integer.parseInt(attributes.getValue("state"));
			} catch (NumberFormatException e) {
				collect.state = -1;
			}
			collect.id = attributes.getValue("id");
		}
	}
	
	public Collect getCollect() {
		return collect;
	}

	
}
