/*
 * Plain result holder with an int state, a reason and two URL strings, all shown by toString.
 */
package com.dalnorix.core.domain;

public class CheckAuthorize {
	public int state;
	public String reason;
	public String bossUrl;
	public String bankUrl;
	@Override
	public String toString() {
		return "CheckAuthorize [state=" + state + ", reason=" + reason + ", bossUrl=" + bossUrl + ", bankUrl=" + bankUrl + "]";
	}	
}
