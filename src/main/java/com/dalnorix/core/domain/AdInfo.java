/*
 * Serializable ad record that joins an ad id, a video id with its file URL, and the image settings
 * held in AdImageLis. toString prints all four.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * 广告类型
 * 
 */
public class AdInfo implements Serializable {

	public String adId;
	public String adByVideoId; /* 视频id。 */
	public String adByVideoURL;/* 视频文件地址。 */

	public AdImageLis adImageLis;
	@Override
	public String toString() {
		return "AdInfo [adId=" + adId + ", adByVideoId=" + adByVideoId + ", adByVideoURL=" + adByVideoURL + ", adImageLis=" + adImageLis + "]";
	}
}
