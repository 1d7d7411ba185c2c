/*
 * Reads the count of a hot_word_list element and turns each hot_word element into a HotWordItem.
 * The items are added to a HotWord that startDocument creates fresh for each parse.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.HotWord;
import com.dalnorix.core.domain.HotWordItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetHotWordHander extends DefaultHandler {
	private HotWord mHotWord;

	@Override
	public void startDocument() throws SAXException {
		mHotWord = new HotWord();
		mHotWord.hotWordItems = new ArrayList<HotWordItem>();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {

		if (localName.equalsIgnoreCase("hot_word_list")) {
			// There is no fallback here, so a missing or non-numeric count throws
			// NumberFormatException out of startElement and stops the parse. The same holds for
			// each hot_word count.
			mHotWord.count = Integer.valueOf((attr.getValue("count")));
		} else if (localName.equalsIgnoreCase("hot_word")) {
			HotWordItem item = new HotWordItem();
			item.id = attr.getValue("id");
			item.name = attr.getValue("name");
			item.pinyin = attr.getValue("pinyin");
			item.count = Integer.valueOf((attr.getValue("count")));
			mHotWord.hotWordItems.add(item);
		}

	}

	public HotWord getmHotWord() {
		return mHotWord;
	}
}
