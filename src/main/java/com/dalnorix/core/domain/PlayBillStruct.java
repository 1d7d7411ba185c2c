/*
 * Holds one day's programme list together with three int values for a minimum, a maximum and a
 * default position.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayBillStruct implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String  day;
	/**
	 * These start at 0 explicitly, the same value Java would give them anyway, so an untouched
	 * instance reads as min 0, max 0, default 0.
	 */
	public int tsLimitMin = 0;
	public int tsLimitMax = 0;
	public int tsDefaultPos = 0;
	public ArrayList<PlayBillItem> arrPlayBill;
	@Override
	public String toString() {
		return "PlayBillStruct [day=" + day + ", tsLimitMin=" + tsLimitMin
				+ ", tsLimitMax=" + tsLimitMax + ", tsDefaultPos=" + tsDefaultPos
				+ ", arrPlayBill=" + arrPlayBill + "]";
	}

	
	
	
}
