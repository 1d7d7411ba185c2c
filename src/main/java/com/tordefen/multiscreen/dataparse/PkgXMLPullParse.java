package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;

import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @brief The class used to parse xml to a command request
 * @ingroup multiscreen_dataparse
 *
 * @attention none
 */
public abstract class PkgXMLPullParse {
	
	/**
	 * @brief parse xml stream to a command request
	 * 
	 * @attention none
	 * 
	 * @param xmlDataStrArray [in] the xml stream
	 * 
	 * @return PackageHead the package request head
	 * 
	 * @exception none
	 */
	public PackageHead Parse(String xmlDataStrArray) {
        // Returns null if the parser cannot be created or given its input. Otherwise it returns
        // whatever ParseXml gives, which can itself be null. Only XmlPullParserException is caught
        // here.
        PackageHead header = null;
		try {
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        XmlPullParser xmlPullParser=factory.newPullParser();
	        // A reader supplies characters directly, so no encoding is involved and the string is
	        // parsed as given.
	        xmlPullParser.setInput(new StringReader(xmlDataStrArray));
	        
	        header = ParseXml(xmlPullParser);
	        
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} 
        return header;
	}
	
	/**
	 * @brief parse xml stream to a command request
	 * 
	 * @attention none
	 * 
	 * @param inputStream [in] the xml stream
	 * 
	 * @return PackageHead the package request head
	 * 
	 * @exception none
	 */
	public PackageHead Parse(InputStream inputStream) {
        PackageHead header = null;
		try {
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        XmlPullParser xmlPullParser = factory.newPullParser();
	        // The stream is read as UTF-8, the same encoding BuildCmdXML declares, and is not
	        // detected from the document.
	        xmlPullParser.setInput(inputStream, "utf-8");
	        
	        header = ParseXml(xmlPullParser);
	        
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} 
        
        return header;
	}
	
	/**
	 * @brief parse xml stream to a command request
	 * 
	 * @attention the is a interface to be implemented by the child class 
	 * 
	 * @param xmlPullParser [in] the xml stream parser
	 * 
	 * @return PackageHead the package request head
	 * 
	 * @exception none
	 */
	public abstract PackageHead ParseXml(XmlPullParser xmlPullParser);
	
}
