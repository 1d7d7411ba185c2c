/*
 * Builds a CategoryOtherInfo. A media_assets element fills the package id, name and images. A
 * category without a parent attribute becomes the current CategoryOtherItem, with an empty child
 * list. A category with a parent attribute becomes a child appended to that item's list. For
 * example, category id=1, then category id=2 parent=1, gives item 1 with children [2]. cInfo is
 * made once in the constructor, not per document, so reusing one handler keeps earlier values.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.CategoryOtherChildItem;
import com.dalnorix.core.domain.CategoryOtherInfo;
import com.dalnorix.core.domain.CategoryOtherItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetCategoryItemOtherHander  extends DefaultHandler{

	private CategoryOtherChildItem otherChildItem;
	private String parent = null;
	private CategoryOtherInfo cInfo;
	public GetCategoryItemOtherHander() {
		cInfo = new CategoryOtherInfo();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if (localName.equalsIgnoreCase("media_assets")) {
			cInfo.package_id = attr.getValue("id");
			cInfo.name = attr.getValue("name");
			cInfo.img = attr.getValue("img");
			cInfo.img1 = attr.getValue("img1");
			cInfo.img2 = attr.getValue("img2");
		}
		if (localName.equalsIgnoreCase("category")) {
			// The presence of parent decides the branch, not its value; parent="" still counts as
			// a child.
			parent = attr.getValue("parent");
			if (parent != null) {
				otherChildItem = new CategoryOtherChildItem();
				otherChildItem.id = attr.getValue("id");
				otherChildItem.name = attr.getValue("name");
				otherChildItem.parent = attr.getValue("parent");
				otherChildItem.ui_style = attr.getValue("ui_style");
				otherChildItem.virtual = attr.getValue("virtual");
				// Children seen before any parentless category are dropped, because there is no
				// list to hold them yet.
				if (cInfo.categoryOtherItem != null && cInfo.categoryOtherItem.cList != null) {
					cInfo.categoryOtherItem.cList.add(otherChildItem);
				}
			}
			else {
				// A second parentless category replaces the current item, and its earlier children
				// are no longer reachable from cInfo.
				cInfo.categoryOtherItem = new CategoryOtherItem();
				cInfo.categoryOtherItem.id = attr.getValue("id");
				cInfo.categoryOtherItem.name = attr.getValue("name");
				cInfo.categoryOtherItem.cList = new ArrayList<CategoryOtherChildItem>();
			}
		}
		super.startElement(uri, localName, qName, attr);
	}
	
	public CategoryOtherInfo getcInfo() {
		return cInfo;
	}
	
}
