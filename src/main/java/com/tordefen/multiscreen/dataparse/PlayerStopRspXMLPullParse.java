/*
 * Builds a PlayerStopDataRsp from an air_play_stop_rsp message by walking pull-parser events to
 * the end of the document. The h element supplies the command, source, destination, package id,
 * response code and tip, and a player element after it adds the played time from its played_time
 * attribute. XML or IO errors throw the object away.
 */
package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerStopDataRsp;
import com.tordefen.multiscreen.data.RspPackageHead;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerStopRspXMLPullParse extends PkgXMLPullParse {

	@Override
	public PackageHead ParseXml(XmlPullParser parser) {
		PackageHead pkgHead = null;
		try {
			// Events are read from the parser's current position onward, so the caller must not
			// have moved past the h tag.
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
						// A matching h met again replaces the object, dropping any played time set
						// from an earlier player element.
						if(cmdTmp.equals("air_play_stop_rsp")){
							pkgHead = new PlayerStopDataRsp();
							pkgHead.setCmd(cmdTmp);
							pkgHead.setCmdSrcAdd(parser.getAttributeValue(null, "f"));
							pkgHead.setCmdDstAdd(parser.getAttributeValue(null, "t"));							
							pkgHead.setPkgID(Integer.parseInt(parser.getAttributeValue(null, "s")));
							((RspPackageHead)pkgHead).setCmdRsp(parser.getAttributeValue(null, "r"));
							((RspPackageHead)pkgHead).setCmdRspTip(parser.getAttributeValue(null, "m"));
						}
					}
					else if("player".equals(nodeName) && pkgHead != null){
						//player node 
						((PlayerStopDataRsp)pkgHead).setPlayedTime(parser.getAttributeValue(null, "played_time"));						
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
		// Null when no matching h was read before parsing ended, or when parsing failed.
		return pkgHead;		
	}
}
