package com.tordefen.multiscreen.dataparse;

import android.util.Xml;

import com.tordefen.multiscreen.data.DeviceDiscoverData;
import com.tordefen.multiscreen.data.IrKeyDataReq;
import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerPullDataRsp;
import com.tordefen.multiscreen.data.PlayerPushDataReq;
import com.tordefen.multiscreen.data.PlayerSeekDataReq;
import com.tordefen.multiscreen.data.PlayerStateDataRsp;
import com.tordefen.multiscreen.data.PlayerStopDataRsp;
import com.tordefen.multiscreen.data.RspPackageHead;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * @brief The class used to build command xml packages
 * @ingroup multiscreen_dataparse
 *
 * @attention none
 */
public class BuildCmdXML {
	
	/**
	 * @brief build a package head for a command packages
	 * 
	 * @attention none
	 * 
	 * @param xmlSerializer [in] the xml serializer
	 * @param pkgHead [in] the package head
	 * 
	 * @return none
	 * 
	 * @exception none
	 */
	public static void initPackageHeadXml(XmlSerializer xmlSerializer, PackageHead pkgHead) throws IllegalArgumentException, IllegalStateException, IOException 
    {
    	// Writes one empty h element that holds the head as attributes c, f, t and s, in that
    	// order. The caller must already have opened the enclosing element. Every attribute has to
    	// be set before endTag, because a serializer only accepts attributes until the tag's
    	// content begins. For example, a package ID of 7 is written as s="7".
    	xmlSerializer.startTag(null, "h");
    	xmlSerializer.attribute(null, "c", pkgHead.getCmd());
    	xmlSerializer.attribute(null, "f", pkgHead.getCmdSrcAdd());
    	xmlSerializer.attribute(null, "t", pkgHead.getCmdDstAdd());
    	
    	xmlSerializer.attribute(null, "s", Integer.toString(pkgHead.getPkgID()));
    	xmlSerializer.endTag(null, "h");

    	return;
    }
	
	/**
	 * @brief build a package head for a response command packages
	 * 
	 * @attention none
	 * 
	 * @param xmlSerializer [in] the xml serializer
	 * @param pkgHead [in] the package response head
	 * 
	 * @return none
	 * 
	 * @exception none
	 */
	public static void initRspPackageHeadXml(XmlSerializer xmlSerializer, RspPackageHead pkgHead) throws IllegalArgumentException, IllegalStateException, IOException 
    {
    	// This has the same layout as the request head, with r and m added after s, so a response
    	// head reads c, f, t, s, r, m. The parameter is a RspPackageHead, so callers that hold a
    	// PackageHead must cast it first.
    	xmlSerializer.startTag(null, "h");
    	xmlSerializer.attribute(null, "c", pkgHead.getCmd());
    	xmlSerializer.attribute(null, "f", pkgHead.getCmdSrcAdd());
    	xmlSerializer.attribute(null, "t", pkgHead.getCmdDstAdd());
    	
    	xmlSerializer.attribute(null, "s", Integer.toString(pkgHead.getPkgID()));
    	xmlSerializer.attribute(null, "r", pkgHead.getCmdRsp());
    	xmlSerializer.attribute(null, "m", pkgHead.getCmdRspTip());
    	xmlSerializer.endTag(null, "h");

    	return;
    }
    
