package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.DeviceDiscoverData;
import com.tordefen.multiscreen.data.PackageHead;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @brief The class used to parse xml package to a device discover request
 * @ingroup multiscreen_dataparse
 *
 * @attention It depend on the XmlPullParse
 */
public class DeviceDiscoverXMLPullParse extends PkgXMLPullParse {
	
	/**
	 * @brief parse xml stream to a device discover request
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
        // The loop runs to END_DOCUMENT and builds a DeviceDiscoverData only when h carries
        // c="alive_req"; otherwise it returns null. On an XML or I/O error the trace is printed
        // and null is returned.
        int eventType;
        String cmd = "";
        PackageHead discoverPackageHead = null;
		try {
			eventType = xmlPullParser.getEventType();     
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {     
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:     
					String name = xmlPullParser.getName();
					// h must come before d, since d fills the object the accepted head created. A
					// d with no accepted head is skipped.
					if(name.equals("h")){
						// A missing c gives null here and throws NullPointerException, and a
						// missing or non-numeric s throws NumberFormatException. Neither is caught
						// below.
						cmd = xmlPullParser.getAttributeValue(null, "c");
						if ( cmd.equals("alive_req")) {
							discoverPackageHead = new DeviceDiscoverData();
							discoverPackageHead.setCmd(cmd);
							discoverPackageHead.setCmdSrcAdd(xmlPullParser.getAttributeValue(null, "f"));
							discoverPackageHead.setCmdDstAdd(xmlPullParser.getAttributeValue(null, "t"));
							discoverPackageHead.setPkgID(Integer.parseInt(xmlPullParser.getAttributeValue(null, "s")));
						} else {
							//The cmd is not a devicdDiscoverReq
						}
					} else if (name.equals("d") && discoverPackageHead != null) {
						((DeviceDiscoverData)discoverPackageHead).setDeviceId(xmlPullParser.getAttributeValue(null, "id"));
						((DeviceDiscoverData)discoverPackageHead).setDeviceName(xmlPullParser.getAttributeValue(null, "name"));
						((DeviceDiscoverData)discoverPackageHead).setCtrlAddess(xmlPullParser.getAttributeValue(null, "ctrl"));
						((DeviceDiscoverData)discoverPackageHead).setDeviceType(xmlPullParser.getAttributeValue(null, "type"));
						((DeviceDiscoverData)discoverPackageHead).setVersion(xmlPullParser.getAttributeValue(null, "version"));
					}
					break;     
				case XmlPullParser.END_TAG:     
					break;     
				} 
				eventType = xmlPullParser.next(); 
			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
			discoverPackageHead = null;
		} catch (IOException e2) {
			e2.printStackTrace();
			discoverPackageHead = null;
		} 

        return discoverPackageHead;
	}
}
