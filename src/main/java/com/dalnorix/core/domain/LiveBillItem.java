/*
 * Describes one live programme-guide entry, with every value, time_len and can_play included,
 * stored as a String.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class LiveBillItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String  text;
	public String  video_id;
	public String  video_type;
	public String  day;
	public String  begin;
	public String  time_len;
	public String  can_play;
	public String  video_name;
	/**
	 * The output is labelled "PlayBillItem", so log lines from this class and from PlayBillItem
	 * start with the same name.
	 */
	@Override
	public String toString() {
		return "PlayBillItem [text=" + text + ", video_id=" + video_id
				+ ", video_type=" + video_type + ", day=" + day + ", begin="
				+ begin + ", time_len=" + time_len + ", can_play=" + can_play
				+", video_name=" + video_name
				+ "]";
	}
	

	

}
