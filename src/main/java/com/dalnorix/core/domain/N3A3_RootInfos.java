/*
 * Holds lettered URL fields and a list of N3A3_MetaDataGroup entries, all public and null until
 * set.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class N3A3_RootInfos implements Serializable
{
	public String  url_n3_a_a;
	public String  url_n3_a_b;
	public String  url_n3_a_c;
	public String  url_n3_a_d;
	public String  url_n3_a_e;
	public String  url_n3_a_g;
	public String  url_n3_a_h;
	public String  url_n3_a_i;
	public ArrayList<N3A3_MetaDataGroup> metaData;
	@Override
	public String toString() {
		// Prints url_n3_a_a through url_n3_a_h and metaData, but not url_n3_a_i.
		return "N3A3_RootInfos [url_n3_a_a=" + url_n3_a_a + ", url_n3_a_b="
				+ url_n3_a_b + ", url_n3_a_c=" + url_n3_a_c + ", url_n3_a_d="
				+ url_n3_a_d + ", url_n3_a_e=" + url_n3_a_e + ", url_n3_a_g="
				+ url_n3_a_g + ", url_n3_a_h=" + url_n3_a_h + ", metaData="
				+ metaData + "]";
	}
	
	
	
}
