/*
 * Stop-reply payload: inherits package id, response code and tips from RspData and adds a
 * played-time string, null until set.
 */
package com.tordefen.multiscreen.mid;

import java.io.Serializable;

public class PlayerStop extends RspData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String playedTime = null;

	public String getPlayedTime() {
		return playedTime;
	}

	public void setPlayedTime(String playedTime) {
		this.playedTime = playedTime;
	}

	@Override
	public String toString() {
		// Prints only playedTime, omitting inherited fields.
		return "PlayerStop [playedTime=" + playedTime + "]";
	}

}
