/*
 * Fills one PlayInfo from the play_info element of a play-address reply. startDocument creates the
 * PlayInfo, so getPlayInfo returns an object even when the reply has no such element.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.PlayInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 播放地址: &lt;play_info state reason url file_type type begin_time time_len/&gt;
 */
public class GetPlayInfoHander extends DefaultHandler {
	private PlayInfo playInfo;

	@Override
	public void startDocument() throws SAXException {
		playInfo = new PlayInfo();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if (localName.equalsIgnoreCase("play_info")) {
			try {
				playInfo.state = Integer.parseInt(attr.getValue("state"));
			} catch (NumberFormatException e) {
				// -1 marks a state that is absent or not an integer.
				playInfo.state = -1;
			}
			playInfo.reason = attr.getValue("reason");
			String url = attr.getValue("url");
			// A missing url becomes the empty string, so playUrl is not null once a play_info
			// element was seen.
			playInfo.playUrl = url == null ? "" : url;
			playInfo.fileType = attr.getValue("file_type");
			playInfo.type = attr.getValue("type");
			playInfo.begin_time = attr.getValue("begin_time");
			playInfo.time_len = attr.getValue("time_len");
		}
	}

	public PlayInfo getPlayInfo() {
		return playInfo;
	}
}
