/*
 * Reads an XML stream into an N1_A_RootInfos through a namespace-aware SAX reader driven by
 * InitMainURL_Hander, which handles both content and error events. The handler's result is fetched
 * only after parse returns normally. A null stream, a parser configuration error or a SAX or IO
 * exception yields null. Result is an unchecked cast, so the caller's type argument must be
 * N1_A_RootInfos for the returned value to be usable.
 */
package com.dalnorix.core.parser.sax;

import com.dalnorix.core.domain.N1_A_RootInfos;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.sax.InitMainURL_Hander;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class InitMainURLSAXParser<Result> implements IXmlParser<Result>{

    @Override
    public Result parser(InputStream in) {
        N1_A_RootInfos rootInfos = null;
        if(in != null){
            InputSource xmlInputSource = new InputSource(in);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // element names are matched on localName, which only a namespace-aware reader fills
            factory.setNamespaceAware(true);
            // Created per call, so each parse starts with a fresh handler and no state carried
            // over from earlier streams.
            DefaultHandler ehander = new InitMainURL_Hander();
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
                // Any exception discards whatever the handler built so far and returns the
                // still-null rootInfos.
                return (Result)rootInfos;
            }
            // Fetched only after a complete parse, so the getter sees the whole document.
            rootInfos = ((InitMainURL_Hander)ehander).getN1ARootInfos();
        }
        return (Result)rootInfos;
    }

}
