package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.IrKeyDataReq;
import com.tordefen.multiscreen.data.PackageHead;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @brief The class used to parse xml package to a ir key command request
 * @ingroup multiscreen_dataparse
 *
 * @attention It depend on the XmlPullParse
 */
public class IrKeyReqXMLPullParse extends PkgXMLPullParse {
	
	/**
	 * @brief parse xml stream to a ir key command request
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
        // Builds an IrKeyDataReq only when h carries c="ir_key_req", and returns null otherwise.
        // key is read only after the accepted head and is skipped otherwise. If a second matching h
        // appears later, it replaces the first object and drops the key already read.
        int eventType;
        String cmd = "";
        PackageHead irKeyReqPackageHead = null;
		try {
			eventType = xmlPullParser.getEventType();     
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {     
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:     
					String name = xmlPullParser.getName();
					if(name.equals("h")){
						// A missing c or s throws an unchecked exception that the catches below do
						// not handle.
						cmd = xmlPullParser.getAttributeValue(null, "c");
						if ( cmd.equals("ir_key_req")) {
							irKeyReqPackageHead = new IrKeyDataReq();
							irKeyReqPackageHead.setCmd(cmd);
							irKeyReqPackageHead.setCmdSrcAdd(xmlPullParser.getAttributeValue(null, "f"));
							irKeyReqPackageHead.setCmdDstAdd(xmlPullParser.getAttributeValue(null, "t"));
							irKeyReqPackageHead.setPkgID(Integer.parseInt(xmlPullParser.getAttributeValue(null, "s")));
						} else {
							//The cmd is not a ir key
						}
					} else if (name.equals("key") && irKeyReqPackageHead != null) {
						((IrKeyDataReq)irKeyReqPackageHead).setKeyValue(xmlPullParser.getAttributeValue(null, "value"));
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

        return irKeyReqPackageHead;
	}
}
