/*
 * Plain data holder that pairs a name with a list of CollectListItem entries.
 */
package com.dalnorix.model;

import com.dalnorix.core.domain.CollectListItem;

import java.util.ArrayList;

public class TypeListItem {

	public String name;
	public ArrayList<CollectListItem> collectListItems;

}