	/**
	 * @brief build a device discover request packages
	 * 
	 * @attention none
	 * 
	 * @param devReq [in] the device discover request packages head
	 * @param strWriter [in] the string stream the xml package will be saved
	 * 
	 * @return the xml string stream
	 * 
	 * @exception none
	 */
	public static String getDeviceInfoReqCmdXml(PackageHead devReq, StringWriter strWriter) throws Exception {  

    	// Each builder makes its own serializer and writes into the caller's writer. The return
    	// value is the whole content of that writer, so any text already in strWriter comes back
    	// ahead of this package. Pass an empty writer for each package.
    	XmlSerializer  xmlSerializer = Xml.newSerializer(); 
    	xmlSerializer.setOutput(strWriter);

    	// This writes the XML declaration with UTF-8 encoding and standalone set, then opens the
    	// root m. The head must be the first child of m, ahead of the body b.
    	xmlSerializer.startDocument("UTF-8", true); 
    	xmlSerializer.startTag(null, "m");
    	initPackageHeadXml(xmlSerializer, devReq);

    	xmlSerializer.startTag(null, "b");
    	xmlSerializer.startTag(null, "d");
    	// devReq must really be a DeviceDiscoverData. Otherwise this cast throws
    	// ClassCastException after the head has already gone into strWriter.
    	xmlSerializer.attribute(null, "id", ((DeviceDiscoverData)devReq).getDeviceId());
    	xmlSerializer.attribute(null, "name", ((DeviceDiscoverData)devReq).getDeviceName());
    	xmlSerializer.attribute(null, "ctrl", ((DeviceDiscoverData)devReq).getCtrlAddess());
    	xmlSerializer.attribute(null, "type", ((DeviceDiscoverData)devReq).getDeviceType());
    	xmlSerializer.attribute(null, "version", ((DeviceDiscoverData)devReq).getVersion());
    	xmlSerializer.endTag(null, "d");
    	xmlSerializer.endTag(null, "b");

    	xmlSerializer.endTag(null, "m");
    	// endDocument closes any tags still open and flushes the output, so the writer holds the
    	// full package only after this call.
    	xmlSerializer.endDocument();
    	
        return strWriter.toString();
    }  
	
	/**
	 * @brief build a ir key request packages
	 * 
	 * @attention none
	 * 
	 * @param irKeyReq [in] the ir key request packages head
	 * @param strWriter [in] the string stream the xml package will be saved
	 * 
	 * @return the xml string stream
	 * 
	 * @exception none
	 */
	public static String getIrKeyReqCmdXml(PackageHead irKeyReq, StringWriter strWriter) throws Exception {  

    	XmlSerializer  xmlSerializer = Xml.newSerializer(); 
    	xmlSerializer.setOutput(strWriter);

    	xmlSerializer.startDocument("UTF-8", true); 
    	xmlSerializer.startTag(null, "m");
    	initPackageHeadXml(xmlSerializer, irKeyReq);

    	xmlSerializer.startTag(null, "b");
    	xmlSerializer.startTag(null, "key");
    	// irKeyReq must be an IrKeyDataReq. The key is sent as the value attribute of a single key
    	// element inside b.
    	xmlSerializer.attribute(null, "value", ((IrKeyDataReq)irKeyReq).getKeyValue());
    	xmlSerializer.endTag(null, "key");
    	xmlSerializer.endTag(null, "b");

    	xmlSerializer.endTag(null, "m");
    	xmlSerializer.endDocument();
    	
        return strWriter.toString();
    }  
	
	/**
	 * @brief build a player push command request packages
	 * 
	 * @attention none
	 * 
	 * @param playPushReq [in] the player push command request packages head
	 * @param strWriter [in] the string stream the xml package will be saved
	 * 
	 * @return the xml string stream
	 * 
	 * @exception none
	 */
	public static String getPushReqCmdXml(PackageHead playPushReq, StringWriter strWriter) throws Exception {  

    	XmlSerializer  xmlSerializer = Xml.newSerializer(); 
    	xmlSerializer.setOutput(strWriter);

    	xmlSerializer.startDocument("UTF-8", true); 
    	xmlSerializer.startTag(null, "m");
    	initPackageHeadXml(xmlSerializer, playPushReq);

    	xmlSerializer.startTag(null, "b");
    	xmlSerializer.startTag(null, "video");
    	xmlSerializer.attribute(null, "url", ((PlayerPushDataReq)playPushReq).getUrl());
    	// A push request puts url and seek_time on an element named video. The seek time goes out
    	// exactly as the getter returns it, with no conversion.
    	xmlSerializer.attribute(null, "seek_time", ((PlayerPushDataReq)playPushReq).getSeekTime());

    	
    	xmlSerializer.endTag(null, "video");
    	xmlSerializer.endTag(null, "b");

    	xmlSerializer.endTag(null, "m");
    	xmlSerializer.endDocument();
    	
        return strWriter.toString();
    }
	
