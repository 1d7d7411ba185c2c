/*
 * A plain bean of six string fields with unchecked getters and setters; any field the reply leaves
 * out stays null.
 */
package com.dalnorix.core.domain;

/**
 * Reply of the n301 user calls: state "0" is success, reason tells why not.
 */
public class GetMessageMobli {
	private String state;
	private String reason;
	private String sms_code_id;
	private String id;
	private String name;
	private String token;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getSms_code_id() {
		return sms_code_id;
	}

	public void setSms_code_id(String sms_code_id) {
		this.sms_code_id = sms_code_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		// Lists every field except token.
		return "GetMessageMobli [state=" + state + ", reason=" + reason + ", sms_code_id=" + sms_code_id
				+ ", id=" + id + ", name=" + name + "]";
	}
}
