/*
 * Serializable holder for a single key name; the value is null until set and is stored and printed
 * without any check.
 */
package com.tordefen.multiscreen.mid;

import java.io.Serializable;

public class IrKey implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key's name, e.g. "KEYCODE_BACK".
	 */
	private String keyValue = null;

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	@Override
	public String toString() {
		return "IrKey [keyValue=" + keyValue + "]";
	}

}
