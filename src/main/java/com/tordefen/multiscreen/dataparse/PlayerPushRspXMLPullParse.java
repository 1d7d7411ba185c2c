/*
 * Builds a PlayerPushDataRsp from an air_play_start_push_rsp message by scanning pull-parser
 * events to the end of the document. Only the h element is read, and it gives the command, source,
 * destination, package id, response code and tip.
 */
package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerPushDataRsp;
import com.tordefen.multiscreen.data.RspPackageHead;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerPushRspXMLPullParse extends PkgXMLPullParse {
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
						// Each later h with this command builds a fresh object, so the last
						// matching h wins.
						if(cmdTmp.equals("air_play_start_push_rsp")){
							pkgHead = new PlayerPushDataRsp();
							pkgHead.setCmd(cmdTmp);
							pkgHead.setCmdSrcAdd(parser.getAttributeValue(null, "f"));
							pkgHead.setCmdDstAdd(parser.getAttributeValue(null, "t"));
							pkgHead.setPkgID(Integer.parseInt(parser.getAttributeValue(null, "s")));
							((RspPackageHead)pkgHead).setCmdRsp(parser.getAttributeValue(null, "r"));
							((RspPackageHead)pkgHead).setCmdRspTip(parser.getAttributeValue(null, "m"));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}			
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// The error leaves pkgHead as it was, so a header built before the failure is still
			// returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return pkgHead;		
	}
	
}
