/*
 * A page number plus its items, with a clone that copies only the top level.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of an EPG group.
 */
public class N3A3_GroupPage implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	public int index;
	public ArrayList<N3A3_PageItem> pageItem;

	@Override
	public Object clone() {
		try {
			// A shallow copy: the clone shares the same pageItem list with the original. Because
			// the class implements Cloneable, the null branch is never reached.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "N3A3_GroupPage [index=" + index + ", pageItem=" + pageItem + "]";
	}
}
