/*
 * Carries one information entry as public fields: text, image, link, source, author, date, keyword
 * and the related media item, with a toString for logging.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class InfomationItem implements Serializable
{
	
	public String id;               //资讯Id
	public String title;            //资讯的Title
	public String subtitle;         //资讯的collum
	public String img;              //资讯中的图片
	public String summary;          //资讯中的剧情介绍
	/**
	 * An int code whose meaning is decided by the code that reads it; link_url holds the target
	 * itself.
	 */
	public int link_type;           //资讯链接类型
	public String link_url;         //资讯链接地址
	/**
	 * Kept as a String, not a number, so it must be parsed before any arithmetic.
	 */
	public String click;            //资讯的点击次数标示
	public String source;           //资讯来源
	public String author;           //资讯编辑人
	public String date;             //资讯发布时间
	public String keyword;          //资讯中的关键字，用于扩展
	/**
	 * video_id and video_type together identify the linked media entry; video_type is an int here,
	 * while LiveBillItem stores its video_type as a String.
	 */
	public String video_id;         //资讯中关联媒资的影片Id
	public int video_type;          //资讯中关联媒资的影片类型

	@Override
	public String toString() 
	{
		return "InfomationItem [id=" + id + ", title=" + title + ", subtitle="
				+ subtitle + ", img=" + img + ", summary=" + summary
				+ ", link_type=" + link_type + ", link_url=" + link_url
				+ ", click=" + click + ", source=" + source + ", author="
				+ author + ", date=" + date + ", keyword=" + keyword
				+ ", video_id=" + video_id + ", video_type=" + video_type + "]";
	}
	
}
