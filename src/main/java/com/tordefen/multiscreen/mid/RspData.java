/*
 * Shared reply body for player responses: package id starts at 0, response code and tip text stay
 * null until set; PlayerStop extends it to add data.
 */
package com.tordefen.multiscreen.mid;

import java.io.Serializable;

public class RspData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pkgId = 0;
	private String rspCode = null;
	private String rspTips = null;

	public int getPkgId() {
		return pkgId;
	}

	public void setPkgId(int pkgId) {
		this.pkgId = pkgId;
	}

	public String getRspCode() {
		return rspCode;
	}

	public void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}

	public String getRspTips() {
		return rspTips;
	}

	public void setRspTips(String rspTips) {
		this.rspTips = rspTips;
	}

}
