package com.tordefen.multiscreen.data;

/**
 * Pull response carrying url and seekTime (the vedio element's attributes) as strings, null until
 * set.
 */
public class PlayerPullDataRsp extends RspPackageHead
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
