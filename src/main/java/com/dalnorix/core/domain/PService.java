/*
 * A serializable package id, name and ex_url, all public and unchecked, with all three printed by
 * toString.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * 服务包
 */
public class PService implements Serializable {
	private static final long serialVersionUID = 1L;
	public String packet_id;
	public String packet_name;
	public String ex_url;

	@Override
	public String toString() {
		return "PService [packet_id=" + packet_id + ", packet_name=" + packet_name + ", ex_url=" + ex_url + "]";
	}
}
