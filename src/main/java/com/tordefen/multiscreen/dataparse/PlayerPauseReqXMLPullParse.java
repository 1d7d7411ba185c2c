package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerPauseDataReq;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @brief The class used to parse xml package to a player pause request
 * @ingroup multiscreen_dataparse
 *
 * @attention It depend on the XmlPullParse
 */
public class PlayerPauseReqXMLPullParse extends PkgXMLPullParse {
	
	/**
	 * @brief parse xml stream to a player pause request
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
        // Builds a PlayerPauseDataReq only when h carries c="air_play_pause_req", and returns null
        // otherwise. Only the head is read, and any body is skipped. Parsing continues to
        // END_DOCUMENT, so a later matching h replaces the first result.
        int eventType;
        String cmd = "";
        PackageHead playCmdDataReq = null;
		try {
			eventType = xmlPullParser.getEventType();     
			while (eventType != XmlPullParser.END_DOCUMENT) {     
				switch (eventType) {     
				case XmlPullParser.START_DOCUMENT: 
					break;

				case XmlPullParser.START_TAG:     
					String name = xmlPullParser.getName();
					if(name.equals("h")){
						
						// A missing c or a non-numeric s throws an unchecked exception, which
						// escapes this method instead of being caught below.
						cmd = xmlPullParser.getAttributeValue(null, "c");
						if (cmd.equals("air_play_pause_req")) {
							playCmdDataReq = new PlayerPauseDataReq();
							playCmdDataReq.setCmd(cmd);
							playCmdDataReq.setCmdSrcAdd(xmlPullParser.getAttributeValue(null, "f"));
							playCmdDataReq.setCmdDstAdd(xmlPullParser.getAttributeValue(null, "t"));
							playCmdDataReq.setPkgID(Integer.parseInt(xmlPullParser.getAttributeValue(null, "s")));
						} else {
							//The cmd is not a player pause req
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

        return playCmdDataReq;
	}
}
