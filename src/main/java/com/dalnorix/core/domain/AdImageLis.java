package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 素材参数
 * 
 */
public class AdImageLis implements Serializable {
	/**
	 * interval属性：为图片素材播放切换时间，scale属性:图片素材播放时是否符合屏幕 否 false 是 true alpha属性:图片素材播放时透明度
	 * 1-10的整形
	 * 
	 * interval,alpha,scale 属性要注意没有的情况，就是值为空 ACTION_STATIC 1、读取adImageUrl，为展示页图片地址，读取alpha.
	 * 2、alpha为展示页透明度，为1-10的int类型. ACTION_SLIDE 1、读取interval，值为int类型，图片播放切换间隔。
	 * 2、读取adImageUrl，为展示页图片地址，读取alpha.
	 * 3、alpha为展示页透明度，为1-10的int类型.
	 */
	public static final String ACTION_STATIC = "static";
	public static final String ACTION_SLIDE = "slide";

	public String action;
	/**
	 * Unset int fields stay 0, so 0 also covers a missing interval, alpha or scale; otherwise
	 * alpha ranges from 1 to 10.
	 */
	public int interval;
	public int alpha;
	public int scale;
	public ArrayList<String> imgUrlLis;

	@Override
	public String toString() {
		return "AdImageLis [action=" + action + ", interval=" + interval + ", alpha=" + alpha + ", scale=" + scale
				+ ", imgUrlLis=" + imgUrlLis + "]";
	}
}
