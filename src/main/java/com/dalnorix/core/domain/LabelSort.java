/*
 * Holds a label type name, a label id and an int label_count as public fields, with a fixed serial
 * version and a toString for logs.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class LabelSort implements Serializable
{

	private static final long serialVersionUID = 1L;
	public String  type_name;
	public String  label_id;
	public int label_count;
	@Override
	public String toString()
	{
		return "LabelSort [type_name=" + type_name + ", label_id=" + label_id
				+ ", label_count=" + label_count + "]";
	}
	
}
