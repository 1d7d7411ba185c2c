/*
 * Serializable wrapper for one seek time string; the value is null until set, is stored without
 * parsing, and is printed as given.
 */
package com.tordefen.multiscreen.mid;

import java.io.Serializable;

public class SeekTime implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Seconds, as a string.
	 */
	private String seekTime = null;

	public String getSeekTime() {
		return seekTime;
	}

	public void setSeekTime(String seekTime) {
		this.seekTime = seekTime;
	}

	@Override
	public String toString() {
		return "SeekTime [seekTime=" + seekTime + "]";
	}

}
