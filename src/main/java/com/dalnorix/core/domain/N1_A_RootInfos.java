/*
 * Holds a set of URL strings, each in its own named field, plus a list of key/value Parameter
 * entries; every field is public and starts as null.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class N1_A_RootInfos implements Serializable
{
	public String url_n2_a;
	public String url_n3_a;
	public String url_n3_a_2;
	public String url_n3_a_3;
	public String url_n301_a;
	public String url_n7_a;
	public String url_n8_a;
	public String url_n12_a;
	public String url_n20_a;
	public String url_n21_a;
	public String url_n200_a;
	public String url_n201_a;
	public String url_n100_a;
	public String url_n24_a;
	public String url_n260_a;
	public String url_n302_a;
	/**
	 * The pairs stay in list order, so duplicate keys are not merged and any lookup by key has to
	 * scan the list.
	 */
	public ArrayList<Parameter> parameters;
	@Override
	public String toString() {
		// Each URL is wrapped in single quotes, so a null field prints as 'null', and the list
		// prints through Parameter.toString.
		return "N1_A_RootInfos{" +
				"url_n2_a='" + url_n2_a + '\'' +
				", url_n3_a='" + url_n3_a + '\'' +
				", url_n3_a_2='" + url_n3_a_2 + '\'' +
				", url_n3_a_3='" + url_n3_a_3 + '\'' +
				", url_n301_a='" + url_n301_a + '\'' +
				", url_n7_a='" + url_n7_a + '\'' +
				", url_n8_a='" + url_n8_a + '\'' +
				", url_n12_a='" + url_n12_a + '\'' +
				", url_n20_a='" + url_n20_a + '\'' +
				", url_n21_a='" + url_n21_a + '\'' +
				", url_n200_a='" + url_n200_a + '\'' +
				", url_n201_a='" + url_n201_a + '\'' +
				", url_n100_a='" + url_n100_a + '\'' +
				", url_n24_a='" + url_n24_a + '\'' +
				", url_n260_a='" + url_n260_a + '\'' +
				", url_n302_a='" + url_n302_a + '\'' +
				", parameters=" + parameters +
				'}';
	}
}
