package com.dalnorix.core.logic;

import android.content.Context;
import android.text.TextUtils;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.utils.IOTools;
import com.dalnorix.core.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The current user's Collect (favourites), Play records and Catch (followed series) lists. A
 * logged-in user's lists come from the server (refreshXxx); a guest's play records live in a file
 * (PLAY_RECORD under the config path). addPlayRecordLocal keeps what this device played in this run.
 */
public class UserCPLLogic {
	private static final String TAG = "UserCPLLogic";
	private static final String PLAY_RECORD_FILE = "PLAY_RECORD";
	private static UserCPLLogic instance = null;

	private List<CollectListItem> playRecordList;
	private List<CollectListItem> collectList;
	private List<CollectListItem> catchList;
	private final List<CollectListItem> localPlayRecords = new ArrayList<CollectListItem>();
	private boolean playRecordReady = false;
	private boolean collectReady = false;
	private boolean catchReady = false;

	public static synchronized UserCPLLogic getInstance() {
		if (instance == null) {
			instance = new UserCPLLogic();
		}
		return instance;
	}

	public static boolean isInstanced() {
		return instance != null;
	}

	public void init(Context context) {
	}

	public synchronized void unInit() {
		playRecordList = null;
		collectList = null;
		catchList = null;
		localPlayRecords.clear();
		playRecordReady = collectReady = catchReady = false;
		instance = null;
	}

	/**
	 * A user logged in: the previous lists are no longer theirs and are fetched again.
	 */
	public synchronized void userLogin() {
		playRecordList = null;
		collectList = null;
		catchList = null;
		playRecordReady = collectReady = catchReady = false;
	}

	/**
	 * Back to a guest: no favourites or followed series; play records come from the file.
	 */
	public synchronized void userLogout() {
		userLogin();
	}

	private File playRecordFile() {
		return new File(GlobalEnv.getInstance().getConfigPath(), PLAY_RECORD_FILE);
	}

	private boolean isGuest() {
		return !GlobalLogic.getInstance().isUserLoginedByUserId();
	}

	private void savePlayRecordFile() {
		if (isGuest() && playRecordList != null) {
			IOTools.writeObject(playRecordFile(), new ArrayList<CollectListItem>(playRecordList));
		}
	}

	/**
	 * The guest's play records from the file (empty when there is none).
	 */
	@SuppressWarnings("unchecked")
	public synchronized void refreshPlayRecordListByFile() {
		Object object = IOTools.readObject(playRecordFile());
		playRecordList = object instanceof List ? (List<CollectListItem>) object : new ArrayList<CollectListItem>();
		playRecordReady = true;
		Logger.i(TAG, "refreshPlayRecordListByFile size:" + playRecordList.size());
	}

	public synchronized void refreshPlayRecordList(List<CollectListItem> list) {
		playRecordList = list == null ? new ArrayList<CollectListItem>() : new ArrayList<CollectListItem>(list);
		playRecordReady = true;
	}

	public synchronized void refreshCollectList(List<CollectListItem> list) {
		collectList = list == null ? new ArrayList<CollectListItem>() : new ArrayList<CollectListItem>(list);
		collectReady = true;
	}

	public synchronized void refreshCatchList(List<CollectListItem> list) {
		catchList = list == null ? new ArrayList<CollectListItem>() : new ArrayList<CollectListItem>(list);
		catchReady = true;
	}

	public List<CollectListItem> getPlayRecordList() {
		return playRecordList;
	}

	public List<CollectListItem> getCollectList() {
		return collectList;
	}

	public List<CollectListItem> getCatchRecordList() {
		return catchList;
	}

	public boolean isPlayRecordListReady() {
		return playRecordReady && playRecordList != null;
	}

	public boolean isCollectListReady() {
		return collectReady && collectList != null;
	}

	public boolean isCatchListReady() {
		return catchReady && catchList != null;
	}

	/**
	 * The server's play records changed: the next reader fetches them again.
	 */
	public synchronized void dirtyPlayRecordList() {
		playRecordReady = false;
	}

