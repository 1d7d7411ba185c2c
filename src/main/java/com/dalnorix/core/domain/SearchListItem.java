/*
 * A serializable search result holding a name, an image field and a score. user_score is a boxed
 * Float, so it can be null.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class SearchListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String video_img_v;
	public Float user_score;

	@Override
	public String toString() {
		return "SearchListItem [name=" + name + ", video_img_v=" + video_img_v + ", user_score=" + user_score + "]";
	}
}
