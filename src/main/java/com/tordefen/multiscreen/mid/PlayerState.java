package com.tordefen.multiscreen.mid;

import java.io.Serializable;

public class PlayerState extends RspData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One of IMultiScreen's play states; playedTime is in seconds, as a string.
	 */
	private String playState = null;
	private String playedTime = null;

	public String getPlayState() {
		return playState;
	}

	public void setPlayState(String playState) {
		this.playState = playState;
	}

	public String getPlayedTime() {
		return playedTime;
	}

	public void setPlayedTime(String playedTime) {
		this.playedTime = playedTime;
	}

}
