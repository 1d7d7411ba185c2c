// Stand-in for the device and user around the app under Robolectric (tests and the start command).
package com.dalnorix.host;

import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ei.app.application.App;
import com.tordefen.multiscreen.service.MulticastCommService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Stand-in for the device that hosts the app under Robolectric (tests and the start command). Before
 * the app's own onCreate runs it does what a user and a device would have done: the EPG/CMS server
 * stand-in runs and its address is saved as the server address setting (as the 9527 dialog saves it),
 * the multi-screen group is set to a loopback address where the TV box stand-in listens, and the real
 * multi-screen service's binder is handed to bindService as the system would hand it.
 */
public class HostApp extends App {
	public static final String TV_BOX_GROUP = "127.0.0.2";
	private static MulticastCommService service;

	@Override
	public void onCreate() {
		String n1 = EpgServer.start();
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("URL_n1_a", n1)
				.putString("multiscreen_group", TV_BOX_GROUP)
				.commit();
		TvBoxPeer.start(TV_BOX_GROUP);
		App.mContext = this;
		// Each test gets a new application: the service of the one before goes, as on a device.
		if (service != null) {
			try {
				service.onDestroy();
			} catch (IllegalArgumentException e) {
				// its receiver went with the application before
			}
		}
		service = Robolectric.setupService(MulticastCommService.class);
		Shadows.shadowOf(this).setComponentNameAndServiceForBindService(
				new ComponentName(this, MulticastCommService.class),
				service.onBind(new Intent(this, MulticastCommService.class)));
		super.onCreate();
	}
}
