/*
 * Queues one ImageTask with DownLoadService and runs the main looper until the task's handler gets
 * the picture as a Bitmap. It then checks that the image is stored in the picture cache under the
 * MD5 of its url, and that removing that key through the local cache manager deletes the file.
 */
package com.dalnorix.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.host.EpgServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The image queue the widgets use: a task's picture comes back to its handler and stays in the
 * picture cache until removed.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

	@Test
	public void imageIsPostedAndCached() throws Exception {
		String n1 = EpgServer.start();
		// The image sits beside n1_a.php on the server: keep everything before the last '/' and
		// append /img/tv01_h.png.
		String url = n1.substring(0, n1.lastIndexOf('/')) + "/img/tv01_h.png";
		final Message[] got = new Message[1];
		ImageTask task = new ImageTask();
		task.setUrl(url);
		// The reply's what must be this number, 18.
		task.setMessageNumber(18);
		task.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		});
		DownLoadService.getInstance().addTask(task);
		// Allows up to 20 seconds, running the main looper and sleeping 10 ms each pass, until the
		// handler has copied a reply.
		long end = System.currentTimeMillis() + 20000;
		while (got[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull(got[0]);
		assertEquals(18, got[0].what);
		assertTrue(got[0].obj instanceof Bitmap);

		// The cache file is named by the MD5 of the url inside the picture cache directory, and it
		// must not be empty.
		File cached = new File(GlobalEnv.getInstance().getPicCachePath(), GeneralUtils.MD5(url));
		assertTrue(cached.length() > 0);
		// remove takes the same MD5 key, and the file must be gone afterwards.
		DownLoadService.getInstance().getLocalCacheManager().remove(GeneralUtils.MD5(url));
		assertFalse(cached.exists());
	}
}
