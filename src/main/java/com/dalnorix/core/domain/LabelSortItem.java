/*
 * One label entry holding id, name, an int click_count, source and type as public fields, printed
 * by toString for debugging.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class LabelSortItem implements Serializable
{

	public String id;
	public String name;
	public int click_count;
	public String source;
	public String type;
	@Override
	public String toString() {
		return "LabelSortItem [id=" + id + ", name=" + name + ", click_count="
				+ click_count + ", source=" + source + " ,type"+type+"]";
	}
	
	
}
