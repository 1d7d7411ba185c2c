/*
 * Builds one AdInfo per document. A video element sets the video id, an image_list element starts
 * a fresh AdImageLis with its action, interval, alpha and scale plus an empty URL list, and each
 * image element after that appends its url. The other names tested below are matched but change
 * nothing.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.AdImageLis;
import com.dalnorix.core.domain.AdInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetAdByPosterHander extends DefaultHandler{

	AdInfo adInfo;
	
	@Override
	public void startDocument() throws SAXException {
		adInfo = new AdInfo();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if (localName.equalsIgnoreCase("ad_info")) {
		}
		else if (localName.equalsIgnoreCase("video_list"))
		{
		}
		else if (localName.equalsIgnoreCase("video")) {
			adInfo.adByVideoId = attr.getValue("video_id");
		}
		else if (localName.equalsIgnoreCase("image_list"))
		{
			// A second image_list replaces the first, dropping the URLs collected under it.
			adInfo.adImageLis = new AdImageLis();
			adInfo.adImageLis.action = attr.getValue("action");
			
			try {
				// Integer.valueOf(null) throws NumberFormatException, so a missing or non-numeric
				// interval, for example "2s", becomes 0; alpha and scale follow the same rule.
				adInfo.adImageLis.interval = Integer.valueOf(attr.getValue("interval"));
			} catch (NumberFormatException e) {
				adInfo.adImageLis.interval = 0;
			}
			try {
				adInfo.adImageLis.alpha = Integer.valueOf(attr.getValue("alpha"));
			} catch (NumberFormatException e) {
				adInfo.adImageLis.alpha = 0;
			}
			try {
				adInfo.adImageLis.scale = Integer.valueOf(attr.getValue("scale"));
			} catch (NumberFormatException e) {
				adInfo.adImageLis.scale = 0;
			}
			
			adInfo.adImageLis.imgUrlLis = new ArrayList<String>();
		}
		else if (localName.equalsIgnoreCase("image"))
		{
			String url = attr.getValue("url");
			// Images that come before any image_list are skipped, because the list does not exist
			// yet.
			if (adInfo.adImageLis != null && adInfo.adImageLis.imgUrlLis != null) {
				// An image without a url attribute still adds a null entry.
				adInfo.adImageLis.imgUrlLis.add(url);
			}
		}
		else if (localName.equalsIgnoreCase("text_list"))
		{
		}
		else if (localName.equalsIgnoreCase("text"))
		{
		}
		else if (localName.equalsIgnoreCase("animate_list"))
		{
		}
		else if (localName.equalsIgnoreCase("animate")) {
		}
	}
	
	public AdInfo getAdInfo() {
		return adInfo;
	}
	
}
