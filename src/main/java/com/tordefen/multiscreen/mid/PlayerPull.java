/*
 * Serializable pull result that adds a url and a seek time, both nullable strings stored
 * unchecked, to what RspData holds; toString prints only these two fields.
 */
package com.tordefen.multiscreen.mid;

import java.io.Serializable;

public class PlayerPull extends RspData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url = null;
	private String seekTime = null;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSeekTime() {
		return seekTime;
	}

	public void setSeekTime(String seekTime) {
		this.seekTime = seekTime;
	}

	@Override
	public String toString() {
		return "PlayerPull [url=" + url + ", seekTime=" + seekTime + "]";
	}

}
