/*
 * Drives a multicast multi-screen service from one screen of buttons. It binds the service, tells
 * it about the local device once the bind completes, and lets each button send one fixed request
 * or reply to a target device id. Traffic coming the other way arrives as broadcasts, which a
 * private receiver turns into toasts. The bound service reference is the shared state: the
 * connection callback sets it, and the button handlers, the discovery setup and the device-list
 * display read it. onCreate starts the binding and registers the receiver, and onDestroy undoes
 * both.
 */
package com.tordefen.multiscreen.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordefen.multiscreen.mid.DeviceInfo;
import com.tordefen.multiscreen.mid.IMultiScreen;
import com.tordefen.multiscreen.mid.IrKey;
import com.tordefen.multiscreen.mid.PlayerPull;
import com.tordefen.multiscreen.mid.PlayerPush;
import com.tordefen.multiscreen.mid.PlayerState;
import com.tordefen.multiscreen.mid.PlayerStop;
import com.tordefen.multiscreen.mid.RspData;
import com.tordefen.multiscreen.mid.SeekTime;
import com.tordefen.multiscreen.service.MulticastCommService;

import java.util.List;

/**
 * Every view lookup in onCreate assumes R.layout.main contains that id. A missing id makes
 * findViewById return null, and the setText or setOnClickListener call that follows then throws.
 */
public class MainActivity extends Activity implements OnClickListener {

	TextView myDeviceId;
	TextView myDeviceName;
	EditText sendDeviceId;
	/**
	 * Table of local identities, each row holding an id followed by a name. curIndex picks the row
	 * this device announces as itself.
	 */
	String phones[][] = { { "11111", "lx-m9" }, { "22222", "lx-huawei" },
		{ "33333", "lx-sanxing" }, { "44444", "lx-android-pad" } };
	/**
	 * Fixed at 0, so the first row is used. srcDeviceId and srcDeviceName copy their values when
	 * the field initialisers run, so changing curIndex later does not change the announced
	 * identity.
	 */
	int curIndex = 0;
	private String srcDeviceId = phones[curIndex][0];
	private String srcDeviceName = phones[curIndex][1];
	/**
	 * Fallback destination, used whenever the text box is empty.
	 */
	private String defaultDeviceId = "12345";
	/**
	 * Reads the box on every call, so the destination can change between clicks. An empty field
	 * sends to 12345. TextUtils.isEmpty only checks for null or zero length, so text such as a
	 * single space is sent unchanged.
	 */
	public String getDstDeviceId() {
		String tmp = sendDeviceId.getText().toString();
		if (TextUtils.isEmpty(tmp)) {
			tmp = defaultDeviceId;
		}
		return tmp;
	}

	/**
	 * These button references are only used in onCreate to attach listeners; nothing reads them
	 * afterwards.
	 */
	private Button display = null;
	private Button ir_key_req = null;
	private Button play = null;
	private Button play_rsp = null;
	private Button pause = null;
	private Button pause_rsp = null;
	private Button stop = null;
	private Button stop_rsp = null;
	private Button seek = null;
	private Button seek_rsp = null;
	private Button get_state = null;
	private Button get_state_rsp = null;
	private Button push = null;
	private Button push_rsp = null;
	private Button pull = null;
	private Button pull_rsp = null;

	/**
	 * Null until the bind completes, and null again after a disconnect. Each send path checks it
	 * before calling.
	 */
	private IMultiScreen mMulticastCommService = null;
	private Intent mMulticastServiceIntent = null;
	/**
	 * Created and registered in onCreate, then unregistered in onDestroy, which expects it to be
	 * non-null.
	 */
	private MulticastBroadcastReceiver receiver = null;

