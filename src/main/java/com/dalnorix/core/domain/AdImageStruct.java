/*
 * Serializable holder for a single image URL, kept in AdImageUrl.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * 广告图片数据
 * 
 */
public class AdImageStruct implements Serializable {

	/**
	 * Pinned to 1, so the serialized form does not depend on a computed UID.
	 */
	private static final long serialVersionUID = 1L;
	public String AdImageUrl;

	@Override
	public String toString() {
		return "AdImageStruct [AdImageUrl=" + AdImageUrl + "]";
	}
}
