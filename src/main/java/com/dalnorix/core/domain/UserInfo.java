/*
 * Login result and account details: an int state and reason, two tokens, device and MAC ids, user
 * name, login id, user id and password.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class UserInfo implements Serializable
{

	public int state;
	public String reason;
	public String nn_token;
	public String web_token;
	public String device_id;
	public String mac_id;
	public String user_name;
	public String login_id;
	public String user_id;
	public String user_pw;
	@Override
	public String toString() {
		// Concatenates every field, user_pw included, into one string.
		return "UserInfo [state=" + state + ", reason=" + reason
				+ ", nn_token=" + nn_token + ", web_token=" + web_token
				+ ", device_id=" + device_id + ", mac_id=" + mac_id
				+ ", user_name=" + user_name + ", login_id=" + login_id
				+ ", user_id=" + user_id + ", user_pw=" + user_pw + "]";
	}
	
	
	
}
