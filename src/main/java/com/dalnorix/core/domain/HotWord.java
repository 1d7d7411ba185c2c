/*
 * Groups hot-search entries with a count; unlike HotWordItem, it does not implement Serializable.
 */
package com.dalnorix.core.domain;

import java.util.ArrayList;

public class HotWord
{

	public int count;
	public ArrayList<HotWordItem> hotWordItems;

	@Override
	public String toString() {
		return "HotWord [count=" + count + ", hotWordItems=" + hotWordItems
				+ "]";
	}
	
}
