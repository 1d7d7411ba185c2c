/*
 * Wraps one page of search results: the item count, the page count and the SearchListItem list.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchStruct implements Serializable
{
	public int item_num;
	public int count_pages;
	public ArrayList<SearchListItem> sItemList;

	@Override
	public String toString() {
		return "SearchStruct [item_num=" + item_num + ", count_pages="
				+ count_pages + ", sItemList=" + sItemList + "]";
	}
	
}
