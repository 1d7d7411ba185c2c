/*
 * Holds a singer vote round's gap, end and start times as Strings, together with its list of
 * SingerVote entries.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SingerVoteStruct implements Serializable
{

	public String gap_time;
	public String end_time;
	public String star_time;
	public ArrayList<SingerVote> singerVotes;
	@Override
	public String toString() {
		return "SingerVoteStruct [gap_time=" + gap_time + ", end_time="
				+ end_time + ", star_time=" + star_time + ", singerVotes="
				+ singerVotes + "]";
	}
	
	
}
