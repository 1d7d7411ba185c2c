/*
 * Serializable ad poster region. It holds an id, a name and a shape type, a box given both as
 * absolute x, y, w, h and as x_percent through h_percent values, an event string, and int timing
 * in beginTime and aliveTime. toString labels the output AdPoster.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AdPosterInfo implements Serializable {
	public String adPosterId;
	public String name;
	public String sharpType;
	public float x;
	public float y;
	public float w;
	public float h;
	public float x_percent;
	public float y_percent;
	public float w_percent;
	public float h_percent;
	public String event;
	public int beginTime;
	public int aliveTime;

	@Override
	public String toString() {
		return "AdPoster [id=" + adPosterId + ", name=" + name + ", sharpType="
				+ sharpType + ", x=" + x + ", y=" + y + ", w=" + w + ", h=" + h
				+ ", x_percent=" + x_percent + ", y_percent=" + y_percent
				+ ", w_percent=" + w_percent + ", h_percent=" + h_percent
				+ ", event=" + event + ", beginTime=" + beginTime
				+ ", aliveTime=" + aliveTime + "]";
	}
}
