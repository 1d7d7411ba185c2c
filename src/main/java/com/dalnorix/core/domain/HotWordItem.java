/*
 * Describes one hot-search entry by id, name, pinyin and click count, together with a long time
 * value.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class HotWordItem implements Serializable{

	public String id;                   //影片ID
	public String name;                 //影片名称
	public String pinyin;               //拼音
	public int count;               //点击次数
	/**
	 * Kept as a long; this class does not fix its unit.
	 */
	public long time;  
	
	@Override
	public String toString() {
		return "HotWordItem [id=" + id + ", name=" + name + ", pinyin="
				+ pinyin + ", count=" + count + ", time=" + time + "]";
	}

}
