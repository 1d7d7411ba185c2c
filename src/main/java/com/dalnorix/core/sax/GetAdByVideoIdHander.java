/*
 * Collects one AdPosterInfo per ad_pos element, in document order, into a list created at
 * startDocument. Position and size values are parsed as floats and default to 0.0F when missing or
 * malformed. begin_time and alive_time are parsed as integers and default to 0. Each element is
 * added to the list only after all of its fields are set.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.AdPosterInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetAdByVideoIdHander extends DefaultHandler{

	/**
	 * The entry being built; each ad_pos replaces it once the previous entry is already in the
	 * list.
	 */
	AdPosterInfo adPosterInfo;
	/**
	 * Null until startDocument runs, so the getter returns null before any parse.
	 */
	ArrayList<AdPosterInfo>adPosterInfos = null;
	
	@Override
	public void startDocument() throws SAXException {
		adPosterInfos = new ArrayList<AdPosterInfo>();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if (localName.equalsIgnoreCase("ad_pos")) {	
			adPosterInfo = new AdPosterInfo();
			adPosterInfo.adPosterId = attr.getValue("id");
			adPosterInfo.name = attr.getValue("name");
			adPosterInfo.sharpType = attr.getValue("sharp_type");
			try {
				// Float.valueOf(null) throws NullPointerException rather than
				// NumberFormatException, so both are caught. For example, x="12.5" gives 12.5F,
				// and a missing x gives 0.0F.
				adPosterInfo.x = Float.valueOf(attr.getValue("x"));
			} catch (NumberFormatException | NullPointerException e) {
				adPosterInfo.x = 0.0F;
			}
			try {
				adPosterInfo.y = Float.valueOf(attr.getValue("y"));
			} catch (NumberFormatException | NullPointerException e) {
				adPosterInfo.y = 0.0F;
			}
			try {
				adPosterInfo.w = Float.valueOf(attr.getValue("w"));
			} catch (NumberFormatException | NullPointerException e) {
				adPosterInfo.w = 0.0F;
			}
			try {
				adPosterInfo.h = Float.valueOf(attr.getValue("h"));
			} catch (NumberFormatException | NullPointerException e) {
				adPosterInfo.h = 0.0F;
			}
			try {
				adPosterInfo.x_percent = Float.valueOf(attr.getValue("x_percent"));
			} catch (NumberFormatException | NullPointerException e) {
				adPosterInfo.x_percent = 0.0F;
			}
			try {
				adPosterInfo.y_percent = Float.valueOf(attr.getValue("y_percent"));
			} catch (NumberFormatException | NullPointerException e) {
				adPosterInfo.y_percent = 0.0F;
			}
			try {
				adPosterInfo.w_percent = Float.valueOf(attr.getValue("w_percent"));
			} catch (NumberFormatException | NullPointerException e) {
				adPosterInfo.w_percent = 0.0F;
			}
			try {
				adPosterInfo.h_percent = Float.valueOf(attr.getValue("h_percent"));
			} catch (NumberFormatException | NullPointerException e) {
				adPosterInfo.h_percent = 0.0F;
			}
			adPosterInfo.event = attr.getValue("event");
			
			try {
				// Only NumberFormatException is caught here, since Integer.valueOf(null) throws
				// it; "1.5" also gives 0 because decimals are rejected.
				adPosterInfo.beginTime = Integer.valueOf(attr.getValue("begin_time"));
			} catch (NumberFormatException e) {
				adPosterInfo.beginTime = 0;
			}
			
			try {
				adPosterInfo.aliveTime = Integer.valueOf(attr.getValue("alive_time"));
			} catch (NumberFormatException e) {
				adPosterInfo.aliveTime = 0;
			}
			
			// Added after every field is set, so the list never holds a half-filled entry.
			adPosterInfos.add(adPosterInfo);
		}
	}
	
	public ArrayList<AdPosterInfo> getAdPosterInfos() {
		return adPosterInfos;
	}
}
