package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One episode of a video: its 0-based index and the qualities it is offered in.
 */
public class MediaIndex implements Serializable {
	private static final long serialVersionUID = 1L;
	public int index;
	public ArrayList<MediaInfo> mediaInfo;

	@Override
	public String toString() {
		return "MediaIndex [index=" + index + ", mediaInfo=" + mediaInfo + "]";
	}
}
