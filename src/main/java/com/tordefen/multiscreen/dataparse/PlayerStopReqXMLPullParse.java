/*
 * Builds a PlayerStopDataReq from an air_play_stop_req message by reading pull-parser events until
 * the document ends. The h element with that command supplies the command, source, destination and
 * package id, and no other element is read.
 */
package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerStopDataReq;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerStopReqXMLPullParse extends PkgXMLPullParse {
	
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
						if(cmdTmp.equals("air_play_stop_req")){
							pkgHead = new PlayerStopDataReq();
							pkgHead.setCmd(cmdTmp);
							pkgHead.setCmdSrcAdd(parser.getAttributeValue(null, "f"));
							pkgHead.setCmdDstAdd(parser.getAttributeValue(null, "t"));							
							// parseInt rejects a missing or non-numeric s with
							// NumberFormatException, which escapes because only XML and IO errors
							// are caught.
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
			// Errors leave pkgHead unchanged, so a header already read is still returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return pkgHead;		
	}
}
