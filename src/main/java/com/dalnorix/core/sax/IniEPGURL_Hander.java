/*
 * Parses the reply of the EPG address request with SAX. Six address elements write their url into
 * the static AppInfo.URL_n3_a_i slots, so those values outlive this handler. The list elements and
 * their children build the service, media asset and topic packets of a fresh EPGPacket, which
 * getMetaList returns. Each packet is created and added at its own start tag, so only start tags
 * are handled.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.EPGPacket;
import com.dalnorix.core.domain.PMediaAssets;
import com.dalnorix.core.domain.PService;
import com.dalnorix.core.domain.PTopic;
import com.dalnorix.core.utils.Logger;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * 根据接口 n3_a_i 的返回值，解析出 EPG 接口
 */
public class IniEPGURL_Hander extends DefaultHandler {

	private EPGPacket epgPacket;

	public void startDocument() throws SAXException {
		epgPacket = new EPGPacket();
		super.startDocument();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {

		// Element names map to fixed slots 0 to 5, with n3_a_g in slot 5. A repeated tag
		// overwrites its slot, and a missing url attribute stores null.
		if (localName.equalsIgnoreCase("n3_a_a")) {
			AppInfo.URL_n3_a_i[0] = attr.getValue("url");
			Logger.d("ravi: ---> 初始化 url_n3_a_a = " + AppInfo.URL_n3_a_i[0]);
		} else if (localName.equalsIgnoreCase("n3_a_b")) {
			AppInfo.URL_n3_a_i[1] = attr.getValue("url");
			Logger.d("ravi: ---> 初始化 url_n3_a_b = " + AppInfo.URL_n3_a_i[1]);
		} else if (localName.equalsIgnoreCase("n3_a_c")) {
			AppInfo.URL_n3_a_i[2] = attr.getValue("url");
			Logger.d("ravi: ---> 初始化 url_n3_a_c = " + AppInfo.URL_n3_a_i[2]);
		} else if (localName.equalsIgnoreCase("n3_a_d")) {
			AppInfo.URL_n3_a_i[3] = attr.getValue("url");
			Logger.d("ravi: ---> 初始化 url_n3_a_d = " + AppInfo.URL_n3_a_i[3]);
		} else if (localName.equalsIgnoreCase("n3_a_e")) {
			AppInfo.URL_n3_a_i[4] = attr.getValue("url");
			Logger.d("ravi: ---> 初始化 url_n3_a_e = " + AppInfo.URL_n3_a_i[4]);
		} else if (localName.equalsIgnoreCase("n3_a_g")) {
			AppInfo.URL_n3_a_i[5] = attr.getValue("url");
			Logger.d("ravi: ---> 初始化 url_n3_a_g = " + AppInfo.URL_n3_a_i[5]);
		}
		// 服务包
		else if (localName.equalsIgnoreCase("service_list")) {
			// Each list tag makes a new list, so a service must come after its service_list, and a
			// second service_list discards the services gathered before it. The media asset and
			// topic lists below follow the same rule.
			epgPacket.listServicePacket = new ArrayList<PService>();
		} else if (localName.equalsIgnoreCase("service")) {
			PService pService = new PService();
			pService.packet_id = attr.getValue("id");
			pService.packet_name = attr.getValue("name");
            pService.ex_url = attr.getValue("ex_url");
			Logger.d("ravi: ---> 初始化 一个服务包  = " + pService.toString());
			epgPacket.listServicePacket.add(pService);
		}

		// 媒资包
		else if (localName.equalsIgnoreCase("media_assets_list")) {
			epgPacket.listMediaAssetsPacket = new ArrayList<PMediaAssets>();
		} else if (localName.equalsIgnoreCase("media_assets")) {
			PMediaAssets pMediaAssets = new PMediaAssets();
			pMediaAssets.packet_id = attr.getValue("id");
			pMediaAssets.packet_name = attr
					.getValue("name");
			Logger.d("ravi: ---> 初始化 一个媒资包  = " + pMediaAssets.toString());
			epgPacket.listMediaAssetsPacket.add(pMediaAssets);
		}
		// 信息包
		else if (localName.equalsIgnoreCase("topic_list")) {
			epgPacket.listTopicPacket = new ArrayList<PTopic>();
		} else if (localName.equalsIgnoreCase("topic")) {
			PTopic pTopic = new PTopic();
			pTopic.packet_id = attr.getValue("id");
			pTopic.packet_name = attr.getValue("name");
			Logger.d("ravi: ---> 初始化 一个信息包  = " + pTopic.toString());
			epgPacket.listTopicPacket.add(pTopic);
		}

	}

	public EPGPacket getMetaList() {
		return epgPacket;
	}
}
