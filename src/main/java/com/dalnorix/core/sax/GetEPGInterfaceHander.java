/*
 * Builds an N3A3_RootInfos tree from a SAX stream, with group elements becoming N3A3_MetaDataGroup
 * entries, their page elements N3A3_GroupPage entries and page items N3A3_PageItem entries.
 * startElement fills the object being built at each level, and endElement attaches it to its
 * parent when the tag closes, so the nesting must be group, then page, then item. The eight
 * elements n3_a_a through n3_a_i (there is no n3_a_f) store their url attribute on the root and
 * also in the static AppInfo.URL_n3_a_i array. Read the result with getRootInfos after parsing
 * ends.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.N3A3_GroupPage;
import com.dalnorix.core.domain.N3A3_MetaDataGroup;
import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.core.domain.N3A3_RootInfos;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetEPGInterfaceHander extends DefaultHandler {

	/**
	 * Result root, created only once, so parsing a second document with the same handler adds more
	 * groups to the same metaData list.
	 */
	private N3A3_RootInfos rootInfos = null;
	/**
	 * Objects being built at each nesting level, each replaced when its start tag is read.
	 */
	private N3A3_MetaDataGroup metaDataGroup = null;
	private N3A3_GroupPage groupPage = null;
	private N3A3_PageItem item = null;

	@Override
	public void startDocument() throws SAXException {
		if (rootInfos == null) {
			rootInfos = new N3A3_RootInfos();
			rootInfos.metaData = new ArrayList<N3A3_MetaDataGroup>();
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if (localName.equalsIgnoreCase("n3_a_a")) {

			rootInfos.url_n3_a_a = attr.getValue("url");
			// The URL is also copied into slot 0 of the static AppInfo array, so it outlives this
			// handler and a later parse overwrites it. Slots 0 to 7 follow the element order a, b,
			// c, d, e, g, h, i.
			AppInfo.URL_n3_a_i[0] = rootInfos.url_n3_a_a;

		} else if (localName.equalsIgnoreCase("n3_a_b")) {

			rootInfos.url_n3_a_b = attr.getValue("url");
			AppInfo.URL_n3_a_i[1] = rootInfos.url_n3_a_b;

		} else if (localName.equalsIgnoreCase("n3_a_c")) {

			rootInfos.url_n3_a_c = attr.getValue("url");
			AppInfo.URL_n3_a_i[2] = rootInfos.url_n3_a_c;

		} else if (localName.equalsIgnoreCase("n3_a_d")) {

			rootInfos.url_n3_a_d = attr.getValue("url");

			AppInfo.URL_n3_a_i[3] = rootInfos.url_n3_a_d;

		} else if (localName.equalsIgnoreCase("n3_a_e")) {

			rootInfos.url_n3_a_e = attr.getValue("url");

			AppInfo.URL_n3_a_i[4] = rootInfos.url_n3_a_e;

		} else if (localName.equalsIgnoreCase("n3_a_g")) {

			rootInfos.url_n3_a_g = attr.getValue("url");
			AppInfo.URL_n3_a_i[5] = rootInfos.url_n3_a_g;

		} else if (localName.equalsIgnoreCase("n3_a_h")) {

			rootInfos.url_n3_a_h = attr.getValue("url");
			AppInfo.URL_n3_a_i[6] = rootInfos.url_n3_a_h;

		} else if (localName.equalsIgnoreCase("n3_a_i")) {

			rootInfos.url_n3_a_i = attr.getValue("url");
			AppInfo.URL_n3_a_i[7] = rootInfos.url_n3_a_i;

		} else if (localName.equalsIgnoreCase("group")) {

			// A new group starts with an empty page list and reaches rootInfos only when its end
			// tag arrives.
			metaDataGroup = new N3A3_MetaDataGroup();
			metaDataGroup.id = attr.getValue("id");
			metaDataGroup.name = attr.getValue("name");
			metaDataGroup.groupPage = new ArrayList<N3A3_GroupPage>();

		} else if (localName.equalsIgnoreCase("page")) {

			groupPage = new N3A3_GroupPage();

			// A missing or non-numeric page attribute sets the index to 0, so page="x" gives 0.
			try {
				groupPage.index = Integer.parseInt((attr.getValue("page")));
			} catch (Exception e) {
				groupPage.index = 0;
			}

			groupPage.pageItem = new ArrayList<N3A3_PageItem>();
		} else if (localName.equalsIgnoreCase("item")) {

			// The item is only filled here and is added to the current page in endElement.
			item = new N3A3_PageItem();

			item.url_img = attr.getValue("default_img");
			item.type = attr.getValue("type");
			item.name = attr.getValue("name");
			item.video_id = attr.getValue("video_id");
			// Missing or non-numeric values become -1 here and for order and ui_style, but 0 for
			// point, new_index and index_count.
			try {
				item.video_type = Integer.parseInt(attr.getValue("video_type"));
			} catch (NumberFormatException e) {
				item.video_type = -1;
			}
			item.video_index = attr.getValue("video_index");
			item.category_id = attr.getValue("category_id");
			item.asset_id = attr.getValue("asset_id");

			// Float.parseFloat throws NullPointerException when the attribute is missing, and the
			// broad catch turns that into 0 as well.
			try {
				item.point = Float.parseFloat(attr.getValue("point"));

			} catch (Exception e) {
				item.point = 0;
			}

			try {
				item.new_index = Integer.parseInt(attr.getValue("new_index"));

			} catch (Exception e) {
				item.new_index = 0;
			}
			try {
				item.index_count = Integer.parseInt(attr
						.getValue("index_count"));
			} catch (Exception e) {
				item.index_count = 0;
			}
			item.cp_id = attr.getValue("cp_id");
			item.cp_name = attr.getValue("cp_name");

			try {
				item.order = Integer.parseInt(attr.getValue("order"));
			} catch (NumberFormatException e) {
				item.order = -1;
			}
			item.summary = attr.getValue("summary");
			item.action = attr.getValue("action");
			item.app_pkg = attr.getValue("app_pkg");
			item.url = attr.getValue("url");
			try {
				item.ui_style = Integer.parseInt(attr.getValue("ui_style"));
			} catch (NumberFormatException e) {
				item.ui_style = -1;
			}
			item.user_score = attr.getValue("user_score");
			item.nns_day = attr.getValue("nns_day");

			item.begin_time = attr.getValue("begin_time");
			item.time_len = attr.getValue("time_len");
			item.app_action = attr.getValue("app_action");
			item.data = attr.getValue("data");
			item.playbill_name = attr.getValue("playbill_name");
			item.data_name = attr.getValue("data_name");
			item.search_key = attr.getValue("search_key");
			item.started_time_len = attr.getValue("started_time_len");

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("item")) {
			// An item that closes while no page is open is not added anywhere. This covers an item
			// before the first page, or one between pages after groupPage has been cleared.
			if (groupPage != null && groupPage.pageItem != null) {
				groupPage.pageItem.add(item);
			}

		} else if (localName.equalsIgnoreCase("page")) {
			if (metaDataGroup != null && metaDataGroup.groupPage != null) {
				// A clone of the page is stored and the field is cleared, so the next page start
				// begins a fresh object.
				N3A3_GroupPage gp = (N3A3_GroupPage) groupPage.clone();
				metaDataGroup.groupPage.add(gp);
				groupPage = null;
			}

		} else if (localName.equalsIgnoreCase("group")) {
			if (rootInfos != null && rootInfos.metaData != null) {
				// The group object itself is added, and the next group start creates a new one, so
				// groups already stored stay unchanged.
				rootInfos.metaData.add(metaDataGroup);
			}
		}
	}

	public N3A3_RootInfos getRootInfos() {
		return rootInfos;
	}
}
