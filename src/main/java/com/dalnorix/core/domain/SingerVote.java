/*
 * One singer vote entry with a picture, id, count and name; vote_num is a String and must be
 * parsed before it is used as a number.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class SingerVote implements Serializable
{
	public String vote_spic;
	public String vote_id;
	public String  vote_num;
	public String  vote_name;
	@Override
	public String toString() {
		return "SingerVote [vote_spic=" + vote_spic + ", vote_id=" + vote_id
				+ ", vote_num=" + vote_num + ", vote_name=" + vote_name + "]";
	}
	
	
	
}
