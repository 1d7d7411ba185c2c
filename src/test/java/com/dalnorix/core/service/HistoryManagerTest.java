/*
 * Loads a one-item play history into the HistoryManager singleton, then checks that hasItem
 * accepts that item and rejects an item with a different video id.
 */
package com.dalnorix.core.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnorix.core.domain.CollectListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The play history cache answers whether a video is in it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

	@Test
	public void hasItemIsTrueOnlyForAVideoInTheHistory() {
		CollectListItem played = new CollectListItem();
		played.video_id = "tv02";
		ArrayList<CollectListItem> history = new ArrayList<>();
		history.add(played);
		HistoryManager.getInstance().updataHistoryObject(history);

		CollectListItem other = new CollectListItem();
		other.video_id = "tv03";
		// played is the stored object itself, while other carries a different video_id.
		assertTrue(HistoryManager.getInstance().hasItem(played));
		assertFalse(HistoryManager.getInstance().hasItem(other));
	}
}
