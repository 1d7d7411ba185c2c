/*
 * Pairs a URL string with an int mode and does not implement Serializable.
 */
package com.dalnorix.core.domain;

public class N1A_MainURL
{
	public String url;
	public int mode;

	@Override
	public String toString()
	{
		return "N1A_MainURL [mode=" + mode + ", url=" + url + "]";
	}

}
