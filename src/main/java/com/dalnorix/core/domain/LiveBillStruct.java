/*
 * Groups live guide entries with a count and a timezone string; its toString labels the output
 * "PlayBillStruct", the same prefix PlayBillStruct uses.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveBillStruct implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int count_num;
	public String timezone;
	public ArrayList<LiveBillItem> arrPlayBill;
	@Override
	public String toString() {
		return "PlayBillStruct [count_num=" + count_num + ", timezone="
				+ timezone + ", arrPlayBill=" + arrPlayBill + "]";
	}

	
	
	
}
