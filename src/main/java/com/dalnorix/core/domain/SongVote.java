/*
 * One song vote entry, with id, count, singer and name all stored as Strings.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class SongVote  implements Serializable
{
	public String vote_id;
	public String vote_num;
	public String vote_singer;
	public String vote_name;
	@Override
	public String toString() {
		// Appends getClass(), the identity hashCode and Object.toString, so two instances with
		// equal fields can still print differently.
		return "SongVote [vote_id=" + vote_id + ", vote_num=" + vote_num
				+ ", vote_singer=" + vote_singer + ", vote_name=" + vote_name
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
	

}
