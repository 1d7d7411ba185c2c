/*
 * Writes one guest play record through UserCPLLogic, then checks that it survives unInit and a
 * reload from the file. It must be found by video and episode, and after deletion it must be gone
 * from the file as well.
 */
package com.dalnorix.core.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dalnorix.core.domain.CollectListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A guest's play records are kept in the file across starts (the logged-in side is in
 * GlobalApiTaskTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UserCPLLogicTest {

	@Test
	public void guestPlayRecordsLiveInTheFile() {
		// The test runs as a guest, so the records go to the file and not to a logged-in user.
		assertFalse(GlobalLogic.getInstance().isUserLoginedByUserId());
		UserCPLLogic.getInstance().refreshPlayRecordListByFile();
		CollectListItem item = new CollectListItem();
		item.id = "r1";
		item.video_id = "tv02";
		item.video_index = 4;
		item.played_time = 300;
		UserCPLLogic.getInstance().addPlayRecord(item, true);

		// a new start reads them back from the file
		UserCPLLogic.getInstance().unInit();
		// unInit followed by a reload from the file acts like a fresh start of the app.
		UserCPLLogic.getInstance().refreshPlayRecordListByFile();
		assertEquals("r1", UserCPLLogic.getInstance().findPlayRecordIdbyVideoId("tv02"));
		assertEquals(300, UserCPLLogic.getInstance().getPlayedTimeInPlayRecordListIncludeLocal("tv02", 4));
		// Episode 5 has no record and gives 0, so the lookup matches on the episode as well as the
		// video id.
		assertEquals(0, UserCPLLogic.getInstance().getPlayedTimeInPlayRecordListIncludeLocal("tv02", 5));

		// Deleting must also rewrite the file: after another unInit and reload, the id lookup
		// returns null.
		UserCPLLogic.getInstance().deletePlayRecord("r1");
		UserCPLLogic.getInstance().unInit();
		UserCPLLogic.getInstance().refreshPlayRecordListByFile();
		assertNull(UserCPLLogic.getInstance().findPlayRecordIdbyVideoId("tv02"));
	}
}
