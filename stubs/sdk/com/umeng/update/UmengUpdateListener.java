package com.umeng.update;

/** Stand-in for the umeng update SDK's listener interface. */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