	/**
	 * @brief build a player pull command response packages
	 * 
	 * @attention none
	 * 
	 * @param playPullRsp [in] the player pull response packages head
	 * @param strWriter [in] the string stream the xml package will be saved
	 * 
	 * @return the xml string stream
	 * 
	 * @exception none
	 */
	public static String getPullRspCmdXml(PackageHead playPullRsp, StringWriter strWriter) throws Exception {  

    	XmlSerializer  xmlSerializer = Xml.newSerializer(); 
    	xmlSerializer.setOutput(strWriter);

    	xmlSerializer.startDocument("UTF-8", true); 
    	xmlSerializer.startTag(null, "m");
    	// Because of both casts, playPullRsp must be a RspPackageHead as well as a
    	// PlayerPullDataRsp.
    	initRspPackageHeadXml(xmlSerializer, (RspPackageHead) playPullRsp);

    	xmlSerializer.startTag(null, "b");
    	// The body element here is named vedio, not video as in the push request. Receivers match
    	// the exact name, so changing the spelling changes what goes on the wire.
    	xmlSerializer.startTag(null, "vedio");
    	xmlSerializer.attribute(null, "url", ((PlayerPullDataRsp)playPullRsp).getUrl());
    	xmlSerializer.attribute(null, "seek_time", ((PlayerPullDataRsp)playPullRsp).getSeekTime());

    	xmlSerializer.endTag(null, "vedio");
    	xmlSerializer.endTag(null, "b");

    	xmlSerializer.endTag(null, "m");
    	xmlSerializer.endDocument();
    	
        return strWriter.toString();
    }
	
	/**
	 * @brief build a player stop or pause or play command packages
	 * 
	 * @attention none
	 * 
	 * @param playCommonReq [in] the player packages head
	 * @param strWriter [in] the string stream the xml package will be saved
	 * 
	 * @return the xml string stream
	 * 
	 * @exception none
	 */
	public static String getPlayerCommonCmdXml(PackageHead playCommonReq, StringWriter strWriter) throws Exception {  

    	XmlSerializer  xmlSerializer = Xml.newSerializer(); 
    	xmlSerializer.setOutput(strWriter);

    	xmlSerializer.startDocument("UTF-8", true); 
    	xmlSerializer.startTag(null, "m");
    	// Stop, pause and play requests carry only the head, and the package has no b element.
    	initPackageHeadXml(xmlSerializer, playCommonReq);
    	
    	xmlSerializer.endTag(null, "m");
    	xmlSerializer.endDocument();
    	
        return strWriter.toString();
    }
	
	/**
	 * @brief build a player stop or pause or play command response packages
	 * 
	 * @attention none
	 * 
	 * @param playCommonRsp [in] the player response packages head
	 * @param strWriter [in] the string stream the xml package will be saved
	 * 
	 * @return the xml string stream
	 * 
	 * @exception none
	 */
	public static String getRspPlayerCommonCmdXml(PackageHead playCommonRsp, StringWriter strWriter) throws Exception {  

    	XmlSerializer  xmlSerializer = Xml.newSerializer(); 
    	xmlSerializer.setOutput(strWriter);

    	xmlSerializer.startDocument("UTF-8", true); 
    	xmlSerializer.startTag(null, "m");
    	// This is the response counterpart of getPlayerCommonCmdXml: a head with r and m, and no
    	// body.
    	initRspPackageHeadXml(xmlSerializer, (RspPackageHead) playCommonRsp);
    	
    	xmlSerializer.endTag(null, "m");
    	xmlSerializer.endDocument();
    	
        return strWriter.toString();
    }
	
