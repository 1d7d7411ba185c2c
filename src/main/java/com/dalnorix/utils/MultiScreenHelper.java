/*
 * Binds the app to MulticastCommService and listens for its multiscreen broadcasts, forwarding
 * each recognised action to an optional ActionCallback. registerMutiScreenReceiver starts the bind
 * and registers the receiver. Once the ServiceConnection fires, the shared multicastService field
 * holds the service, and this phone's device info is announced to it. getDevicesList and the
 * receiver read that field and return null or skip their service calls while it is unset. For pull
 * and play requests the receiver also sends a reply to the requesting device through the service.
 * unregisterMutiScreenReceiver undoes both steps and swallows the exception if either one fails.
 */
package com.dalnorix.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.ei.app.application.App;
import com.tordefen.multiscreen.mid.DeviceInfo;
import com.tordefen.multiscreen.mid.IMultiScreen;
import com.tordefen.multiscreen.mid.IrKey;
import com.tordefen.multiscreen.mid.PlayerPull;
import com.tordefen.multiscreen.mid.PlayerPush;
import com.tordefen.multiscreen.mid.PlayerState;
import com.tordefen.multiscreen.mid.RspData;
import com.tordefen.multiscreen.mid.SeekTime;
import com.tordefen.multiscreen.service.MulticastCommService;
import com.dalnorix.core.utils.Logger;

import java.util.List;

public class MultiScreenHelper {

	/**
	 * Context used for binding the service and for registering the receiver.
	 */
	private App mApp;
	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected, so every use
	 * checks it first.
	 */
	private IMultiScreen multicastService; 	//投屏服务
	/**
	 * Extra key for the program id in a play request; the receiver uses 15 when the extra is
	 * absent.
	 */
	public static final String PLAY_PROGRAM_ID = "play_program_id";
	public static final String RECEIVED_ACTION = "received_action";
	/**
	 * May be null or replaced at any time; every dispatch in the receiver checks it before
	 * calling.
	 */
	ActionCallback actionCallback;

	public void setActionCallback(ActionCallback actionCallback) {
		this.actionCallback = actionCallback;
	}

	public MultiScreenHelper(App app) {
		mApp = app;
	}

	/**
	 * Returns null, not an empty list, while the service is not connected.
	 */
	public List<DeviceInfo> getDevicesList() {
		List<DeviceInfo> list = null;
		if (multicastService != null)
			list = multicastService.getDeviceInfoList();
		return list;
	}

	public IMultiScreen getMulticastService() {
		return multicastService;
	}

	/**
	 * Binding is asynchronous, so broadcasts that arrive before onServiceConnected still reach the
	 * callback, but any step that needs multicastService is skipped.
	 */
	public void registerMutiScreenReceiver() {
		Logger.d("lx", "MultiScreenHelper registerMutiScreenReceiver...");

		Intent intent = new Intent(mApp, MulticastCommService.class);

		// BIND_AUTO_CREATE creates the service if it is not already running.
		mApp.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		// Seventeen actions are listed here, one for each receiver branch; a new action needs both
		// a filter entry and a branch.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tordefen.multiscreen.sendCmdMsgTimeoutAction");
		filter.addAction("com.tordefen.multiscreen.updateDeviceListAction");
		filter.addAction("com.tordefen.multiscreen.irKeyAction");
		filter.addAction("com.tordefen.multiscreen.airPlayerStartPushAction");
		filter.addAction("com.tordefen.multiscreen.airPlayerStartPullAction");
		filter.addAction("com.tordefen.multiscreen.airPlayerStopAction");
		filter.addAction("com.tordefen.multiscreen.airPlayerPlayAction");
		filter.addAction("com.tordefen.multiscreen.airPlayerPauseAction");
		filter.addAction("com.tordefen.multiscreen.airPlayerSeekAction");
		filter.addAction("com.tordefen.multiscreen.airPlayerGetStateAction");
		filter.addAction("com.tordefen.multiscreen.rspAirPlayerStartPushAction");
		filter.addAction("com.tordefen.multiscreen.rspAirPlayerStartPullAction");
		filter.addAction("com.tordefen.multiscreen.rspAirPlayerPlayAction");
		filter.addAction("com.tordefen.multiscreen.rspAirPlayerPauseAction");
		filter.addAction("com.tordefen.multiscreen.rspAirPlayerSeekAction");
		filter.addAction("com.tordefen.multiscreen.rspAirPlayerStopAction");
		filter.addAction("com.tordefen.multiscreen.rspAirPlayerGetState");

		mApp.registerReceiver(mutiScreenReceiver, filter);
	}

