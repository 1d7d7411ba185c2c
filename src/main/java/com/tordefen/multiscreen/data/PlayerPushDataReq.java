package com.tordefen.multiscreen.data;

/**
 * Push request; url and seekTime (the video element's attributes) are kept as strings, null by
 * default.
 */
public class PlayerPushDataReq extends PackageHead
{
	private static final long serialVersionUID = 1L;

	private String url=null;

	private String seekTime=null;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSeekTime() {
		return seekTime;
	}

	public void setSeekTime(String seekTime) {
		this.seekTime = seekTime;
	}
}
