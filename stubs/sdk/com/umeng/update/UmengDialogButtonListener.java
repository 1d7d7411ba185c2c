package com.umeng.update;

/** Stand-in for the umeng update SDK's dialog button listener. */
public interface UmengDialogButtonListener {
	void onClick(int status);
}
