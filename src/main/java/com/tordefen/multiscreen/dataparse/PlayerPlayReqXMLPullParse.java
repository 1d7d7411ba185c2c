package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerPlayDataReq;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @brief The class used to parse xml package to a player play request
 * @ingroup multiscreen_dataparse
 *
 * @attention It depend on the XmlPullParse
 */
public class PlayerPlayReqXMLPullParse extends PkgXMLPullParse {
	
	/**
	 * @brief parse xml stream to a player play request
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
        // Builds a PlayerPlayDataReq only when h carries c="air_play_play_req", and returns null
        // otherwise. Only the head is read. A later matching h replaces the earlier result because
        // the loop runs to END_DOCUMENT.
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
						
						// A missing c or a non-numeric s throws an unchecked exception that the
						// catches below do not handle.
						cmd = xmlPullParser.getAttributeValue(null, "c");
						if (cmd.equals("air_play_play_req")) {
							playCmdDataReq = new PlayerPlayDataReq();
							playCmdDataReq.setCmd(cmd);
							playCmdDataReq.setCmdSrcAdd(xmlPullParser.getAttributeValue(null, "f"));
							playCmdDataReq.setCmdDstAdd(xmlPullParser.getAttributeValue(null, "t"));
							playCmdDataReq.setPkgID(Integer.parseInt(xmlPullParser.getAttributeValue(null, "s")));
						
						} else {
							//The cmd is not a player play req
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
