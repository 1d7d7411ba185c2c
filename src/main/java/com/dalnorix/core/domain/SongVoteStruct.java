/*
 * Same shape as SingerVoteStruct but holds SongVote entries; the three time values are Strings.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SongVoteStruct implements Serializable
{
	public String gap_time;
	public String end_time;
	public String star_time;
	public ArrayList<SongVote> songVotes;
	@Override
	public String toString() {
		return "SongVoteStruct [gap_time=" + gap_time + ", end_time="
				+ end_time + ", star_time=" + star_time + ", songVotes="
				+ songVotes + "]";
	}
	

  
}
