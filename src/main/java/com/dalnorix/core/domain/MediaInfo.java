package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * One quality of an episode: HD, STD or LOW.
 */
public class MediaInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String type;

	@Override
	public String toString() {
		return "MediaInfo [type=" + type + "]";
	}
}