	/**
	 * The service reference exists only between onServiceConnected and onServiceDisconnected.
	 * setDiscoverDevice reads it without a null check, so it relies on the bind having completed;
	 * the command buttons skip their call while it is null and updateDevicesList lists nothing.
	 */
	private ServiceConnection sConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder boundService) {
			// The cast only works when the service runs in this process and returns its own
			// ServiceBinder. A binder proxy from another process would throw ClassCastException.
			mMulticastCommService = ((MulticastCommService.ServiceBinder) boundService)
					.getService();
			System.out.println("Service connected to activity...");
			// Discovery setup has to wait until here because it needs the service reference, which
			// only becomes non-null on this callback.
			setDiscoverDevice();// Called after the service is connected!
		}

		public void onServiceDisconnected(ComponentName name) {
			// Once this is cleared, every button handler skips its call and updateDevicesList
			// shows an empty toast until the service reconnects.
			mMulticastCommService = null;
			System.out.println("Service disconnected to activity...");
		}
	};

	/**
	 * Undoes both registrations made in onCreate. Because the bind used BIND_AUTO_CREATE, a
	 * service kept alive only by this binding can be destroyed after unbinding.
	 */
	protected void onDestroy() {

		super.onDestroy();

		unregisterReceiver(receiver);
		unbindService(sConnection);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls, because they search the layout this sets.
		setContentView(R.layout.main);
		sendDeviceId = (EditText) findViewById(R.id.sendDeviceId);
		myDeviceId = (TextView) findViewById(R.id.my_devices_id);
		myDeviceName = (TextView) findViewById(R.id.my_devices_name);
		// Shows the identity taken from the selected phones row, the same values later handed to
		// the service.
		myDeviceId.setText(srcDeviceId);
		myDeviceName.setText(srcDeviceName);

		display = (Button) findViewById(R.id.display);
		display.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Safe to press before the bind completes: updateDevicesList then shows an empty
				// toast.
				updateDevicesList();
			}

		});

		ir_key_req = (Button) findViewById(R.id.ir_key_req);
		ir_key_req.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IrKey irKey = new IrKey();
				// Sends a fixed back-key code to whatever destination getDstDeviceId returns at
				// click time.
				irKey.setKeyValue("KEYCODE_BACK");
				if (mMulticastCommService != null) mMulticastCommService.airIrKey(getDstDeviceId(), irKey);
			}
		});

		play = (Button) findViewById(R.id.play);
		play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMulticastCommService != null) mMulticastCommService.airPlayerPlay(getDstDeviceId());
			}
		});

		play_rsp = (Button) findViewById(R.id.play_rsp);
		play_rsp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RspData rspData = new RspData();
				// Each reply button sends a canned response: package id 1111, code ok, tips none.
				// This lets the other side exercise its response handling without a real player.
				rspData.setPkgId(1111);
				rspData.setRspCode("ok");
				rspData.setRspTips("none");
				if (mMulticastCommService != null) mMulticastCommService.rspAirPlayerPlay(getDstDeviceId(), rspData);
			}
		});

		pause = (Button) findViewById(R.id.pause);
		pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMulticastCommService != null) mMulticastCommService.airPlayerPause(getDstDeviceId());
			}
		});

		pause_rsp = (Button) findViewById(R.id.pause_rsp);
		pause_rsp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RspData rspPauseData = new RspData();
				rspPauseData.setPkgId(1111);
				rspPauseData.setRspCode("ok");
				rspPauseData.setRspTips("none");
				if (mMulticastCommService != null) mMulticastCommService.rspAirPlayerPause(getDstDeviceId(), rspPauseData);
			}
		});

		stop = (Button) findViewById(R.id.stop);
		stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMulticastCommService != null) mMulticastCommService.airPlayerStop(getDstDeviceId());
			}
		});

		stop_rsp = (Button) findViewById(R.id.stop_rsp);
		stop_rsp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerStop playerStop = new PlayerStop();
				playerStop.setPkgId(1111);
				playerStop.setRspCode("ok");
				playerStop.setRspTips("none");
				// Played time travels as a string, here 1800. The receiver's stop-response branch
				// casts the payload to PlayerStop to read it back.
				playerStop.setPlayedTime("1800");
				if (mMulticastCommService != null) mMulticastCommService.rspAirPlayerStop(getDstDeviceId(), playerStop);
			}
		});

		seek = (Button) findViewById(R.id.seek);
		seek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SeekTime seekTime = new SeekTime();
				// The seek position is carried as the string 600, not as a number.
				seekTime.setSeekTime("600");
				if (mMulticastCommService != null) mMulticastCommService.airPlayerSeek(getDstDeviceId(), seekTime);
			}
		});

		seek_rsp = (Button) findViewById(R.id.seek_rsp);
		seek_rsp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RspData rspSeekData = new RspData();
				rspSeekData.setPkgId(1111);
				rspSeekData.setRspCode("ok");
				rspSeekData.setRspTips("none");
				if (mMulticastCommService != null) mMulticastCommService.rspAirPlayerSeek(getDstDeviceId(), rspSeekData);
			}
		});

		get_state = (Button) findViewById(R.id.get_state);
		get_state.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMulticastCommService != null) mMulticastCommService.airPlayerGetState(getDstDeviceId());
			}
		});

		get_state_rsp = (Button) findViewById(R.id.get_state_rsp);
		get_state_rsp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerState playerState = new PlayerState();
				playerState.setPkgId(1111);
				playerState.setRspCode("ok");
				playerState.setRspTips("none");
				// Canned state "pause" with played time "1000". The rspAirPlayerGetState branch of
				// the receiver casts the payload to PlayerState to show these two fields.
				playerState.setPlayState("pause");
				playerState.setPlayedTime("1000");
				if (mMulticastCommService != null) mMulticastCommService.rspAirPlayerGetState(getDstDeviceId(), playerState);
			}
		});

		push = (Button) findViewById(R.id.push);
		push.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerPush playerPush = new PlayerPush();
				// The push request carries a URL plus a start offset of "20".
				playerPush.setUrl("http://www.bbc.com");
				playerPush.setSeekTime("20");
				if (mMulticastCommService != null) mMulticastCommService.airPlayerStartPush(getDstDeviceId(), playerPush);
			}
		});

		push_rsp = (Button) findViewById(R.id.push_rsp);
		push_rsp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RspData rspPushData = new RspData();
				rspPushData.setPkgId(1111);
				rspPushData.setRspCode("ok");
				rspPushData.setRspTips("none");
				if (mMulticastCommService != null) mMulticastCommService.rspAirPlayerStartPush(getDstDeviceId(), rspPushData);
			}
		});

		pull = (Button) findViewById(R.id.pull);
		pull.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMulticastCommService != null) mMulticastCommService.airPlayerStartPull(getDstDeviceId());
			}
		});

		pull_rsp = (Button) findViewById(R.id.pull_rsp);
		pull_rsp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerPull playerPull = new PlayerPull();
				playerPull.setPkgId(1111);
				playerPull.setRspCode("ok");
				playerPull.setRspTips("none");
				// Unlike the plain replies, the pull reply also carries a URL and a seek time, so
				// it uses PlayerPull rather than RspData.
				playerPull.setUrl("http://www.sina.com");
				playerPull.setSeekTime("20");
				if (mMulticastCommService != null) mMulticastCommService.rspAirPlayerStartPull(getDstDeviceId(), playerPull);
			}
		});

		// Binding starts only after every listener is attached. Clicks made before
		// onServiceConnected are dropped by the null checks.
		mMulticastServiceIntent = new Intent(this, MulticastCommService.class);
		bindService(mMulticastServiceIntent, sConnection, BIND_AUTO_CREATE);
		// The receiver is only removed in onDestroy, so it keeps receiving while the activity is
		// in the background.
		regMulticastBroadcastReceiver();
	}

	@Override
	public void onClick(View v) {


	}
	
	/**
	 * Each action string here must match, character for character, both what the service
	 * broadcasts and what onReceive compares against. The get-state response action is spelled
	 * without the Action suffix in all three places.
	 */
	private void regMulticastBroadcastReceiver() {
		receiver = new MulticastBroadcastReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tordefen.multiscreen.sendCmdMsgTimeoutAction");
		filter.addAction("com.tordefen.multiscreen.updateDeviceListAction");

		filter.addAction("com.tordefen.multiscreen.airPlayerGetStateAction");
		filter.addAction("com.tordefen.multiscreen.airPlayerPauseAction");
		filter.addAction("com.tordefen.multiscreen.airPlayerPlayAction");
		filter.addAction("com.tordefen.multiscreen.airPlayerSeekAction");
		filter.addAction("com.tordefen.multiscreen.airPlayerStartPullAction");
		filter.addAction("com.tordefen.multiscreen.airPlayerStartPushAction");
		filter.addAction("com.tordefen.multiscreen.airPlayerStopAction");

		filter.addAction("com.tordefen.multiscreen.irKeyAction");

		filter.addAction("com.tordefen.multiscreen.rspAirPlayerGetState");
		filter.addAction("com.tordefen.multiscreen.rspAirPlayerPauseAction");
		filter.addAction("com.tordefen.multiscreen.rspAirPlayerPlayAction");
		filter.addAction("com.tordefen.multiscreen.rspAirPlayerSeekAction");
		filter.addAction("com.tordefen.multiscreen.rspAirPlayerStartPullAction");
		filter.addAction("com.tordefen.multiscreen.rspAirPlayerStartPushAction");
		filter.addAction("com.tordefen.multiscreen.rspAirPlayerStopAction");

		registerReceiver(receiver, filter);
	}

	/**
	 * Dispatches on the action string through one if-else chain. Every branch reads device_id.
	 * Incoming requests for push, seek and IR key also read a serialized payload under
	 * cmd_msg_req, and every response branch reads one under cmd_msg_rsp.
	 */
	private class MulticastBroadcastReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
					|| intent.getAction().equals("android.intent.action.ETH_STATE")) {


			} else if (intent.getAction().equals("com.tordefen.multiscreen.sendCmdMsgTimeoutAction")) {

				Toast.makeText(MainActivity.this, "TimeOut", Toast.LENGTH_SHORT)
				.show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.updateDeviceListAction")) {

				// The list is fetched from the bound service rather than taken from the broadcast
				// extras.
				updateDevicesList();

				Toast.makeText(MainActivity.this, "Update device list", Toast.LENGTH_SHORT)
				.show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.airPlayerGetStateAction")) {

				String deviceId = intent.getStringExtra("device_id");
				String pkgId = intent.getStringExtra("pkg_id");

				Toast.makeText(MainActivity.this, "Get State: " + "deviceId: "+ deviceId, Toast.LENGTH_SHORT)
				.show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.airPlayerPauseAction")) {

				String deviceId = intent.getStringExtra("device_id");
				String pkgId = intent.getStringExtra("pkg_id");

				Toast.makeText(MainActivity.this, "Pause: " + deviceId, Toast.LENGTH_SHORT)
				.show();

			}  else if (intent.getAction().equals("com.tordefen.multiscreen.airPlayerPlayAction")) {

				String deviceId = intent.getStringExtra("device_id");
				String pkgId = intent.getStringExtra("pkg_id");

				Toast.makeText(MainActivity.this, "Play: " + deviceId, Toast.LENGTH_SHORT)
				.show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.airPlayerStartPullAction")) {

				String deviceId = intent.getStringExtra("device_id");
				String pkgId = intent.getStringExtra("pkg_id");

				Toast.makeText(MainActivity.this, "Pull: " + deviceId, Toast.LENGTH_SHORT)
				.show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.airPlayerStartPushAction")) {

				String deviceId = intent.getStringExtra("device_id");
				String pkgId = intent.getStringExtra("pkg_id");

				// The payload is read as Serializable and cast to the class the sender used for
				// this action, PlayerPush here.
				PlayerPush playerPullAndPlush = (PlayerPush)intent.getExtras().getSerializable("cmd_msg_req");

				Toast.makeText(MainActivity.this, "Push: " + deviceId + ": " + playerPullAndPlush.toString(), Toast.LENGTH_SHORT)
				.show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.airPlayerSeekAction")) {

				String deviceId = intent.getStringExtra("device_id");
				String pkgId = intent.getStringExtra("pkg_id");

				SeekTime seekTime = (SeekTime)intent.getExtras().getSerializable("cmd_msg_req");

				Toast.makeText(MainActivity.this, "Seek: " + deviceId + ": " + seekTime.toString(), Toast.LENGTH_SHORT)
				.show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.airPlayerStopAction")) {

				String deviceId = intent.getStringExtra("device_id");
				String pkgId = intent.getStringExtra("pkg_id");

				Toast.makeText(MainActivity.this, "Stop: " + deviceId + ": " + pkgId, Toast.LENGTH_SHORT)
				.show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.rspAirPlayerGetState")) {

				String deviceId = intent.getStringExtra("device_id");

				// The payload is typed as RspData here, and the toast then casts it to
				// PlayerState. This matches the get_state_rsp button, which sends a PlayerState.
				RspData rspData = (RspData)intent.getExtras().getSerializable("cmd_msg_rsp");

				Toast.makeText(MainActivity.this, "RspGetState: " + "PkgId: "+ rspData.getPkgId() + 
						" RspCode: " + rspData.getRspCode() + " PlayState: " + ((PlayerState)rspData).getPlayState() +
						" PlayedTime: " + ((PlayerState)rspData).getPlayedTime(), Toast.LENGTH_SHORT).show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.rspAirPlayerPauseAction")) {


				String deviceId = intent.getStringExtra("device_id");

				RspData rspData = (RspData)intent.getExtras().getSerializable("cmd_msg_rsp");

				Toast.makeText(MainActivity.this, "RspPause: " + "PkgId: "+ rspData.getPkgId() + 
						" RspCode: " + rspData.getRspCode(), Toast.LENGTH_SHORT).show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.rspAirPlayerPlayAction")) {

				String deviceId = intent.getStringExtra("device_id");

				RspData rspData = (RspData)intent.getExtras().getSerializable("cmd_msg_rsp");

				Toast.makeText(MainActivity.this, "RspPlay: " + "PkgId: "+ rspData.getPkgId() + 
						" RspCode: " + rspData.getRspCode() + " RspCode: " + rspData.getRspTips(), Toast.LENGTH_SHORT)
						.show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.rspAirPlayerStartPullAction")) {

				String deviceId = intent.getStringExtra("device_id");
				String pkgId = intent.getStringExtra("pkg_id");

				PlayerPull playerPull = (PlayerPull)intent.getExtras().getSerializable("cmd_msg_rsp");

				Toast.makeText(MainActivity.this, "RspPull: " + deviceId + ": " + playerPull.toString(), Toast.LENGTH_SHORT)
				.show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.rspAirPlayerStartPushAction")) {

				String deviceId = intent.getStringExtra("device_id");

				RspData rspData = (RspData)intent.getExtras().getSerializable("cmd_msg_rsp");

				Toast.makeText(MainActivity.this, "RspPush: " + "PkgId: "+ rspData.getPkgId()
						+ " RspCode: " + rspData.getRspCode(), Toast.LENGTH_SHORT).show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.rspAirPlayerSeekAction")) {

				String deviceId = intent.getStringExtra("device_id");

				RspData rspData = (RspData)intent.getExtras().getSerializable("cmd_msg_rsp");

				Toast.makeText(MainActivity.this, "RspSeek: " + "PkgId: "+ rspData.getPkgId() + 
						" RspCode: " + rspData.getRspCode(), Toast.LENGTH_SHORT).show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.rspAirPlayerStopAction")) {

				String deviceId = intent.getStringExtra("device_id");

				RspData rspData = (RspData)intent.getExtras().getSerializable("cmd_msg_rsp");

				// Reads the played time through a PlayerStop cast. A reply from the stop_rsp
				// button would show played time 1800.
				Toast.makeText(MainActivity.this, "RspStop: " + "PkgId: "+ rspData.getPkgId() + 
						" RspCode: " + rspData.getRspCode() + " Played time: " 
						+ ((PlayerStop)rspData).getPlayedTime(), Toast.LENGTH_SHORT).show();

			} else if (intent.getAction().equals("com.tordefen.multiscreen.irKeyAction")) {

				String deviceId = intent.getStringExtra("device_id");
				String fromDeviceId = intent.getStringExtra("pkg_id");

				// The key value set by the sender is shown as is; for example, the ir_key_req
				// button's request shows KEYCODE_BACK.
				IrKey irKey = (IrKey)intent.getExtras().getSerializable("cmd_msg_req");

				Toast.makeText(MainActivity.this, "IrKey: " + deviceId + ": " + irKey.getKeyValue(), Toast.LENGTH_SHORT)
				.show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	// AOTO discover device
	public void setDiscoverDevice() {
		// Turns discovery on before handing over the local identity. The service receives the
		// selected phones row, type phone and a fixed version string.
		mMulticastCommService.setDeviceDiscovered(true);
		DeviceInfo local_host = new DeviceInfo();
		local_host.setDeviceId(srcDeviceId);
		local_host.setDeviceName(srcDeviceName);
		local_host.setDeviceType("phone");
		local_host.setVersion("V2.1.16");
		mMulticastCommService.setDeviceInfo(local_host);
	}

	private void updateDevicesList() {

		// A null service or a null list leaves the builder empty, so the toast is blank instead of
		// throwing.
		List<DeviceInfo> deviceList = mMulticastCommService == null ? null : mMulticastCommService.getDeviceInfoList();
		StringBuilder sb = new StringBuilder();
		if (deviceList != null) {
			for (DeviceInfo msg : deviceList) {
				// Each device adds its toString followed by a newline, so two known devices
				// produce a two-line toast.
				sb.append(msg);
				sb.append("\n");
			}
		}
		Toast.makeText(MainActivity.this, sb.toString(), Toast.LENGTH_SHORT).show();
	}
}
