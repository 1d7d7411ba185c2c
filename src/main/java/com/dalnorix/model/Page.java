package com.dalnorix.model;

import com.dalnorix.core.domain.N3A3_PageItem;

import java.util.ArrayList;

/**
 * One home-page block: type 1 = grid of items, 2 = carousel; videoList names the list its "more" opens.
 */
public class Page {
	private int type;
	private String name;
	private ArrayList<N3A3_PageItem> n3a3_PageItems;
	private VideoList videoList;

	public static class VideoList {
		private String category_id;
		private String asset_id;

		public String getCategory_id() {
			return category_id;
		}

		public String getAsset_id() {
			return asset_id;
		}
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public ArrayList<N3A3_PageItem> getN3a3_PageItems() {
		return n3a3_PageItems;
	}

	public VideoList getVideoList() {
		return videoList;
	}
}
