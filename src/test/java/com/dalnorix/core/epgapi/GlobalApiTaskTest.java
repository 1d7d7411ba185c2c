/*
 * Robolectric tests that run GlobalApiTask requests against the local EPG server and check the
 * reply Message. In that Message, what echoes the caller's code, arg1 holds a status (200 on
 * success, 600 when no server answers, or the HTTP status of a refusal) and obj holds the parsed
 * result or null. Each request replies through a Handler on the main looper, so call() runs that
 * looper until the reply arrives. Most tests first run epg(), which fetches N1 and then the EPG;
 * this fills the AppInfo addresses that later requests use, and the chain test checks that order
 * step by step.
 */
package com.dalnorix.core.epgapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnorix.core.domain.AdImageStruct;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.Collect;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmItemStruct;
import com.dalnorix.core.domain.GetMessageMobli;
import com.dalnorix.core.domain.LabelSort;
import com.dalnorix.core.domain.LabelSortItem;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.N1_A_RootInfos;
import com.dalnorix.core.domain.N3A3_MetaDataGroup;
import com.dalnorix.core.domain.N3A3_RootInfos;
import com.dalnorix.core.domain.PlayBillItem;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.domain.VideoInfoStruct;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.epgapi.params.GetAdImageParams;
import com.dalnorix.core.epgapi.params.GetFilmItemParams;
import com.dalnorix.core.epgapi.params.GetFilmLableListParams;
import com.dalnorix.core.epgapi.params.GetPlayBillParams;
import com.dalnorix.core.epgapi.params.GetPlayInfoParams;
import com.dalnorix.core.epgapi.params.GetSortLabelItemParams;
import com.dalnorix.core.epgapi.params.N301A_10_GetMessage;
import com.dalnorix.core.epgapi.params.N301A_6_RegistParams;
import com.dalnorix.core.epgapi.params.N301CheckValidV2Params;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.host.EpgServer;
import com.ei.app.application.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

