// The launcher of the start command (not a test): boots the app under Robolectric as a phone would,
// with HostApp as the application (the EPG stand-in and the server address setting come with it).
// From the launcher intent it goes Splash -> Main, gets past the first-run guide as a user would
// (a left swipe after each clip, then "马上体验"), opens each tab, and for every screen prints the
// texts shown and writes a PNG under target/screens/.
//   mvn -q test -Dtest=StartApp#start -Dmaven.test.redirectTestOutputToFile=false
// The multi-screen console is started the same way from its own launcher entry: it finds the TV box
// stand-in, and its device list is printed with its screen.
//   mvn -q test -Dtest=StartApp#console -Dmaven.test.redirectTestOutputToFile=false
package com.dalnorix.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.SurfaceView;

import com.dalnorix.gxtv.R;
import com.ei.app.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	private static final File SCREENS = new File("target", "screens");
	private int screen;

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Device.canPlayRaw(context, 3000, R.raw.ad_a, R.raw.ad_b, R.raw.ad_c);

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Device.start(launch);
		Device.letTimePass(1500);
		show(splash, "splash");

		Device.letTimePass(3000);
		Activity main = Device.next(splash);
		if (main == null) {
			throw new IllegalStateException("the splash screen opened nothing");
		}
		Device.createSurfaces(main);
		Device.letTimePass(500);
		if (!Device.find(main.getWindow().getDecorView(), SurfaceView.class).isEmpty()) {
			show(main, "guide");
			for (int clip = 0; clip < 3; clip++) {
				Device.letTimePass(3100);
				if (clip < 2) {
					Device.swipeLeft(Device.find(main.getWindow().getDecorView(), SurfaceView.class).get(0));
				}
			}
			show(main, "guide-end");
			Device.tap(main, "马上体验");
		}

		Device.letTimePass(2000);
		show(main, "main-live");
		String[] tabs = {"精选", "发现", "账户"};
		for (String tab : tabs) {
			Device.tap(main, tab);
			Device.letTimePass(2000);
			Device.loadWebPages(main);
			Device.letTimePass(500);
			show(main, "main-" + tab);
		}
	}

	@Test
	public void console() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(launcher, 0)) {
			if (entry.activityInfo.name.equals(com.tordefen.multiscreen.ui.MainActivity.class.getName())) {
				Activity console = Device.start(new Intent(launcher).setClassName(context, entry.activityInfo.name));
				if (!Device.waitFor(() -> !App.getInstance().getMultiScreeHelper().getDevicesList().isEmpty(), 10000)) {
					throw new IllegalStateException("the console found no TV box");
				}
				Device.tap(console, "devices");
				show(console, "console");
				System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
				return;
			}
		}
		throw new IllegalStateException("no launcher entry for the console");
	}

	private void show(Activity activity, String name) throws Exception {
		File file = Device.photograph(activity, new File(SCREENS, ++screen + "-" + name + ".png"));
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + file.getPath() + ")");
		for (String text : Device.shownTexts(activity)) {
			System.out.println("   " + text);
		}
	}
}
