package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerPullDataReq;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @brief The class used to parse xml package to a player pull command request
 * @ingroup multiscreen_dataparse
 *
 * @attention It depend on the XmlPullParse
 */
public class PlayerPullReqXMLPullParse extends PkgXMLPullParse {
	
	/**
	 * @brief parse xml stream to a player pull command request
	 * 
	 * @attention none
	 * 
	 * @param xmlPullParser [in] the xml parse to analyze the xml stream
	 * 
	 * @return PackageHead the package request head
	 * 
	 * @exception none
	 */
	@Override
	public PackageHead ParseXml(XmlPullParser xmlPullParser) {
        // Builds a PlayerPullDataReq only when h carries c="air_play_start_pull_req", and returns
        // null otherwise. A pull request has no body fields, so only the head attributes are read.
        int eventType;
        String cmd = "";
        PackageHead playerPullReq = null;
		try {
			eventType = xmlPullParser.getEventType();     
			while (eventType != XmlPullParser.END_DOCUMENT) {     
				switch (eventType) {     
				case XmlPullParser.START_DOCUMENT: 
					break;

				case XmlPullParser.START_TAG:     
					String name = xmlPullParser.getName();
					if(name.equals("h")){
						
						// A missing c or a non-numeric s throws an unchecked exception that
						// escapes this method. A later matching h replaces the first result.
						cmd = xmlPullParser.getAttributeValue(null, "c");
						if (cmd.equals("air_play_start_pull_req")) {
							playerPullReq = new PlayerPullDataReq();
							playerPullReq.setCmd(cmd);
							playerPullReq.setCmdSrcAdd(xmlPullParser.getAttributeValue(null, "f"));
							playerPullReq.setCmdDstAdd(xmlPullParser.getAttributeValue(null, "t"));
							playerPullReq.setPkgID(Integer.parseInt(xmlPullParser.getAttributeValue(null, "s")));
						} else {
							//The cmd is not a player pull req
						}
					} 
					break;     
				case XmlPullParser.END_TAG:     
				
					break;     
				} 
				eventType = xmlPullParser.next(); 
			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} 

        return playerPullReq;
	}
}
