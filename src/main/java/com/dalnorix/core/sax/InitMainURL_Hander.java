/*
 * Parses the root address document with SAX into an N1_A_RootInfos, and copies several of the
 * addresses into static AppInfo fields that other code reads directly. Address elements are
 * handled at their start tag, from the url attribute. Parameter blocks span several events. A
 * parameter start tag creates the object, and the text of key and value is captured by characters
 * and assigned at their end tags. The parameter end tag then appends it to the list created in
 * startDocument.
 */
package com.dalnorix.core.sax;

import android.text.TextUtils;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.N1_A_RootInfos;
import com.dalnorix.core.domain.Parameter;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class InitMainURL_Hander extends DefaultHandler {

	private N1_A_RootInfos n1ARootInfos;
	/**
	 * Text from the most recent characters callback. It is not cleared between elements, so key
	 * and value take whatever text was seen last before their end tag.
	 */
	String str;
	private Parameter parameter;

	public InitMainURL_Hander() {
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		str = new String(ch, start, length);
	}

	@Override
	public void startDocument() throws SAXException {
		n1ARootInfos = new N1_A_RootInfos();
		n1ARootInfos.parameters = new ArrayList<Parameter>();
		super.startDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {

		// Only n2_a, n3_a, n3_a_3, n7_a, n21_a and n301_a are written to both places. n300_a and
		// n250_a go only to AppInfo, and the other tags only to the returned object.
		if (localName.equalsIgnoreCase("n2_a")) {
			n1ARootInfos.url_n2_a = attr.getValue("url");
			AppInfo.URL_n2_a = attr.getValue("url");
		} else if (localName.equalsIgnoreCase("n3_a")) {
			n1ARootInfos.url_n3_a = attr.getValue("url");
			AppInfo.URL_n3_a = attr.getValue("url");
		} else if (localName.equalsIgnoreCase("n3_a_2")) {
			n1ARootInfos.url_n3_a_2 = attr.getValue("url");
		} else if (localName.equalsIgnoreCase("n3_a_3")) {
			n1ARootInfos.url_n3_a_3 = attr.getValue("url");
			AppInfo.URL_n3_a_3 = attr.getValue("url");
		} else if (localName.equalsIgnoreCase("n7_a")) {
			n1ARootInfos.url_n7_a = attr.getValue("url");
			AppInfo.URL_n7_a = attr.getValue("url");
		} else if (localName.equalsIgnoreCase("n8_a")) {
			n1ARootInfos.url_n8_a = attr.getValue("url");
		} else if (localName.equalsIgnoreCase("n12_a")) {
			n1ARootInfos.url_n12_a = attr.getValue("url");
		} else if (localName.equalsIgnoreCase("n20_a")) {
			n1ARootInfos.url_n20_a = attr.getValue("url");
		}else if (localName.equalsIgnoreCase("n21_a")) {
			n1ARootInfos.url_n21_a = attr.getValue("url");
			AppInfo.URL_n21_a = attr.getValue("url");
		} else if (localName.equalsIgnoreCase("n200_a")) {
			n1ARootInfos.url_n200_a = attr.getValue("url");
		} else if (localName.equalsIgnoreCase("n201_a")) {
			n1ARootInfos.url_n201_a = attr.getValue("url");
		} else if (localName.equalsIgnoreCase("n100_a")) {
			n1ARootInfos.url_n100_a = attr.getValue("url");
		} else if (localName.equalsIgnoreCase("n24_a")) {
			n1ARootInfos.url_n24_a = attr.getValue("url");
		} else if (localName.equalsIgnoreCase("n260_a")) {
			n1ARootInfos.url_n260_a = attr.getValue("url");
		}
		else if (localName.equalsIgnoreCase("n300_a")) {
			AppInfo.N300_a = attr.getValue("url");
		}
		else if (localName.equalsIgnoreCase("n301_a")) {
			n1ARootInfos.url_n301_a = attr.getValue("url");
			AppInfo.N301 = attr.getValue("url");
		}
		else if (localName.equalsIgnoreCase("n302_a")) {
			n1ARootInfos.url_n302_a = attr.getValue("url");
		}
		else if (localName.equalsIgnoreCase("n250_a")) {
			AppInfo.N250 = attr.getValue("url");
		}
		else if (localName.equalsIgnoreCase("parameter")) {
			// Replaces the previous parameter, which was already added at its end tag, so each
			// block yields its own object.
			parameter = new Parameter();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("key")) {
			// Empty text leaves the field as it was, and the null check skips key or value tags
			// seen before any parameter start.
			if (!TextUtils.isEmpty(str) && parameter != null) {
				parameter.key = str;
			}
		} else if (localName.equalsIgnoreCase("value")) {
			if (!TextUtils.isEmpty(str) && parameter != null) {
				parameter.value = str;
			}
		}else if (localName.equalsIgnoreCase("parameter")) {
			if(parameter != null){
				n1ARootInfos.parameters.add(parameter);
			}
		}
	}

	public N1_A_RootInfos getN1ARootInfos() {
		return n1ARootInfos;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

}
