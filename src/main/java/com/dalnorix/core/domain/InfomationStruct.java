/*
 * Wraps a page of information entries with a total count and a page count; listInfomation stays
 * null until it is assigned.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class InfomationStruct implements Serializable
{

	public int count_num;
	public int count_page;
	public ArrayList<InfomationItem> listInfomation;
	
	@Override
	public String toString()
	{
		return "InfomationStruct [count_num=" + count_num + ", count_page="
				+ count_page + ", listInfomation=" + listInfomation + "]";
	}
	   
}
