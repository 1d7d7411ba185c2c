/*
 * Builds a PlayerPushDataReq from an air_play_start_push_req message by reading pull-parser events
 * until the document ends. An h element with that command sets the command, source, destination
 * and package id, and a video element read after it sets the URL and seek time. Elements before
 * the h, and h elements with other commands, change nothing, and an XML or IO error returns null.
 */
package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerPushDataReq;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerPushReqXMLPullParse extends PkgXMLPullParse {
	@Override
	public PackageHead ParseXml(XmlPullParser parser) {
		PackageHead pkgHead = null;
		try {
			int eventType = parser.getEventType();
			String cmdTmp = null;
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: 
					break;
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					if("h".equals(nodeName)){
						cmdTmp = parser.getAttributeValue(null, "c");
						// An h without c leaves cmdTmp null, so this equals call throws
						// NullPointerException, which leaves the method.
						if(cmdTmp.equals("air_play_start_push_req")){
							pkgHead = new PlayerPushDataReq();
							pkgHead.setCmd(cmdTmp);
							pkgHead.setCmdSrcAdd(parser.getAttributeValue(null, "f"));
							pkgHead.setCmdDstAdd(parser.getAttributeValue(null, "t"));
							pkgHead.setPkgID(Integer.parseInt(parser.getAttributeValue(null, "s")));
						}
					}
					else if("video".equals(nodeName) && pkgHead != null){
						((PlayerPushDataReq)pkgHead).setUrl(parser.getAttributeValue(null, "url"));
						((PlayerPushDataReq)pkgHead).setSeekTime(parser.getAttributeValue(null, "seek_time"));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}			
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			pkgHead = null;
		} catch (IOException e) {
			e.printStackTrace();
			pkgHead = null;
		}		
		// Null if the document held no matching h, or if parsing failed.
		return pkgHead;		
	}
	
}
