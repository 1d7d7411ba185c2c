/*
 * Builds a PlayerStateDataRsp from an air_play_get_state_rsp message by walking pull-parser events
 * to the end of the document. The h element gives the command, source, destination, package id,
 * response code and tip, and a player element after it gives the play state and played time. An
 * XML or IO error yields null.
 */
package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerStateDataRsp;
import com.tordefen.multiscreen.data.RspPackageHead;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerStateRspXMLPullParse extends PkgXMLPullParse {
	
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
					// For a player element, the values are taken by position and not by name: the
					// first attribute becomes the play state and the second the played time. Their
					// order in the XML therefore decides which value goes where.
					String nodeName = parser.getName();
					if("h".equals(nodeName)){
						cmdTmp = parser.getAttributeValue(null, "c");
						// Only this command starts a header; without it, any player element is
						// ignored.
						if(cmdTmp.equals("air_play_get_state_rsp")){
							pkgHead = new PlayerStateDataRsp();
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
						((PlayerStateDataRsp)pkgHead).setPlayState(parser.getAttributeValue(0));
						((PlayerStateDataRsp)pkgHead).setPlayedTime(parser.getAttributeValue(1));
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
		// Null after an XML or IO error.
		return pkgHead;		
	}
}
