/*
 * Plain holder that pairs an int state with a string id.
 */
package com.dalnorix.core.domain;

public class Collect {

	public int state;
	public String id;

	@Override
	public String toString() {
		return "Collect [state=" + state + ", id=" + id + "]";
	}
}
