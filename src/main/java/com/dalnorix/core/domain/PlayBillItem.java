/*
 * One programme-guide entry with a description, a start value, three image URLs and a summary.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class PlayBillItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String  desc;
	/**
	 * Unlike LiveBillItem, timeLen and can_play are ints here and read 0 when never set.
	 */
	public int timeLen;
	public String  begin;
	public String  img_big;
	public String  img_normal;
	public String  img_small;
	public int can_play;
	public String summary;
	@Override
	public String toString() {
		return "PlayBillItem [desc=" + desc + ", timeLen=" + timeLen
				+ ", begin=" + begin + ", img_big=" + img_big
				+ ", img_normal=" + img_normal + ", img_small=" + img_small
				+ ", can_play=" + can_play + ", summary=" + summary + "]";
	}
	
	
	
}
