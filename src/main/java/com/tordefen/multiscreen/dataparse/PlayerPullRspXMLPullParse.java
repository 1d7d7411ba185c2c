/*
 * Builds a PlayerPullDataRsp from an air_play_start_pull_rsp message by walking pull-parser events
 * to the end of the document. The h element fills the command, source, destination, package id,
 * response code and tip, and a vedio element seen after that h adds the seek time and URL. An XML
 * or IO error discards the object.
 */
package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerPullDataRsp;
import com.tordefen.multiscreen.data.RspPackageHead;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerPullRspXMLPullParse extends PkgXMLPullParse {
	@Override
	public PackageHead ParseXml(XmlPullParser parser)  {
		PackageHead pkgHead = null;
		try {
			// Reading begins at the parser's current event, so an h tag that the caller has
			// already passed is never seen.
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
						if(cmdTmp.equals("air_play_start_pull_rsp")){
							pkgHead = new PlayerPullDataRsp();
							pkgHead.setCmd(cmdTmp);
							pkgHead.setCmdSrcAdd(parser.getAttributeValue(null, "f"));
							pkgHead.setCmdDstAdd(parser.getAttributeValue(null, "t"));
							// A missing or non-numeric s makes parseInt throw
							// NumberFormatException, which neither catch handles, so it leaves the
							// method.
							pkgHead.setPkgID(Integer.parseInt(parser.getAttributeValue(null, "s")));
							((RspPackageHead)pkgHead).setCmdRsp(parser.getAttributeValue(null, "r"));
							((RspPackageHead)pkgHead).setCmdRspTip(parser.getAttributeValue(null, "m"));
						}
					}
					else if("vedio".equals(nodeName) && pkgHead != null){
						((PlayerPullDataRsp)pkgHead).setSeekTime(parser.getAttributeValue(null, "seek_time"));
						((PlayerPullDataRsp)pkgHead).setUrl(parser.getAttributeValue(null, "url"));						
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