	private static CollectListItem findByVideoId(List<CollectListItem> list, String videoId) {
		if (list != null && videoId != null) {
			for (CollectListItem item : list) {
				if (videoId.equals(item.video_id)) {
					return item;
				}
			}
		}
		return null;
	}

	private static boolean removeById(List<CollectListItem> list, String id) {
		if (list != null && !TextUtils.isEmpty(id)) {
			for (int i = 0; i < list.size(); i++) {
				if (id.equals(list.get(i).id)) {
					list.remove(i);
					return true;
				}
			}
		}
		return false;
	}

	public synchronized boolean isCollectExists(String videoId) {
		return findByVideoId(collectList, videoId) != null;
	}

	public synchronized boolean isCatchExists(String videoId) {
		return findByVideoId(catchList, videoId) != null;
	}

	public synchronized String getCollectId(String videoId) {
		CollectListItem item = findByVideoId(collectList, videoId);
		return item == null ? null : item.id;
	}

	public synchronized String findCatchRecordIdbyVideoId(String videoId) {
		CollectListItem item = findByVideoId(catchList, videoId);
		return item == null ? null : item.id;
	}

	public synchronized String findPlayRecordIdbyVideoId(String videoId) {
		if (playRecordList == null && isGuest()) {
			refreshPlayRecordListByFile();
		}
		CollectListItem item = findByVideoId(playRecordList, videoId);
		return item == null ? null : item.id;
	}

	public synchronized void delectCollect(String id) {
		removeById(collectList, id);
	}

	public synchronized void deleteCatchRecord(String id) {
		removeById(catchList, id);
	}

	public synchronized void deletePlayRecord(String id) {
		if (removeById(playRecordList, id)) {
			savePlayRecordFile();
		}
	}

	private static List<CollectListItem> addFirst(List<CollectListItem> list, CollectListItem item) {
		if (list == null) {
			list = new ArrayList<CollectListItem>();
		}
		list.add(0, item);
		return list;
	}

	/**
	 * @param newest true puts the item first (newest first, as the server lists them)
	 */
	public synchronized void addCollect(CollectListItem item, boolean newest) {
		collectList = addFirst(collectList, item);
		if (!newest) {
			collectList.add(collectList.remove(0));
		}
	}

	public synchronized void addCatchItem(CollectListItem item, boolean newest) {
		catchList = addFirst(catchList, item);
		if (!newest) {
			catchList.add(catchList.remove(0));
		}
	}

	/**
	 * Adds a play record; a guest's list is saved to the file at once.
	 */
	public synchronized void addPlayRecord(CollectListItem item, boolean newest) {
		if (playRecordList == null && isGuest()) {
			refreshPlayRecordListByFile();
		}
		playRecordList = addFirst(playRecordList, item);
		if (!newest) {
			playRecordList.add(playRecordList.remove(0));
		}
		savePlayRecordFile();
	}

	/**
	 * Remembers what this device just played (one entry per video and episode).
	 */
	public synchronized void addPlayRecordLocal(CollectListItem item) {
		for (int i = 0; i < localPlayRecords.size(); i++) {
			CollectListItem old = localPlayRecords.get(i);
			if (old.video_id != null && old.video_id.equals(item.video_id) && old.video_index == item.video_index) {
				localPlayRecords.remove(i);
				break;
			}
		}
		localPlayRecords.add(0, item);
	}

	/**
	 * Seconds played of this episode: this device's latest record first, then the user's play
	 * records; 0 when none.
	 */
	public synchronized int getPlayedTimeInPlayRecordListIncludeLocal(String videoId, int videoIndex) {
		List<List<CollectListItem>> lists = new ArrayList<List<CollectListItem>>();
		lists.add(localPlayRecords);
		if (playRecordList != null) {
			lists.add(playRecordList);
		}
		for (List<CollectListItem> list : lists) {
			for (CollectListItem item : list) {
				if (videoId != null && videoId.equals(item.video_id) && item.video_index == videoIndex
						&& item.played_time > 0) {
					return item.played_time;
				}
			}
		}
		return 0;
	}
}