/**
 * The request layer against the EPG/CMS stand-in, which HostApp starts and saves as the server
 * address setting before App.onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalApiTaskTest {
	/**
	 * Scheme, host and port of the server with no path; every address the server hands out is
	 * checked against this prefix.
	 */
	private String host;
	private GlobalApiTask api;

	@Before
	public void setUp() {
		// The chain test compares later calls of start() with AppInfo, so repeated calls are
		// expected to return this same N1 address.
		String n1 = EpgServer.start();
		host = n1.substring(0, n1.indexOf('/', "http://".length()));
		// A singleton, so AppInfo addresses that one test's requests set are still there in the
		// next test.
		api = GlobalApiTask.getInstance();
	}

	/** Sends one request and waits (running the UI looper) for its reply Message. */
	private static Message call(Consumer<Handler> send) {
		// One-slot array that lets the anonymous Handler pass the reply back to this method.
		final Message[] got = new Message[1];
		send.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message, because the looper recycles the original once handleMessage
				// returns.
				got[0] = Message.obtain(msg);
			}
		});
		// Allows up to 20 seconds: each pass runs the queued main-looper work and then sleeps 10
		// ms so the request's background work can finish. If time runs out, got[0] stays null and
		// the assertion below fails.
		long end = System.currentTimeMillis() + 20000;
		while (got[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertNotNull("no reply", got[0]);
		return got[0];
	}

	@Test
	public void startChainGoesToTheSavedServer() throws Exception {
		// the first requests (N1 inner and outer, the splash ad) use the setting, no AppInfo host
		assertEquals(EpgServer.start(), AppInfo.INNER_URL_n1_a);
		assertEquals(EpgServer.start(), AppInfo.URL_n1_a);
		assertTrue(new GetAdImageParams().toString().startsWith(host + "/"));
		// also when an earlier server's N1 reply left its n7 address behind
		App.savePreference("url_n7_a", "http://api-out.example:8098/nn_cms_app_out/nn_cms_view/tordefen20/n7_a.php");
		// init reads the settings again; the ad address must still come from the saved server and
		// not from the stale url_n7_a preference.
		api.init(App.mContext);
		assertTrue(new GetAdImageParams().toString().startsWith(host + "/"));

		// what comes back as the 7 passed in, arg1 is 200, and the image url points at the same
		// host.
		Message ad = call(h -> api.N7A_GetAdImageURL(h, 7, new GetAdImageParams()));
		assertEquals(7, ad.what);
		assertEquals(200, ad.arg1);
		assertTrue(((AdImageStruct) ad.obj).AdImageUrl.startsWith(host + "/img/"));

		// N1 on the inner address returns an n7 address on this host, and afterwards
		// AppInfo.URL_n3_a_3 points here as well.
		Message n1 = call(h -> api.N1A1(h, 546, AppInfo.INNER_URL_n1_a, true));
		assertEquals(546, n1.what);
		assertTrue(((N1_A_RootInfos) n1.obj).url_n7_a.startsWith(host));
		assertTrue(AppInfo.URL_n3_a_3.startsWith(host));

		// The EPG reply must hold a group with id phone_index_recom; afterwards the first of
		// AppInfo.URL_n3_a_i also points at the server.
		Message epg = call(h -> api.N3A3_GetEpg(h, 3, GlobalLogic.getInstance().getUserId(), "27"));
		List<String> groups = new ArrayList<String>();
		for (N3A3_MetaDataGroup g : ((N3A3_RootInfos) epg.obj).metaData) {
			groups.add(g.id);
		}
		assertTrue(groups.toString(), groups.contains("phone_index_recom"));
		assertTrue(AppInfo.URL_n3_a_i[0].startsWith(host));

		Message time = call(h -> api.N2A3_SyncTime(h, 4));
		// The time reply is a string in the pattern yyyyMMdd'T'HHmmssZ; once parsed, it must lie
		// within one minute of the local clock.
		Date server = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ").parse((String) time.obj);
		assertTrue(Math.abs(server.getTime() - System.currentTimeMillis()) < 60000);
	}

	/**
	 * Runs N1 on the outer address and then the EPG, which is the order that sets the addresses
	 * the later requests use; the replies are awaited but not checked.
	 */
	private void epg() {
		call(h -> api.N1A1(h, 1, AppInfo.URL_n1_a, false));
		call(h -> api.N3A3_GetEpg(h, 3, GlobalLogic.getInstance().getUserId(), "27"));
	}

	@Test
	public void vodFilterDetailAndPlayUrl() {
		epg();
		// Walks the VOD filter: the label types of vod_movie in category 3001, then the labels of
		// the first type, then the films matching the chosen labels.
		ArrayList<LabelSort> types = (ArrayList<LabelSort>) call(
				h -> api.N3AG1_GetVideoLabelTypeList(h, 1, "vod_movie", "3001")).obj;
		assertEquals("类型", types.get(0).type_name);
		ArrayList<LabelSortItem> labels = (ArrayList<LabelSortItem>) call(h -> api.N3AG2_GetVideoLabelByType(h, 2,
				new GetSortLabelItemParams("vod_movie", "3001", types.get(0).label_id, 0, 50))).obj;
		assertEquals("动作", labels.get(0).name);

		// the filter sends the chosen labels "|"-joined: action films from the mainland
		FilmItemStruct films = (FilmItemStruct) call(h -> api.N3AD7_GetMediaAssetsItemByLabels(h, 3,
				new GetFilmLableListParams("vod_movie", "3001", 0, 0, 10, labels.get(0).id + "|6", "0", "0", "", 1))).obj;
		// The first label's id joined with "|6" matches exactly one film, mv01.
		assertEquals(1, films.filmList.size());
		assertEquals("mv01", films.filmList.get(0).video_id);

		// tv01 has 12 episodes and one media entry per episode; the entry at index 2 offers HD
		// among its qualities.
		VideoInfoStruct tv = (VideoInfoStruct) call(h -> api.N3AA3_GetVideoInfo(h, 4, "tv01", 0)).obj;
		assertEquals("大江东去", tv.film_title);
		assertEquals(12, tv.film_index_count);
		assertEquals(12, tv.meidaList.size());
		List<String> qualities = new ArrayList<String>();
		for (MediaInfo m : tv.meidaList.get(2).mediaInfo) {
			qualities.add(m.type);
		}
		assertTrue(qualities.toString(), qualities.contains("HD"));

		// Requests episode 2 of tv01 in HD from vod_tv category 4001; the test expects state 0, a
		// play url under /media/ on the same host, and the HD type echoed back.
		GetPlayInfoParams p = new GetPlayInfoParams("tv01", 0, "", "HD", null, null, 0, null);
		p.setVideoIndex(2);
		p.setPackageId("vod_tv");
		p.setCategoryId("4001");
		PlayInfo play = (PlayInfo) call(h -> api.N3AA4_ApplyPlayVideo(h, 5, p)).obj;
		assertEquals(0, play.state);
		assertTrue(play.playUrl, play.playUrl.startsWith(host + "/media/"));
		assertEquals("HD", play.type);
	}

	@Test
	public void liveChannelsPageAndBill() {
		epg();
		FilmItemStruct page = (FilmItemStruct) call(h -> api.N3AD2_GetMediaAssetsItemList(h, 1,
				new GetFilmItemParams("mobile_live_v2", "1002", 1, 5, 1))).obj;
		// The asserted numbers fit 8 channels at 5 per page: that gives 2 pages, and the later
		// page holds the remaining 3.
		assertEquals(8, page.film_num);
		assertEquals(2, page.page_size);
		assertEquals(3, page.filmList.size());
		FilmItem channel = page.filmList.get(0);
		assertFalse(channel.play_desc == null || channel.play_desc.isEmpty());

		ArrayList<PlayBillStruct> days = (ArrayList<PlayBillStruct>) call(
				h -> api.N3AA8_GetPlayBill(h, 2, new GetPlayBillParams(channel.video_id, 6, 0))).obj;
		assertEquals(7, days.size());
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals(today, days.get(6).day);
		PlayBillItem first = days.get(0).arrPlayBill.get(0);
		assertEquals("000000", first.begin);
		assertEquals(1, first.can_play);
		assertTrue(first.timeLen > 0);
	}

	@Test
	public void loggedInUserListsFollowTheServer() {
		epg();
		// Loads the guest's records from the file first, so the check after login can see that
		// they are dropped.
		UserCPLLogic.getInstance().refreshPlayRecordListByFile();
		// a new user registers with the SMS code the server sent, then logs in
		String phone = "139" + (System.nanoTime() % 90000000L + 10000000L);
		// The SMS reply must have state "0"; its sms_code_id goes into the registration together
		// with the code the server issued for this phone.
		GetMessageMobli sms = (GetMessageMobli) call(h -> api.N301A_10_GetMessageTask(h, 1,
				new N301A_10_GetMessage(phone, 1))).obj;
		assertEquals("0", sms.getState());
		GetMessageMobli reg = (GetMessageMobli) call(h -> api.N301A6_UserRegiste(h, 2, new N301A_6_RegistParams(
				phone, "新用户", "abc123", EpgServer.lastSmsCode(phone), sms.getSms_code_id()))).obj;
		assertEquals(reg.getReason(), "0", reg.getState());
		UserInfo user = (UserInfo) call(h -> api.N301A1_CheckMobileUserV2(h, 3,
				new N301CheckValidV2Params(phone, "abc123"))).obj;
		assertEquals(0, user.state);
		// Logs in with the server's user; the finally block logs out so that later tests start as
		// a guest.
		GlobalLogic.getInstance().userLogin(user);
		try {
			// the guest's records are no longer this user's
			assertFalse(UserCPLLogic.getInstance().isPlayRecordListReady());

			// Adding the same film twice gives state 0 the first time, then state 1 with the same
			// id, so a repeat returns the existing record.
			Collect added = (Collect) call(h -> api.N3AA5_AddCollect(h, 770,
					new AddCollectParams(1, "vod_movie", "3001", "疾风追击", "mv02", 0, 0, 0))).obj;
			assertEquals(0, added.state);
			Collect again = (Collect) call(h -> api.N3AA5_AddCollect(h, 770,
					new AddCollectParams(1, "vod_movie", "3001", "疾风追击", "mv02", 0, 0, 0))).obj;
			assertEquals(1, again.state);
			assertEquals(added.id, again.id);
			// Records episode 3 of tv01 with 95 as the played time, which the play list must give
			// back.
			call(h -> api.N3AA5_AddPlayList(h, 291,
					new AddCollectParams(2, "vod_tv", "4001", "大江东去", "tv01", 0, 3, 95, 2700)));

			List<CollectListItem> played = (List<CollectListItem>) call(h -> api.N3AA6_GetPlayList(h, 291)).obj;
			UserCPLLogic.getInstance().refreshPlayRecordList(played);
			// Once the server's list is loaded, the played time for tv01 episode 3 reads 95.
			assertEquals(95, UserCPLLogic.getInstance().getPlayedTimeInPlayRecordListIncludeLocal("tv01", 3));
			List<CollectListItem> collects = (List<CollectListItem>) call(h -> api.N3AA6_GetCollectList(h, 292)).obj;
			UserCPLLogic.getInstance().refreshCollectList(collects);
			assertEquals(added.id, UserCPLLogic.getInstance().getCollectId("mv02"));

			// After the delete, a fresh collect list must no longer hold mv02.
			call(h -> api.N3AA7_DelCollect(h, 10, added.id));
			collects = (List<CollectListItem>) call(h -> api.N3AA6_GetCollectList(h, 292)).obj;
			UserCPLLogic.getInstance().refreshCollectList(collects);
			assertFalse(UserCPLLogic.getInstance().isCollectExists("mv02"));
			// A newly registered user has an empty catch-up list.
			assertTrue(((List<?>) call(h -> api.N3AA6_GetCatchRecodList(h, 293)).obj).isEmpty());
		} finally {
			GlobalLogic.getInstance().userLogout();
		}
	}

	@Test
	public void serverDownGivesNullAndNetworkCode() throws Exception {
		int port;
		// Binding port 0 picks a free port; the socket is closed at once, so nothing listens there
		// when N1 tries to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String down = "http://127.0.0.1:" + port + "/n1_a.php";
		Message m = call(h -> api.N1A1(h, 546, down, true));
		assertEquals(546, m.what);
		assertNull(m.obj);
		// No connection gives a null obj and 600 in arg1, and the caller's code still comes back
		// in what.
		assertEquals(600, m.arg1);
	}

	@Test
	public void refusedRequestGivesNullAndHttpStatus() {
		epg();
		// An unknown video id makes the server refuse, and its HTTP status, 404, arrives in arg1
		// with a null obj.
		Message m = call(h -> api.N3AA3_GetVideoInfo(h, 5, "no-such-video", 0));
		assertNull(m.obj);
		assertEquals(404, m.arg1);
	}
}