	/**
	 * Each step has its own try, so a failure to unregister (for example, an
	 * IllegalArgumentException for a receiver that was never registered) does not stop the unbind.
	 */
	public void unregisterMutiScreenReceiver() {
		Logger.d("lx", "MultiScreenHelper unregisterMutiScreenReceiver...");
		try{
			mApp.unregisterReceiver(mutiScreenReceiver);
		}catch (Exception e){
			e.printStackTrace();
		}
		try{
			mApp.unbindService(serviceConnection);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName componentname, IBinder ibinder)
		{

			// The cast requires the binder to be a MulticastCommService.ServiceBinder; any other
			// binder throws ClassCastException.
			multicastService = ((MulticastCommService.ServiceBinder)ibinder).getService();
			multicastService.setDeviceDiscovered(true); //是否已经发现了设备
			// Describes this phone to the service: the id comes from getUniqueIdentifier, the type
			// is "phone", the name is Build.MODEL, and the version string is fixed.
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.setDeviceId(getUniqueIdentifier());
			deviceInfo.setDeviceType("phone");
			deviceInfo.setDeviceName(android.os.Build.MODEL);
			deviceInfo.setVersion("v1.2.4");
			multicastService.setDeviceInfo(deviceInfo); //设置设备信息
			Logger.d("lx", "MulticastCommService connected to app...");
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0)
		{
			// Clearing the field makes later calls skip their service steps until the service
			// reconnects.
			multicastService = null;
			Logger.d("lx", "MulticastCommService disconnected to app...");
		}
	};

