/*
 * Keeps up to six recent search terms (HotWordItem, matched by name) in memory and in a serialized
 * file named SEARCH_HISTORY under the temp path. init() loads that file only if it is at most 24
 * hours old. There is no server fallback, so the list stays null until the first writeItem creates
 * it. writeItem stamps the item with the current time and moves a repeated name to the end. It
 * evicts the oldest entries from the front only when adding a new name. Each change, including
 * DeletAllItem, rewrites the file through updataObject. getSearchHistroyList hands out a shallow
 * copy rather than the live list.
 */
package com.dalnorix.core.service;

import com.dalnorix.core.domain.HotWordItem;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.utils.IOTools;
import com.dalnorix.core.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class SearchHistoryManager {
	public static final String TAG= SearchHistoryManager.class.getSimpleName();
	/**
	 * Both this field and the constructor are public, so instances other than the one from
	 * getInstance can exist, each with its own list but the same file.
	 */
	public static SearchHistoryManager searchhistoryManager=null;
	private static final String  FILE_NAME="SEARCH_HISTORY";
	/**
	 * Applied only when a new name is added; replacing an existing name keeps the size unchanged.
	 */
	private final int MAX_SIZE_OF_HISTORY_LIST=6;
	private ArrayList<HotWordItem> searchhistoryList = null;


	public SearchHistoryManager(){

	}

	public static SearchHistoryManager getInstance(){
		if(searchhistoryManager==null){
			searchhistoryManager = new SearchHistoryManager();
		}
		return searchhistoryManager;
	}

	public void init(){
		initHistroyByObject();
	}

	public void writeItem(HotWordItem newItem) {
		// The time is set before the lookup, so the stored entry is always newItem carrying the
		// current time, even when it replaces an older entry with the same name.
		newItem.time = System.currentTimeMillis();
		if(searchhistoryList==null){
			Logger.i(TAG, "writeItem searchhistoryList == NULL!!");
			searchhistoryList = new ArrayList<HotWordItem>();
			searchhistoryList.add(newItem);
			Logger.i(TAG,"writeItem searchhistoryList == "+searchhistoryList.toString());
			updataObject();
		}else{
			HotWordItem item = findHotWord(newItem);
			if(item==null){
				Logger.i(TAG, "writeItem 未发现历史item,加入一个新的HotWordItem --> item:"+newItem);
				//保证本地数据缓存不会无限大
				while(searchhistoryList.size() >= MAX_SIZE_OF_HISTORY_LIST){
					searchhistoryList.remove(0);
				}
				searchhistoryList.add(newItem);
				updataObject();
			}else{
				Logger.i(TAG, "writeItem 发现历史item,移出原有item,加入一个新的HotWordItem --> item:"+newItem);
				// A repeated name is moved to the end as the new item: with [a,b,c], writing b
				// gives [a,c,b].
				searchhistoryList.remove(item);
				searchhistoryList.add(newItem);
				updataObject();
			}
		}
	}

	public ArrayList<HotWordItem> getSearchHistroyList(){
		if(searchhistoryList==null){
			return null;
		}else{
			try {
				// The copy lets callers reorder or clear their list without touching the stored
				// one, but the HotWordItem objects are shared.
				return (ArrayList<HotWordItem>)searchhistoryList.clone();
			} catch (Exception e) {
				return null;
			}
		}
	}

	public boolean hasItem(HotWordItem newItem){
		if(searchhistoryList==null){
			return false;
		}else{
			HotWordItem item = findHotWord(newItem);
			if(item==null){
				return false;
			}else{
				return true;
			}
		}
	}

	/**
	 * When the list is null, updataObject only deletes the file, because it writes nothing for a
	 * null list; otherwise the file is rewritten holding an empty list.
	 */
	public void DeletAllItem(){
		if(searchhistoryList==null){
			updataObject();
		}else{
			searchhistoryList.clear();
			Logger.e("SS", "  manager  里面的searchhistoryList=== "+searchhistoryList.toString());
			updataObject();
		}
	}

	private HotWordItem findHotWord(HotWordItem newItem) {
		return readItem(newItem.name);
	}


	/**
	 * Returns the first item whose name equals hotwoedId; a null hotwoedId throws
	 * NullPointerException once the list exists.
	 */
	private HotWordItem readItem(String hotwoedId){
		if(searchhistoryList!=null){
			for(HotWordItem cachedItem:searchhistoryList){
				if(hotwoedId.equals(cachedItem.name)){
					Logger.i(TAG, "readItem 发现相同的缓存item:"+cachedItem);
					return cachedItem;
				}
			}
			Logger.d(TAG, "readItem 没有发现相同的缓存搜索记录   hotwoedId:"+hotwoedId+", HASH:"+searchhistoryList.hashCode()+", 历史记录列表："+searchhistoryList.toString());
			return null;
		}else{
			return null;
		}
	}

	/*
	 ********************************************************************************************
	 ***
	 ***	本地缓存相关 api
	 ***
	 ********************************************************************************************
	 */

	private void initHistroyByObject(){
		File file = new File(GlobalEnv.getInstance().getTempPath() + File.separator + FILE_NAME);
		if (file == null || !file.exists() || !file.isFile()) {
			Logger.e(TAG, "SearchHistoryManager initHistroyByObject()  路径发现异常！");
			return;
		}
		long currentTime = System.currentTimeMillis();
		
		//超出缓存有效期则不读取本地缓存
		if(!(currentTime >= file.lastModified() && currentTime - file.lastModified() <= 86400000L)){
			Logger.e(TAG, "SearchHistoryManager initHistroyByObject()  缓存过期,无效的缓存！");
			return;
		}
		Object object = IOTools.readObject(file);
		Logger.i(TAG, "读取本地缓存搜索历史记录  --> "+(object!=null?"object 不为空":"object 为空"));
		if(object == null){
			Logger.e(TAG, "initHistroyByObject 本地搜索历史记录不存在！");
		}else{
			try {
				// An object that is not an ArrayList throws ClassCastException, which is only
				// logged, leaving the list null.
				searchhistoryList = (ArrayList<HotWordItem>) object;
				Logger.i(TAG, "initHistroyByObject 本地拉取搜索历史记录完成！ hisList:"+searchhistoryList.toString());
			} catch (Exception e) {
				Logger.e(TAG, "initHistroyByObject 本地搜索历史记录类型转换异常！！");
			}
		}
	}

	/**
	 * Deletes first, so a null list leaves no file at all.
	 */
	private void updataObject() {
		File file = new File(GlobalEnv.getInstance().getTempPath() + File.separator + FILE_NAME);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
		if(searchhistoryList!=null){
			Logger.i(TAG, "将搜索历史记录写入文件   - 最新搜索历史记录HASH码 :" + searchhistoryList.hashCode()+", hotWordList:" + searchhistoryList.toString());
			IOTools.writeObject(file, searchhistoryList);
		}
	}
}
