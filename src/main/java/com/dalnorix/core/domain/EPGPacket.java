/*
 * Serializable bundle of three separate lists of PService, PMediaAssets and PTopic entries. Any of
 * the lists may be null, and toString prints such a list as null.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class EPGPacket implements Serializable {
	public ArrayList<PService> listServicePacket;
	public ArrayList<PMediaAssets> listMediaAssetsPacket;
	public ArrayList<PTopic> listTopicPacket;

	@Override
	public String toString() {
		return "EPGPacket [listServicePacket=" + listServicePacket
				+ ", listMediaAssetsPacket=" + listMediaAssetsPacket
				+ ", listTopicPacket=" + listTopicPacket + "]";
	}
}
