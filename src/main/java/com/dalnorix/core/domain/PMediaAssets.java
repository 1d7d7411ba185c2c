/*
 * A serializable pair of a package id and its name, with both printed by toString.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * 媒资包
 */
public class PMediaAssets implements Serializable {
	private static final long serialVersionUID = 1L;
	public String packet_id;
	public String packet_name;

	@Override
	public String toString() {
		return "PMediaAssets [packet_id=" + packet_id + ", packet_name=" + packet_name + "]";
	}
}
