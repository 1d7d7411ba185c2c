/*
 * Builds a PlayerSeekDataReq from an air_play_seek_req message by walking pull-parser events to
 * the end of the document. An h element with that command fills the command, source, destination
 * and package id, and a player element after it supplies the seek time. Errors from the parser or
 * the stream discard the object.
 */
package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerSeekDataReq;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerSeekReqXMLPullParse extends PkgXMLPullParse {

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
						if(cmdTmp.equals("air_play_seek_req")){
							pkgHead = new PlayerSeekDataReq();
							pkgHead.setCmd(cmdTmp);
							pkgHead.setCmdSrcAdd(parser.getAttributeValue(null, "f"));
							pkgHead.setCmdDstAdd(parser.getAttributeValue(null, "t"));
							// The s attribute must be a decimal integer; otherwise parseInt throws
							// NumberFormatException, which is not caught here.
							pkgHead.setPkgID(Integer.parseInt(parser.getAttributeValue(null, "s")));
						}
					}
					else if("player".equals(nodeName) && pkgHead != null){
						//player node
						((PlayerSeekDataReq)pkgHead).setSeekTime(parser.getAttributeValue(null, "seek_time"));						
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
		// Null when no matching h was found, or when parsing failed.
		return pkgHead;		
	}

}
