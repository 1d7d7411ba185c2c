/*
 * Turns an XML stream into an N3A3_RootInfos. A namespace-aware SAX reader feeds a fresh
 * GetEPGInterfaceHander, which is registered for both content and error events, and the handler's
 * root object is taken once parsing ends normally. A null stream or any exception during setup or
 * parsing returns null. The value is cast unchecked to Result.
 */
package com.dalnorix.core.parser.sax;

import com.dalnorix.core.domain.N3A3_RootInfos;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.sax.GetEPGInterfaceHander;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class N3A3GetEPGInterfaceSAXParser<Result> implements  IXmlParser<Result>{

	@Override
	public Result parser(InputStream in) {
		N3A3_RootInfos rootInfos = null;
		if (in != null) {
			InputSource xmlInputSource = new InputSource(in);

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// element names are matched on localName, which only a namespace-aware reader fills
			factory.setNamespaceAware(true);
			// One handler per call; it is both the event sink and the holder of the result fetched
			// below.
			DefaultHandler ehander = new GetEPGInterfaceHander();
			try {
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				// refuse external entities; readers without these features still parse
				try {
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				reader.setContentHandler(ehander);
				reader.setErrorHandler(ehander);
				reader.parse(xmlInputSource);
			} catch (Exception e) {
				// Failure path: rootInfos is still null, so a malformed document gives null, never
				// a partly filled object.
				return (Result) rootInfos;
			}
			// Reached only when parse completed without throwing.
			rootInfos = ((GetEPGInterfaceHander) ehander).getRootInfos();
		}
		return (Result) rootInfos;
	}

}