	/**
	 * @brief build a player seek command request packages
	 * 
	 * @attention none
	 * 
	 * @param playSeekReq [in] the player seek command request packages head
	 * @param strWriter [in] the string stream the xml package will be saved
	 * 
	 * @return the xml string stream
	 * 
	 * @exception none
	 */
	public static String getPlayerSeekCmdXml(PackageHead playSeekReq, StringWriter strWriter) throws Exception {  

    	XmlSerializer  xmlSerializer = Xml.newSerializer(); 
    	xmlSerializer.setOutput(strWriter);

    	xmlSerializer.startDocument("UTF-8", true); 
    	xmlSerializer.startTag(null, "m");
    	initPackageHeadXml(xmlSerializer, playSeekReq);

    	xmlSerializer.startTag(null, "b");
    	xmlSerializer.startTag(null, "player");
    	// Seek requests use the same player element name as the state and stop responses, but
    	// write only seek_time on it.
    	xmlSerializer.attribute(null, "seek_time", ((PlayerSeekDataReq)playSeekReq).getSeekTime());
    	
    	xmlSerializer.endTag(null, "player");
    	xmlSerializer.endTag(null, "b");

    	xmlSerializer.endTag(null, "m");
    	xmlSerializer.endDocument();
    	
        return strWriter.toString();
    }
	
	/**
	 * @brief build a player state command response packages
	 * 
	 * @attention none
	 * 
	 * @param playStateRsp [in] the player state response packages head
	 * @param strWriter [in] the string stream the xml package will be saved
	 * 
	 * @return the xml string stream
	 * 
	 * @exception none
	 */
	public static String getPlayerStateRspCmdXml(PackageHead playStateRsp, StringWriter strWriter) throws Exception {  

    	XmlSerializer  xmlSerializer = Xml.newSerializer(); 
    	xmlSerializer.setOutput(strWriter);

    	xmlSerializer.startDocument("UTF-8", true); 
    	xmlSerializer.startTag(null, "m");
    	initRspPackageHeadXml(xmlSerializer, (RspPackageHead) playStateRsp);

    	xmlSerializer.startTag(null, "b");
    	xmlSerializer.startTag(null, "player");
    	// A state response writes state and played_time on player, while a stop response writes
    	// only played_time.
    	xmlSerializer.attribute(null, "state", ((PlayerStateDataRsp)playStateRsp).getPlayState());
    	xmlSerializer.attribute(null, "played_time", ((PlayerStateDataRsp)playStateRsp).getPlayedTime());
    	xmlSerializer.endTag(null, "player");
    	xmlSerializer.endTag(null, "b");

    	xmlSerializer.endTag(null, "m");
    	xmlSerializer.endDocument();
    	
        return strWriter.toString();
    }
	
	/**
	 * @brief build a player stop command response packages
	 * 
	 * @attention none
	 * 
	 * @param playStopRsp [in] the player stop response packages head
	 * @param strWriter [in] the string stream the xml package will be saved
	 * 
	 * @return the xml string stream
	 * 
	 * @exception none
	 */
	public static String getPlayerStopRspCmdXml(PackageHead playStopRsp, StringWriter strWriter) throws Exception {  

    	XmlSerializer  xmlSerializer = Xml.newSerializer(); 
    	xmlSerializer.setOutput(strWriter);

    	xmlSerializer.startDocument("UTF-8", true); 
    	xmlSerializer.startTag(null, "m");
    	initRspPackageHeadXml(xmlSerializer, (RspPackageHead) playStopRsp);

    	xmlSerializer.startTag(null, "b");
    	xmlSerializer.startTag(null, "player");
    	xmlSerializer.attribute(null, "played_time", ((PlayerStopDataRsp)playStopRsp).getPlayedTime());
    	xmlSerializer.endTag(null, "player");
    	xmlSerializer.endTag(null, "b");

    	xmlSerializer.endTag(null, "m");
    	xmlSerializer.endDocument();
    	
        return strWriter.toString();
    }
}
