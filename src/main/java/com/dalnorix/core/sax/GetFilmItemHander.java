/*
 * Collects film entries from a SAX stream into a FilmItemStruct. An item_list element supplies the
 * total count and page count, and each item element becomes a FilmItem that is added to filmList
 * as soon as its start tag is read. startDocument creates a fresh result for each parse, and
 * getFilmItem returns it afterwards.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmItemStruct;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetFilmItemHander extends DefaultHandler {
	private FilmItemStruct filmItem;
	private FilmItem fItem;

	@Override
	public void startDocument() throws SAXException {
		filmItem = new FilmItemStruct();
		filmItem.filmList = new ArrayList<FilmItem>();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {

		if (localName.equalsIgnoreCase("item_list")) {
			// Integer.valueOf throws NumberFormatException on a missing attribute, so an absent
			// count_num or count_pages gives 0.
			try {
				filmItem.film_num = Integer.valueOf(attr.getValue("count_num"));
			} catch (NumberFormatException e) {
				filmItem.film_num = 0;
			}

			try {
				filmItem.page_size = Integer.valueOf(attr
						.getValue("count_pages"));
			} catch (NumberFormatException e) {
				filmItem.page_size = 0;
			}
		}

		if (localName.equalsIgnoreCase("item")) {
			fItem = new FilmItem();
			fItem.package_id = attr.getValue("media_assets_id");
			fItem.category_id = attr.getValue("category_id");
			fItem.item_id = attr.getValue("id");
			fItem.film_name = attr.getValue("name");
			fItem.big_img_url = attr.getValue("img_big");
			fItem.normal_img_url = attr.getValue("img_normal");
			fItem.small_img_url = attr.getValue("img_small");
			fItem.video_img_h = attr.getValue("img_h");
			fItem.video_img_v = attr.getValue("img_v");
			fItem.video_img_s = attr.getValue("img_s");

			// Integer fields fall back to -1 when missing or non-numeric, so play_count="n/a"
			// gives -1.
			try {
				fItem.new_index = Integer.valueOf(attr.getValue("new_index"));
			} catch (NumberFormatException e) {
				fItem.new_index = -1;
			}

			try {
				fItem.index_count = Integer.valueOf(attr
						.getValue("index_count"));
			} catch (NumberFormatException e) {
				fItem.index_count = -1;
			}

			fItem.desc = attr.getValue("desc");
			fItem.video_id = attr.getValue("video_id");
			fItem.play_desc = attr.getValue("playbill_name");

			try {
				fItem.video_type = Integer
						.valueOf(attr.getValue("video_type"));
			} catch (NumberFormatException e) {
				fItem.video_type = -1;
			}

			try {
				fItem.play_count = Integer.valueOf(attr.getValue("play_count"));
			} catch (NumberFormatException e) {
				fItem.play_count = -1;
			}

			try {
				fItem.time_len = Integer.valueOf(attr.getValue("view_len"));
			} catch (NumberFormatException e) {
				fItem.time_len = -1;
			}

			// The float fields fall back to 0 instead. The broad catch also covers the
			// NullPointerException that Float parsing throws when the attribute is missing.
			try {
				fItem.user_score = Float.parseFloat(attr
						.getValue("user_score"));
			} catch (Exception e) {
				fItem.user_score = 0f;
			}
			try {
				fItem.point = Float.valueOf(attr.getValue("point"));
			} catch (Exception e) {
				fItem.point = 0f;
			}

			// The entry is added at its start tag, so no endElement is needed and anything nested
			// inside the item has no effect on it.
			filmItem.filmList.add(fItem);
		}

		super.startElement(uri, localName, qName, attr);
	}

	public FilmItemStruct getFilmItem() {
		return filmItem;
	}
}