	private BroadcastReceiver mutiScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {

				// currentResult is used only for the closing log line; some branches append the
				// request object to it.
				String action = intent.getAction();
				String deviceId = intent.getStringExtra("device_id");
				String pkgId = intent.getStringExtra("pkg_id");
				String currentResult = "action=" + action + ", deviceId=" + deviceId + ", pkgId=" + pkgId;
				// The action is compared branch by branch, and only the first match runs.
				if ("com.tordefen.multiscreen.sendCmdMsgTimeoutAction".equals(intent.getAction())) {
					if(actionCallback !=null)
					actionCallback.onSendCmdTimeout();

				} else if ("com.tordefen.multiscreen.updateDeviceListAction".equals(intent.getAction())) {

					// Both the callback and the service must be present; the device list is read
					// fresh from the service on each update.
					if(actionCallback !=null && multicastService != null)
					actionCallback.onDiscoverNewDevice(multicastService.getDeviceInfoList());

				} else if ("com.tordefen.multiscreen.irKeyAction".equals(intent.getAction())) {
					// The callback gets no arguments; the IrKey request object is read only for
					// the log line.
					if(actionCallback !=null)
					actionCallback.onIrkey();
					IrKey irKey= (IrKey) intent.getExtras().getSerializable(
							"cmd_msg_req");
					currentResult += "{ " + irKey.toString() + " }";

				} else if ("com.tordefen.multiscreen.airPlayerStartPushAction".equals(intent.getAction())) {

					// The push request is read from the cmd_msg_req extra and passed to the
					// callback.
					PlayerPush playerStartPush = (PlayerPush) intent.getExtras().getSerializable(
							"cmd_msg_req");
					if(actionCallback !=null)
						actionCallback.onStartPush(playerStartPush);
					currentResult += "{ " + playerStartPush.toString() + " }";

				} else if ("com.tordefen.multiscreen.airPlayerStartPullAction".equals(intent.getAction())) {

					if(actionCallback !=null)
						actionCallback.onStartPull();
					// 给请求的设备回复一个播放对象
					PlayerPull playerPull = new PlayerPull();
					// Integer.parseInt needs pkg_id to hold a decimal integer; a null or
					// non-numeric value throws NumberFormatException.
					playerPull.setPkgId(Integer.parseInt(pkgId));
					playerPull.setRspCode("ok");
					playerPull.setRspTips("none");
					playerPull.setUrl("http://www.qq.com");
					playerPull.setSeekTime("20");
					// The reply is sent only while the service is connected; the callback has
					// already run either way.
					if (multicastService != null)
					multicastService.rspAirPlayerStartPull(
							deviceId, playerPull);

				} else if ("com.tordefen.multiscreen.airPlayerStopAction".equals(intent.getAction())) {
					if(actionCallback !=null)
						actionCallback.onStop();

				} else if ("com.tordefen.multiscreen.airPlayerPlayAction".equals(intent.getAction())) {

					// Falls back to 15 when the request carries no program id.
					int playProgramId = intent.getIntExtra(PLAY_PROGRAM_ID,15);
					if(actionCallback !=null)
						actionCallback.onPlay(playProgramId);

					// The reply echoes the request's package id with an "ok" code; the same
					// parseInt rule for pkg_id applies.
					RspData playerPlay = new RspData();
					playerPlay.setPkgId(Integer.parseInt(pkgId));
					playerPlay.setRspCode("ok");
					playerPlay.setRspTips("rfge");

					if (multicastService != null)
					multicastService.rspAirPlayerPlay(deviceId, playerPlay);

				} else if ("com.tordefen.multiscreen.airPlayerPauseAction".equals(intent.getAction())) {
					if(actionCallback !=null)
						actionCallback.onPause();

				} else if ("com.tordefen.multiscreen.airPlayerSeekAction".equals(intent.getAction())) {
					if(actionCallback !=null)
						actionCallback.onSeek();
					// The seek request is read only for logging, and onSeek receives no value.
					SeekTime seekTime = (SeekTime) intent.getExtras().getSerializable(
							"cmd_msg_req");
					currentResult += "{ " + seekTime.toString() + " }";

				} else if ("com.tordefen.multiscreen.airPlayerGetStateAction".equals(intent.getAction())) {
					if(actionCallback !=null)
						actionCallback.onGetStatus();

				} else if ("com.tordefen.multiscreen.rspAirPlayerStartPushAction".equals(intent.getAction())) {

					if(actionCallback !=null)
						actionCallback.onRspStartPush();

				}else if ("com.tordefen.multiscreen.rspAirPlayerStartPullAction".equals(intent.getAction())) {

					if(actionCallback !=null)
						actionCallback.onRspStartPull();

				}else if ("com.tordefen.multiscreen.rspAirPlayerPlayAction".equals(intent.getAction())) {

					if(actionCallback !=null)
						actionCallback.onRspPlay();

				}else if ("com.tordefen.multiscreen.rspAirPlayerPauseAction".equals(intent.getAction())) {

					if(actionCallback !=null)
						actionCallback.onRspPause();

				}else if ("com.tordefen.multiscreen.rspAirPlayerSeekAction".equals(intent.getAction())) {

					if(actionCallback !=null)
						actionCallback.onRspSeek();

				}else if ("com.tordefen.multiscreen.rspAirPlayerStopAction".equals(intent.getAction())) {

					if(actionCallback !=null)
						actionCallback.onRspStop();

				}else if ("com.tordefen.multiscreen.rspAirPlayerGetState".equals(intent.getAction())) {

					// Responses carry their object under "cmd_msg_rsp", not "cmd_msg_req"; the
					// cast below throws ClassCastException unless the object is a PlayerState.
					RspData rspData = (RspData) intent.getExtras().getSerializable(
							"cmd_msg_rsp");

					if(actionCallback !=null)
						actionCallback.onRspGetStatus((PlayerState) rspData);

				}
				// Runs once per received intent, whichever branch matched.
				Logger.d("lx", "Receiver Action ->" + currentResult);
			}
		}
	};

	/**
	 * A concrete class with empty bodies, so a subclass overrides only the events it needs; on*
	 * methods mirror incoming requests and onRsp* methods mirror responses.
	 */
	public static class ActionCallback {
		public void onSendCmdTimeout() {
		}
		public void onDiscoverNewDevice(List<DeviceInfo> deviceList){
		}
		public void onIrkey(){
		}
		public void onStartPush(PlayerPush playerStartPush){
		}
		public void onStartPull(){
		}
		public void onStop(){
		}
		public void onPlay(int playProgramId){
		}
		public void onPause(){
		}
		public void onSeek(){
		}
		public void onGetStatus(){
		}
		public void onRspStartPush(){
		}
		public void onRspStartPull(){
		}
		public void onRspStop(){
		}
		public void onRspPlay(){
		}
		public void onRspPause(){
		}
		public void onRspSeek(){
		}
		public void onRspGetStatus(PlayerState rspData){
		}
	}

	/**
	 * Builds "35" followed by the last decimal digit of the length of each of 13 Build fields,
	 * giving 15 characters; for example, a BRAND of "google" (length 6) adds 6, and a 12-character
	 * field adds 2. The result depends only on field lengths, not their content.
	 */
	private String getUniqueIdentifier() {
		String m_szDevIDShort = "35" +
				(Build.BOARD.length()%10) +
				(Build.BRAND.length()%10) +
				(Build.CPU_ABI.length()%10) +
				(Build.DEVICE.length()%10) +
				(Build.DISPLAY.length()%10) +
				(Build.HOST.length()%10) +
				(Build.ID.length()%10) +
				(Build.MANUFACTURER.length()%10) +
				(Build.MODEL.length()%10) +
				(Build.PRODUCT.length()%10) +
				(Build.TAGS.length()%10) +
				(Build.TYPE.length()%10) +
				(Build.USER.length()%10); //13 digits
		Logger.d("lx", "m_szDevIDShort="+m_szDevIDShort);
		return m_szDevIDShort;
	}
}
