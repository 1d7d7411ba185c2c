package com.dalnorix.core.domain;

import android.os.Handler;

/**
 * An image to download; the Bitmap comes back to handler as a Message with what = messageNumber.
 */
public class ImageTask {
	private String url;
	private Handler handler;
	private int messageNumber;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int getMessageNumber() {
		return messageNumber;
	}

	public void setMessageNumber(int messageNumber) {
		this.messageNumber = messageNumber;
	}
}
