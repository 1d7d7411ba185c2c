/*
 * Parses an XML stream into an N1A_MainURL by running a SAX reader with a fresh HanderN1A_GetN1A
 * as both content and error handler. The main URL is read from the handler only after a clean
 * parse. A null stream or any exception returns null. Result is an unchecked cast of N1A_MainURL.
 */
package com.dalnorix.core.parser.sax;

import com.dalnorix.core.domain.N1A_MainURL;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.sax.HanderN1A_GetN1A;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ParserN1A_GetN1A<Result> implements IXmlParser<Result> {

	@Override
	public Result parser(InputStream in) {
		N1A_MainURL n1A = null;
		if (in != null) {
			InputSource xmlInputSource = new InputSource(in);

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Kept as DefaultHandler for registration; cast back to reach getMainUrl.
			DefaultHandler ehander = new HanderN1A_GetN1A();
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
				// n1A is still null, so errors surface to the caller only as a null result.
				return (Result) n1A;
			}
			n1A = ((HanderN1A_GetN1A) ehander).getMainUrl();
		}
		return (Result) n1A;
	}

}
