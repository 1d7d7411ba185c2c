/*
 * Robolectric UI tests of MainActivity's Account tab and of the login, register, password-reset,
 * nickname and password-change screens, all against the local EPG server. Before each test the app
 * starts with the guide marked as seen and waits until its interface is ready. Robolectric only
 * records the intents of screens started for a result, so open() builds each screen from its
 * intent and returnResult() hands the finished screen's result back to its parent. Replies arrive
 * from background requests, so waitFor() polls for a toast, a field or a view state with a 15
 * second limit, and smsCode() takes the code the server issued once the screen holds the code id.
 */
package com.dalnorix.gxtv;

import com.dalnorix.host.Device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.gxtv.fragment.AboutFragment;
import com.dalnorix.gxtv.fragment.AccountFragment;
import com.dalnorix.gxtv.fragment.AccountLiveCollectFragment;
import com.dalnorix.gxtv.fragment.BlankFragment;
import com.dalnorix.gxtv.widget.NaviButton;
import com.dalnorix.host.EpgServer;
import com.ei.app.application.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Account: the Account tab's header and tabs, log in, register and reset the password with the SMS
 * code the EPG stand-in sends, edit the nickname, change the password, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/** The stand-in keeps its users while the JVM runs: each test registers its own phone number. */
	private static long serial = System.nanoTime() % 10000000L;

	/**
	 * Built anew in startApp for each test; header(), child() and the bottom bar are all read from
	 * it.
	 */
	private MainActivity main;

	@Test
	public void registerWithSmsCodeThenAccountShowsTheName() {
		openAccount();
		// A guest sees 未登录 in the header, the blank child, and no header button for logging out.
		assertEquals("未登录", header());
		assertTrue(child() instanceof BlankFragment);
		assertEquals(View.GONE, main.findViewById(R.id.password_modifying).getVisibility());

		// The blank tab's login button starts LoginActivity for a result, and the test builds that
		// screen itself from the recorded intent.
		main.findViewById(R.id.blank_login).performClick();
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		LoginActivity loginScreen = open(login.intent, LoginActivity.class);
		loginScreen.findViewById(R.id.regist_button).performClick();
		IntentForResult regist = shadowOf(loginScreen).getNextStartedActivityForResult();
		assertEquals(RegistActivity.class.getName(), regist.intent.getComponent().getClassName());
		RegistActivity registScreen = open(regist.intent, RegistActivity.class);
		register(registScreen, nextPhone(), "小明", "secret1");
		// Registration's result goes back to the login screen, which finishes with code 123; that
		// result is then passed on to MainActivity.
		returnResult(loginScreen, regist.intent, registScreen);
		assertEquals(123, shadowOf(loginScreen).getResultCode());
		returnResult(main, login.intent, loginScreen);

		assertEquals("小明", header());
		assertEquals(View.VISIBLE, main.findViewById(R.id.password_modifying).getVisibility());
		assertTrue(child() instanceof AccountLiveCollectFragment);
	}

	@Test
	public void logInWithPhoneAndPassword() {
		String phone = registeredUser("小刚", "secret1");
		// registeredUser leaves the new user logged in, so this test logs out first to start as a
		// guest.
		GlobalLogic.getInstance().userLogout();
		openAccount();
		LoginActivity loginScreen = logInFromTheBlankTab(phone, "secret1");
		assertEquals(123, shadowOf(loginScreen).getResultCode());
		// the password is not kept on the device
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("user_pw", ""));
		assertEquals("小刚", header());
		assertTrue(child() instanceof AccountLiveCollectFragment);
	}

	@Test
	public void logInAfterTheAboutTabWasLeftShowsTheFavourites() {
		String phone = registeredUser("小刚", "secret1");
		GlobalLogic.getInstance().userLogout();
		openAccount();
		// Leaves the Account tab while its About child is shown, then comes back through buttons 0
		// and 3; a guest must then see the blank child and not About.
		main.findViewById(R.id.center_about_layout).performClick();
		idle();
		tapBottomButton(0);
		tapBottomButton(3);
		idle();
		assertTrue(child() instanceof BlankFragment);
		logInFromTheBlankTab(phone, "secret1");
		assertTrue(child() instanceof AccountLiveCollectFragment);
	}

	@Test
	public void favouritesHoldingOnlyAFilmShowTheEmptyTip() {
		registeredUser("小红", "secret1");
		boolean[] added = {false};
		// Adds a film to the favourites directly through the API and waits for the reply before
		// the tab is opened.
		GlobalApiTask.getInstance().N3AA5_AddCollect(new Handler(Looper.getMainLooper(), m -> added[0] = true), 1,
				new AddCollectParams(1, "vod_movie", "3001", "疾风追击", "mv02", 0, 0, 0));
		waitFor(() -> added[0]);
		openAccount();
		// With only a film in the favourites, the empty tip appears while the list and its edit
		// button stay hidden.
		waitFor(() -> main.findViewById(R.id.account_no_collect_rl).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.account_live_collect_record_refresh_view).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.account_live_collect_edit).getVisibility());
	}

	@Test
	public void wrongPasswordRefusedWithServerReason() {
		String phone = registeredUser("小刚", "secret1");
		GlobalLogic.getInstance().userLogout();
		LoginActivity loginScreen = open(new Intent(), LoginActivity.class);
		// The server's reason 密码错误 is shown as the toast, and the screen stays open with no one
		// logged in.
		logIn(loginScreen, phone, "secret2", "密码错误");
		assertFalse(loginScreen.isFinishing());
		assertFalse(GlobalLogic.getInstance().isUserLoginedByUserId());
	}

	@Test
	public void emptyPasswordRefusedWithoutRequest() {
		LoginActivity loginScreen = open(new Intent(), LoginActivity.class);
		type(loginScreen, R.id.login_account_text, "13800000000");
		// A password made only of spaces counts as empty, so the toast is checked at once without
		// waiting for any reply.
		type(loginScreen, R.id.login_password_text, "   ");
		loginScreen.findViewById(R.id.login_btn).performClick();
		assertEquals("手机号或密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(loginScreen.isFinishing());
	}

	@Test
	public void registerWithoutNicknameRefused() {
		RegistActivity screen = open(new Intent(), RegistActivity.class);
		type(screen, R.id.regist_phone_number_text, "13800000000");
		type(screen, R.id.regist_identify_code_text, "123456");
		type(screen, R.id.regist_password_text, "secret1");
		type(screen, R.id.regist_compass_text, "secret1");
		// Every field except the nickname is filled, so the refusal must come from the nickname
		// check.
		screen.findViewById(R.id.regist_btn).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void resetForgottenPasswordThenLogInWithTheNewOne() {
		String phone = registeredUser("小刚", "secret1");
		GlobalLogic.getInstance().userLogout();
		LoginActivity loginScreen = open(new Intent(), LoginActivity.class);
		loginScreen.findViewById(R.id.reset_password).performClick();
		ResetPswActivity reset = open(shadowOf(loginScreen).getNextStartedActivity(), ResetPswActivity.class);
		type(reset, R.id.repsw_phone_number_text, phone);
		// The code button asks the server for an SMS; smsCode waits for sms_code_id on the screen
		// and then returns the code the server issued.
		reset.findViewById(R.id.repsw_get_identify_code).performClick();
		type(reset, R.id.repsw_identify_code_text, smsCode(reset, "sms_code_id", phone));
		type(reset, R.id.repsw2_password_text, "newpass1");
		type(reset, R.id.repsw2_compass_text, "newpass1");
		// Counts the toasts before the tap, so the check below sees exactly two new ones.
		int toasts = ShadowToast.shownToastCount();
		reset.findViewById(R.id.repsw_btn).performClick();
		waitFor(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		// "验证中..." then "重置密码成功": the reset is asked once.
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		// Advances the looper clock so that the screen's delayed finish can run.
		idleFor(6);
		assertTrue(reset.isFinishing());

		logIn(loginScreen, phone, "newpass1", "登录成功");
		// Logging in with the new password succeeds and makes this phone the current user id.
		assertEquals(phone, GlobalLogic.getInstance().getUserId());
	}

	@Test
	public void editNicknameFromTheAvatar() {
		String phone = registeredUser("小明", "secret1");
		openAccount();
		assertEquals("小明", header());
		// The avatar starts ModifyPSWActivity for a result, with the current nickname filled in.
		IntentForResult modify = tapAvatar();
		ModifyPSWActivity screen = open(modify.intent, ModifyPSWActivity.class);
		EditText nick = (EditText) screen.findViewById(R.id.modify_password_username_text);
		assertEquals("小明", nick.getText().toString());
		nick.setText("小红");
		screen.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		idleFor(3);
		// The new name comes back in the result extra mNickName, and MainActivity shows it in the
		// header once the result is delivered.
		assertEquals("小红", shadowOf(screen).getResultIntent().getStringExtra("mNickName"));
		returnResult(main, modify.intent, screen);
		assertEquals("小红", header());

		// The server keeps the new name: the next login brings it back.
		GlobalLogic.getInstance().userLogout();
		logIn(open(new Intent(), LoginActivity.class), phone, "secret1", "登录成功");
		assertEquals("小红", GlobalLogic.getInstance().getUserName());
	}

	@Test
	public void changePasswordWithSmsCodeLogsOut() {
		String phone = registeredUser("小明", "secret1");
		openAccount();
		// The avatar leads to the nickname screen, whose link opens the password-change screen
		// with the phone number already shown.
		ModifyPSWActivity nickScreen = open(tapAvatar().intent, ModifyPSWActivity.class);
		nickScreen.findViewById(R.id.intent_to_modify_psw).performClick();
		ModifyPSWActivity2 screen = open(shadowOf(nickScreen).getNextStartedActivity(), ModifyPSWActivity2.class);
		assertEquals(phone, ((TextView) screen.findViewById(R.id.modify_password_phone_number_text)).getText().toString());
		screen.findViewById(R.id.modify_password_get_identify_code).performClick();
		// This screen keeps the code id in a field named smsCodeId, not sms_code_id.
		type(screen, R.id.modify_password_identify_code_text, smsCode(screen, "smsCodeId", phone));
		type(screen, R.id.old_psw_text, "secret1");
		type(screen, R.id.new_psw_text, "secret9");
		type(screen, R.id.confirm_psw_text, "secret9");
		screen.findViewById(R.id.modify_complete).performClick();
		waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));

		// After success the screen starts LoginActivity, and the app is already logged out, so the
		// header shows 未登录 before any result comes back.
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(GlobalLogic.getInstance().isUserLoginedByUserId());
		assertEquals("未登录", header());
		logIn(open(login, LoginActivity.class), phone, "secret9", "登录成功");
	}

	@Test
	public void logOutFromTheHeader() {
		registeredUser("小明", "secret1");
		openAccount();
		// The header button opens a confirm dialog; OK logs out, closes the dialog and returns the
		// tab to its guest state.
		main.findViewById(R.id.password_modifying).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.base_dialog_title)).getText().toString());
		dialog.findViewById(R.id.base_dailog_ok).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(GlobalLogic.getInstance().isUserLoginedByUserId());
		assertEquals("未登录", header());
		assertEquals(View.GONE, main.findViewById(R.id.password_modifying).getVisibility());
		assertTrue(child() instanceof BlankFragment);
	}

	@Test
	public void aboutTabShowsTheVersion() {
		openAccount();
		main.findViewById(R.id.center_about_layout).performClick();
		idle();
		assertTrue(child() instanceof AboutFragment);
		// The text is "v", then the app version, then 下载地址, with no spaces between them.
		assertEquals("v" + App.getInstance().getVersion() + "下载地址",
				((TextView) main.findViewById(R.id.version)).getText().toString());
	}

	// ------------------------------------------------------------------ helpers

	/** The user starts the app (guide seen before) and waits for the EPG's addresses. */
	@Before
	public void startApp() {
		// Marks the start guide as seen, so that MainActivity opens the main screen straight away.
		App.savePreference("START_APP_GUIDE", "start_app");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// If the interface is not ready within 15 seconds, every test fails here with "timed out".
		waitFor(() -> GlobalLogic.getInstance().isAppInterfaceReady());
	}

	/** The user taps the Account button of the bottom bar. */
	private void openAccount() {
		// Index 3 is the Account button, the fourth NaviButton found in view-tree order.
		tapBottomButton(3);
		// The favourites tab, as the Account tab opens on it (its choice is kept in a static).
		main.findViewById(R.id.center_coll_layout).performClick();
		idle();
	}

	/** The user taps the bottom bar's button at {@code index}. */
	private void tapBottomButton(int index) {
		// Gathers the NaviButtons depth first, so each index follows their order in the layout.
		List<NaviButton> buttons = new ArrayList<>();
		collect(main.getWindow().getDecorView(), buttons);
		buttons.get(index).performClick();
	}

	/** From the logged-out Account tab: its login button, the login screen, and back with the result. */
	private LoginActivity logInFromTheBlankTab(String phone, String password) {
		main.findViewById(R.id.blank_login).performClick();
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		LoginActivity loginScreen = open(login.intent, LoginActivity.class);
		logIn(loginScreen, phone, password, "登录成功");
		// Three seconds of looper time let the login screen finish before its result is handed
		// back; returnResult checks that it has finished.
		idleFor(3);
		returnResult(main, login.intent, loginScreen);
		return loginScreen;
	}

	/** A user registered through the register screen; registering logs them in. */
	private static String registeredUser(String nick, String password) {
		// Registration logs the user in, and the user stays logged in when this returns.
		String phone = nextPhone();
		register(open(new Intent(), RegistActivity.class), phone, nick, password);
		assertEquals(phone, GlobalLogic.getInstance().getUserId());
		return phone;
	}

	private static void register(RegistActivity screen, String phone, String nick, String password) {
		type(screen, R.id.regist_phone_number_text, phone);
		// Asks for the code first; smsCode then waits until the screen holds the id from the
		// server's reply.
		screen.findViewById(R.id.regist_get_identify_code).performClick();
		type(screen, R.id.regist_identify_code_text, smsCode(screen, "sms_code_id", phone));
		type(screen, R.id.regist_username_text, nick);
		type(screen, R.id.regist_password_text, password);
		type(screen, R.id.regist_compass_text, password);
		screen.findViewById(R.id.regist_btn).performClick();
		// Registration ends with the 注册成功 toast, and within 3 seconds of looper time the screen
		// finishes with result code 100.
		waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		idleFor(3);
		assertTrue(screen.isFinishing());
		assertEquals(100, shadowOf(screen).getResultCode());
	}

	private static void logIn(LoginActivity screen, String phone, String password, String toast) {
		type(screen, R.id.login_account_text, phone);
		type(screen, R.id.login_password_text, password);
		screen.findViewById(R.id.login_btn).performClick();
		// Waits for the expected toast text; any other text, such as a refusal when success was
		// expected, runs into the 15 second timeout.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private IntentForResult tapAvatar() {
		main.findViewById(R.id.center_log_img).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ModifyPSWActivity.class.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	/** Waits until the screen holds the code id from the stand-in's reply; the code is the one it sent. */
	private static String smsCode(Activity screen, String idField, String phone) {
		// The code id field is set from the server's SMS reply, so once it is non-null the server
		// has issued a code for this phone.
		waitFor(() -> field(screen, idField) != null);
		String code = EpgServer.lastSmsCode(phone);
		assertNotNull(code);
		return code;
	}

	private static Object field(Object owner, String name) {
		try {
			// getDeclaredField looks only in the object's own class, not in its superclasses.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The finished screen's result goes back to the one that started it. */
	private static void returnResult(Activity parent, Intent started, Activity child) {
		// Will not pass on the result of a screen that has not finished.
		assertTrue(child.isFinishing());
		// Delivers the child's result code and intent to the parent's onActivityResult, as if the
		// child had closed, then runs the looper so any follow-up work is done.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	private String header() {
		// Shows 未登录 for a guest and the user's nickname otherwise.
		return ((TextView) main.findViewById(R.id.center_user_name_txt)).getText().toString();
	}

	private Fragment child() {
		// The Account tab's current child in account_container; fails if MainActivity holds no
		// AccountFragment.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof AccountFragment) {
				return f.getChildFragmentManager().findFragmentById(R.id.account_container);
			}
		}
		throw new AssertionError("no Account tab");
	}

	private static String nextPhone() {
		// Eight zero-padded digits after 139 from the shared counter; serial 42 gives 13900000042,
		// and the post-increment keeps each number unique while the JVM runs.
		return String.format("139%08d", serial++);
	}

	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		// setup() takes the new screen through create, start and resume and makes it visible, all
		// with the given intent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Depth-first walk of the view tree; the children of a NaviButton are not searched.
	 */
	private static void collect(View v, List<NaviButton> out) {
		if (v instanceof NaviButton) {
			out.add((NaviButton) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(int seconds) {
		// Moves the main looper's clock forward by the given seconds, running the delayed messages
		// that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Lets any further reply arrive and be handled. */
	private static void settle() {
		try {
			// 300 ms of real time lets a further reply from a background request reach the looper
			// before it is run.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	private static void waitFor(BooleanSupplier condition) {
		// Device.waitFor gets 15 seconds for the condition; if it returns false, the test fails
		// with "timed out".
		assertTrue("timed out", Device.waitFor(condition, 15000));
	}
}
