// Stand-in for the phone around the app under Robolectric (the start command and the tests): what the
// system does for a launched app (start the activities the app asks for, pause/stop/destroy the one
// left, make the surface of a shown SurfaceView, let time pass), what a phone that can play the app's
// clips tells its media player, its web engine fetching the page a WebView was told to load (loopback
// addresses only) and telling the page's WebViewClient how it went, the screen photographed (a
// surface shows as the plain grey of a clip without frames) and read back, and a user's swipe and tap.
package com.dalnorix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

public final class Device {
	private static final long STEP_MS = 50;
	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
	private static final Map<WebView, String> servedPages = new WeakHashMap<>();

	private Device() {
	}

	/** Starts an activity from an intent naming its class, through create, start and resume. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
			controllers.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Opens the activity that {@code from} asked for last, as the system does: {@code from} is paused,
	 * the new one comes up, then {@code from} is stopped, and destroyed if it finished. Null when it
	 * asked for none.
	 */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		ActivityController<? extends Activity> previous = controllers.remove(from);
		previous.pause();
		Activity started = start(intent);
		previous.stop();
		if (from.isFinishing()) {
			previous.destroy();
		}
		return started;
	}

	/** Lets {@code ms} of the phone's time pass, giving the app's own threads real time as it goes. */
	public static void letTimePass(long ms) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (long t = 0; t < ms; t += STEP_MS) {
			sleep(5);
			main.idleFor(Duration.ofMillis(STEP_MS));
		}
		main.idle();
	}

	/** Runs the main thread, without moving its clock, until {@code done} holds or {@code maxMs} went by. */
	public static boolean waitFor(BooleanSupplier done, long maxMs) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + maxMs;
		while (true) {
			main.idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			sleep(10);
		}
	}

	/** The phone can play these raw clips of the app; each lasts {@code durationMs}. */
	public static void canPlayRaw(Context context, int durationMs, int... rawIds) {
		for (int id : rawIds) {
			Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
					new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		}
	}

	/** The window system makes the surface of every SurfaceView now on screen. */
	public static void createSurfaces(Activity activity) {
		for (SurfaceView view : find(activity.getWindow().getDecorView(), SurfaceView.class)) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
			}
		}
	}

	/**
	 * The web engine: each shown WebView whose page was not fetched yet gets it from its (loopback)
	 * server; its WebViewClient hears onPageFinished, or onReceivedError when the fetch fails.
	 */
	public static void loadWebPages(Activity activity) {
		for (WebView view : find(activity.getWindow().getDecorView(), WebView.class)) {
			String url = shadowOf(view).getLastLoadedUrl();
			if (!view.isShown() || url == null || url.isEmpty() || url.equals(servedPages.get(view))) {
				continue;
			}
			servedPages.put(view, url);
			WebViewClient client = shadowOf(view).getWebViewClient();
			String error = fetch(url);
			if (client == null) {
				continue;
			}
			if (error == null) {
				client.onPageFinished(view, url);
			} else {
				client.onReceivedError(view, WebViewClient.ERROR_CONNECT, error, url);
			}
		}
	}

	private static String fetch(String url) {
		try {
			URL u = new URL(url);
			if (!InetAddress.getByName(u.getHost()).isLoopbackAddress()) {
				return "not a loopback address: " + u.getHost();
			}
			HttpURLConnection connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			int status = connection.getResponseCode();
			connection.getInputStream().readAllBytes();
			connection.disconnect();
			return status == 200 ? null : "HTTP " + status;
		} catch (IOException e) {
			return e.toString();
		}
	}

	/** A finger moving from the right to the left across the view. */
	public static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f, from = view.getWidth() * 0.8f, to = view.getWidth() * 0.2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
	}

	/** A finger dragging down over the view, from near its top to near its bottom, through the window. */
	public static void dragDown(Activity activity, View view) {
		View decor = activity.getWindow().getDecorView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, top = at[1] + view.getHeight() * 0.1f;
		float distance = view.getHeight() * 0.8f;
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, top, 0));
		for (int i = 1; i <= 10; i++) {
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, top + distance * i / 10, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, top + distance, 0));
	}

	/** Taps the shown view whose text is {@code text}, or the clickable view that holds it. */
	public static void tap(Activity activity, String text) {
		for (TextView view : find(activity.getWindow().getDecorView(), TextView.class)) {
			if (view.isShown() && text.contentEquals(view.getText())) {
				View target = view;
				while (!target.isClickable() && target.getParent() instanceof View) {
					target = (View) target.getParent();
				}
				target.performClick();
				return;
			}
		}
		throw new IllegalStateException("no \"" + text + "\" on screen");
	}

	/** The texts now shown on the screen, top of the view tree first. */
	public static List<String> shownTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		for (View view : find(activity.getWindow().getDecorView(), View.class)) {
			if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			} else if (view instanceof WebView && view.isShown()) {
				texts.add("[web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
			}
		}
		return texts;
	}

	/** Draws the screen into a PNG file. */
	public static File photograph(Activity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		// The screen shows a surface where its SurfaceView is, under the views drawn after it.
		Paint surface = new Paint();
		surface.setColor(Color.GRAY);
		for (SurfaceView view : find(decor, SurfaceView.class)) {
			if (!view.isShown()) {
				continue;
			}
			int[] at = new int[2];
			view.getLocationInWindow(at);
			canvas.drawRect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight(), surface);
			ViewGroup parent = (ViewGroup) view.getParent();
			for (int i = parent.indexOfChild(view) + 1; i < parent.getChildCount(); i++) {
				View above = parent.getChildAt(i);
				if (above.getVisibility() == View.VISIBLE) {
					above.getLocationInWindow(at);
					canvas.save();
					canvas.translate(at[0], at[1]);
					above.draw(canvas);
					canvas.restore();
				}
			}
		}
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	public static <V extends View> List<V> find(View root, Class<V> type) {
		List<V> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(find(group.getChildAt(i), type));
			}
		}
		return found;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
