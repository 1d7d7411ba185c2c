/*
 * Keeps a watch-history list of CollectListItem entries in memory and mirrors it to a serialized
 * file named TEMP_HISTORY under the temp path. init() reads that file only if it was written
 * within the last five minutes. Otherwise it asks the server through GlobalApiTask, and the reply
 * arrives on mHandler with what 17, which installs the list and saves it. Entries are matched by
 * video_id. Every change (updataHistoryObject, writeItem, the server reply) rewrites the whole
 * file through updataObject. Until one of these paths sets hisList it is null: reads then return
 * null and writeItem does nothing.
 */
package com.dalnorix.core.service;

import android.os.Handler;
import android.os.Message;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.utils.IOTools;
import com.dalnorix.core.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryManager{
	public static final String TAG= "HistoryManager";
	private static HistoryManager historyManager=null;
	private static final String  FILE_NAME="TEMP_HISTORY";
	/**
	 * Null until it is loaded from the file, filled by the server reply, or set by
	 * updataHistoryObject; the read and write methods check for null instead of creating the list.
	 */
	private List<CollectListItem> hisList = null;


	private HistoryManager(){

	}

	public static HistoryManager getInstance(){
		if(historyManager==null){
			historyManager = new HistoryManager();
		}
		return historyManager;
	}

	public void init(){
		Logger.i(TAG, "HistroyManager Init()");
		initHistroyByObject();
	}

	/**
	 * Stores a shallow copy, so later changes to the caller's list do not reach the cache, but the
	 * items themselves are shared. A null newList throws inside the try and is only logged,
	 * leaving hisList null.
	 */
	public synchronized void updataHistoryObject(ArrayList<CollectListItem> newList){
		try	{
			hisList = null;
			hisList = (List<CollectListItem>)newList.clone();
			updataObject();
		}catch (Exception e) {
			Logger.e(TAG,"updataHistoryObject 内存拷贝失败！！");
		}
	}

	/**
	 * Scans the list in order and returns the first item whose video_id equals videoID; a null
	 * videoID throws NullPointerException. Returns null both when nothing matches and when the
	 * list is not loaded.
	 */
	public CollectListItem readItem(String videoID){
		if(hisList!=null){
			for(CollectListItem cachedItem:hisList){
				if(videoID.equals(cachedItem.video_id)){
					Logger.i(TAG, "readItem 发现相同的缓存item:"+cachedItem);
					return cachedItem;
				}
			}
			Logger.d(TAG, "readItem 没有发现相同的缓存历史记录   videoId:"+videoID+", HASH:"+hisList.hashCode()+", 历史记录列表："+hisList.toString());
			return null;
		}else{
			Logger.e(TAG, "readItem HistroyLis == NULL!!");
			return null;
		}
	}

	/**
	 * An existing entry with the same video_id is removed and the new item appended, so the latest
	 * write sits at the end: with [A,B,C], writing B' gives [A,C,B']. There is no size limit here.
	 */
	public void writeItem(CollectListItem newItem) {
		if(hisList==null){
			Logger.e(TAG, "writeItem HistroyLis == NULL!!");
		}else{
			CollectListItem item = findHistory(newItem);
			if(item==null){
				Logger.i(TAG, "writeItem 未发现缓存item,加入一个新的Collect Item --> item:"+newItem);
				hisList.add(newItem);
				updataObject();
			}else{
				Logger.i(TAG, "writeItem 发现缓存item,移出原有item,加入一个新的Collect Item --> item:"+newItem);
				hisList.remove(item);
				hisList.add(newItem);
				updataObject();
			}
		}
	}

	/**
	 * Also returns false while the list is not loaded, because readItem returns null then.
	 */
	public boolean hasItem(CollectListItem newItem){
		CollectListItem item = findHistory(newItem);
		if(item==null){
			return false;
		}else{
			return true;
		}
	}

	private CollectListItem findHistory(CollectListItem newItem) {
		return readItem(newItem.video_id);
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
			Logger.e(TAG, "HistroyManager initHistroyByObject()  路径发现异常！");
			initHistoryByServer();
			return;
		}

		long currentTime = System.currentTimeMillis();
		//如果不在缓存时间内请求服务器
		if(!(currentTime >= file.lastModified() && currentTime - file.lastModified() <= 300000L)){
			Logger.e(TAG, "HistroyManager initHistroyByObject()  缓存过期,无效的缓存！");
			initHistoryByServer();
			return;
		}
		
		Object object = IOTools.readObject(file);
		Logger.i(TAG, "读取本地缓存播放记录  --> "+(object!=null?"object 不为空":"object 为空"));
		if(object == null){
			Logger.e(TAG, "initHistroyByObject 本地播放记录不存在- 开始网络请求逻辑！");
			initHistoryByServer();
		}else{
			try {
				// A stored object that is not a List throws ClassCastException here, which is only
				// logged; hisList stays null and no server request is made.
				hisList = (List<CollectListItem>) object;
				Logger.i(TAG, "initHistroyByObject 本地拉取播放记录完成！ hisList:"+hisList);
			} catch (Exception e) {
				Logger.e(TAG, "initHistroyByObject 本地播放记录类型转换异常！！");
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
	 * getInstance must first be called on a thread that has one (such as the main thread).
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 17:
				if(msg.obj!=null){
					// The reply object becomes the list directly, without a copy; a null obj
					// leaves hisList unchanged.
					hisList = (ArrayList<CollectListItem>)msg.obj;
					updataObject();
				}
				break;
				default:
					break;
			}
		};
	};

	private void initHistoryByServer() {
		Logger.i(TAG, "initHistoryByServer() 从服务器拉取记录！");
		// The request is asynchronous, so hisList stays null until mHandler receives the reply
		// with what 17.
		GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, 17);
	}

	/**
	 * Deletes the old file, then writes the whole list. Callers reach this only after hisList is
	 * set, since the log line dereferences it.
	 */
	private void updataObject() {
		File file = new File(GlobalEnv.getInstance().getTempPath() + File.separator + FILE_NAME);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
		Logger.i(TAG, "将历史记录写入文件   - 最新历史记录HASH码 :" + hisList.hashCode()+", hisList:"+hisList.toString());
		IOTools.writeObject(file, hisList);
	}


}
