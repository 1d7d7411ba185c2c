/*
 * Builds a PlayerSeekDataRsp from an air_play_seek_rsp message by reading pull-parser events until
 * the document ends. Only the h element carries data, and it gives the command, source,
 * destination, package id, response code and tip.
 */
package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerSeekDataRsp;
import com.tordefen.multiscreen.data.RspPackageHead;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerSeekRspXMLPullParse extends PkgXMLPullParse {
	
	@Override
	public PackageHead ParseXml(XmlPullParser parser) {
		PackageHead pkgHead = null;
		try {
			// Parsing picks up at whatever event the parser is on, so the caller must hand it over
			// before the h tag.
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
						if(cmdTmp.equals("air_play_seek_rsp")){
							pkgHead = new PlayerSeekDataRsp();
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
			// An error keeps whatever pkgHead holds, so a header read before the failure is
			// returned rather than null.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return pkgHead;		
	}
}
