/*
 * A serializable package id and name, with both printed by toString.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * 信息包
 */
public class PTopic implements Serializable {
	private static final long serialVersionUID = 1L;
	public String packet_id;
	public String packet_name;

	@Override
	public String toString() {
		return "PTopic [packet_id=" + packet_id + ", packet_name=" + packet_name + "]";
	}
}
