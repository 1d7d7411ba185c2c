/*
 * Parses an XML stream into a VoteState. A SAX reader runs with a GetVoteStateHander, which
 * receives both content and error callbacks, and the state is read from that handler after the
 * parse. A null stream, or any setup or parse exception, returns null. The VoteState is cast
 * unchecked to Result, so callers must use VoteState as the type argument.
 */
package com.dalnorix.core.parser.sax;

import com.dalnorix.core.domain.VoteState;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.sax.GetVoteStateHander;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GetVoteStateSAXParser <Result> implements IXmlParser<Result>
{

	@Override
	public Result parser(InputStream in) {
		VoteState state = null;
		if (in != null)
		{
			InputSource xmlInputSource = new InputSource(in);

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Typed as DefaultHandler so one object can be registered for both callbacks; it is
			// cast back below to reach its getter.
			DefaultHandler ehander = new GetVoteStateHander();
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
				
				// state is still null at this point, so on failure the method returns null rather
				// than anything the handler collected before the error.
				return (Result) state;
			}
			state = ((GetVoteStateHander) ehander).getVoteState();
		}
		return (Result) state;
	}

}
