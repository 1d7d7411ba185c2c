package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerPlayDataRsp;
import com.tordefen.multiscreen.data.RspPackageHead;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @brief The class used to parse xml package to a player play response
 * @ingroup multiscreen_dataparse
 *
 * @attention It depend on the XmlPullParse
 */
public class PlayerPlayRspXMLPullParse extends PkgXMLPullParse {
	
	/**
	 * @brief parse xml stream to a player play response
	 * 
	 * @attention none
	 * 
	 * @param xmlPullParser [in] the xml parse to analyze the xml stream
	 * 
	 * @return PackageHead the package response head
	 * 
	 * @exception none
	 */
	@Override
	public PackageHead ParseXml(XmlPullParser xmlPullParser) {
        // Builds a PlayerPlayDataRsp only when h carries c="air_play_play_rsp", and returns null
        // otherwise. The head is read together with the response attributes r and m, and each is
        // null when absent.
        int eventType;
        String cmd = "";
        RspPackageHead playCmdDataRsp = null;
		try {
			eventType = xmlPullParser.getEventType();     
			while (eventType != XmlPullParser.END_DOCUMENT) {     
				switch (eventType) {     
				case XmlPullParser.START_DOCUMENT: 
					break;

				case XmlPullParser.START_TAG:     
					String name = xmlPullParser.getName();
					if(name.equals("h")){
						// A missing c or a non-numeric s throws an unchecked exception that is not
						// caught here.
						cmd = xmlPullParser.getAttributeValue(null, "c");
						if (cmd.equals("air_play_play_rsp")) {
							playCmdDataRsp = new PlayerPlayDataRsp();
							playCmdDataRsp.setCmd(cmd);
							playCmdDataRsp.setCmdSrcAdd(xmlPullParser.getAttributeValue(null, "f"));
							playCmdDataRsp.setCmdDstAdd(xmlPullParser.getAttributeValue(null, "t"));
							playCmdDataRsp.setPkgID(Integer.parseInt(xmlPullParser.getAttributeValue(null, "s")));
							playCmdDataRsp.setCmdRsp(xmlPullParser.getAttributeValue(null, "r"));
							playCmdDataRsp.setCmdRspTip(xmlPullParser.getAttributeValue(null, "m"));
						} else {
							//The cmd is not a player play rsp
						}
					} 
					break;     
				case XmlPullParser.END_TAG:     
				
					break;     
				} 
				eventType = xmlPullParser.next(); 
			}
		} catch (XmlPullParserException e1) {
			// After an XML or I/O error, the head built so far, if there is one, is still
			// returned.
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} 

        return playCmdDataRsp;
	}
}
