/*
 * Reads a registration reply through SAX into one GetMessageMobli, which getMessage returns after
 * parsing.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.GetMessageMobli;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetUserRegisteHandler extends DefaultHandler {
    private GetMessageMobli info;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        info = new GetMessageMobli();
    }

    /**
     * Runs for every element, not one named tag, so each later element overwrites all five fields,
     * and an element lacking an attribute sets that field to null.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        info.setReason(attributes.getValue("reason"));
        info.setState(attributes.getValue("state"));
        info.setId(attributes.getValue("id"));
        info.setName(attributes.getValue("name"));
        info.setToken(attributes.getValue("token"));
    }

    public GetMessageMobli getMessage() {
        return info;
    }
}
