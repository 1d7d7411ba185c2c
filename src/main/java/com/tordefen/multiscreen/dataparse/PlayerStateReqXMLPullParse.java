/*
 * Builds a PlayerStateDataReq from an air_play_get_state_req message by scanning pull-parser
 * events to the end of the document. The h element alone supplies the command, source, destination
 * and package id.
 */
package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerStateDataReq;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerStateReqXMLPullParse extends PkgXMLPullParse {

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
						// An h carrying any other command is skipped, so the result stays null
						// unless a matching h appears.
						if(cmdTmp.equals("air_play_get_state_req")){
							pkgHead = new PlayerStateDataReq();
							pkgHead.setCmd(cmdTmp);
							pkgHead.setCmdSrcAdd(parser.getAttributeValue(null, "f"));
							pkgHead.setCmdDstAdd(parser.getAttributeValue(null, "t"));
							pkgHead.setPkgID(Integer.parseInt(parser.getAttributeValue(null, "s")));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}			
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// After an error pkgHead keeps its last value, which may be a fully read header.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return pkgHead;		
	}
}
