/*
 * Result of a play request: the play URL, file type, status code and reason, plus begin time and
 * length for time-shifted VOD.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class PlayInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty string rather than null, so String methods work on it until something
	 * assigns null.
	 */
	public String playUrl="";  //播放地址
	
	
	public String fileType;		
	public int state;			//提交播放信息的结果																					 
	public String reason;	//异常时的原因											 
	public String type;    //运营状态
	public String begin_time; //vod时移播放时的开始时间
    public String time_len;  //vod时移播放时的时长
	@Override
	public String toString() {
		return "PlayInfo [播放地址playUrl=" + playUrl + ", fileType="
				+ fileType + ", state=" + state + ", reason=" + reason
				+ ", type=" + type + ", begin_time=" + begin_time + ", time_len="
				+ time_len + "]";
	}
	
   
	
	
}
