/*
 * Runs an Android bound service that swaps XML command messages with other devices over a UDP
 * multicast group on port 2900. The CommunicationBridge thread reads each datagram and tries the
 * response parsers, then the request parsers. It turns packets addressed to this device into local
 * broadcasts, and uses alive_req packets from other devices to fill the shared device list. The
 * IMultiScreen methods stamp packages, turn them into XML with BuildCmdXML and hand the XML to
 * short-lived SendMsg threads. Outgoing requests are tracked per destination until a response or a
 * 5 s timeout clears them, and nothing is routed until setDeviceInfo sets this device's ID.
 */
package com.tordefen.multiscreen.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tordefen.multiscreen.data.DeviceDiscoverData;
import com.tordefen.multiscreen.data.IrKeyDataReq;
import com.tordefen.multiscreen.data.PackageHead;
import com.tordefen.multiscreen.data.PlayerPauseDataReq;
import com.tordefen.multiscreen.data.PlayerPauseDataRsp;
import com.tordefen.multiscreen.data.PlayerPlayDataReq;
import com.tordefen.multiscreen.data.PlayerPlayDataRsp;
import com.tordefen.multiscreen.data.PlayerPullDataReq;
import com.tordefen.multiscreen.data.PlayerPullDataRsp;
import com.tordefen.multiscreen.data.PlayerPushDataReq;
import com.tordefen.multiscreen.data.PlayerPushDataRsp;
import com.tordefen.multiscreen.data.PlayerSeekDataReq;
import com.tordefen.multiscreen.data.PlayerSeekDataRsp;
import com.tordefen.multiscreen.data.PlayerStateDataReq;
import com.tordefen.multiscreen.data.PlayerStateDataRsp;
import com.tordefen.multiscreen.data.PlayerStopDataReq;
import com.tordefen.multiscreen.data.PlayerStopDataRsp;
import com.tordefen.multiscreen.data.RspPackageHead;
import com.tordefen.multiscreen.dataparse.BuildCmdXML;
import com.tordefen.multiscreen.dataparse.DeviceDiscoverXMLPullParse;
import com.tordefen.multiscreen.dataparse.IrKeyReqXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerPauseReqXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerPauseRspXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerPlayReqXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerPlayRspXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerPullReqXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerPullRspXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerPushReqXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerPushRspXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerSeekReqXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerSeekRspXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerStateReqXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerStateRspXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerStopReqXMLPullParse;
import com.tordefen.multiscreen.dataparse.PlayerStopRspXMLPullParse;
import com.tordefen.multiscreen.mid.DeviceInfo;
import com.tordefen.multiscreen.mid.IMultiScreen;
import com.tordefen.multiscreen.mid.IrKey;
import com.tordefen.multiscreen.mid.PlayerPull;
import com.tordefen.multiscreen.mid.PlayerPush;
import com.tordefen.multiscreen.mid.PlayerState;
import com.tordefen.multiscreen.mid.PlayerStop;
import com.tordefen.multiscreen.mid.RspData;
import com.tordefen.multiscreen.mid.SeekTime;
import com.tordefen.multiscreen.util.Constant;

import java.io.StringWriter;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Implements IMultiScreen directly, so a bound client calls these methods on the running service
 * through ServiceBinder.
 */
@SuppressLint("UseSparseArrays")
public class MulticastCommService extends Service implements IMultiScreen {
	private static final String TAG = "MulticastCommService";

	/*
	 * message just for deliver
	 */
	private String sendMsg = null;


	/*
	 * for multicast thread
	 */
	private CommunicationBridge comBridge = null;

	/**
	 * Returned by every onBind call; its getService hands each client this same service instance.
	 */
	private ServiceBinder   sBinder = new ServiceBinder();

	/*
	 * Map for message id and timestamp timeout check
	 */
	private static Map<String, List<PackageHead>> msgSendCmdPkgContainer = new ConcurrentHashMap<String, List<PackageHead>>();
	/**
	 * Send timestamps, parallel to the package list under the same destination key: index i of the
	 * three lists always describes one outstanding request.
	 */
	private static Map<String, List<Long>> msgSendCmdTimeContainer = new ConcurrentHashMap<String, List<Long>>();
	/**
	 * Package IDs of the outstanding requests; romoveSendMsgCmdAfterGetRsp finds a response's ID
	 * here to learn which index to drop from all three lists.
	 */
	private static Map<String, List<Integer>> msgSendCmdPkgIdContainer = new ConcurrentHashMap<String, List<Integer>>();

	/**
	 * Devices learned from alive_req packets; every change in this class runs while synchronized
	 * on the list itself.
	 */
	private static List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();
	/**
	 * Last time, in milliseconds, that an alive_req came from each device ID; entries older than
	 * 10 s are evicted by CheckOnlineDevicesTimeout.
	 */
	private static Map<String,Long >onlineDevicesLastTimeStamps = new ConcurrentHashMap<String, Long>();

	private Map<String, List<PackageHead>> getMsgSendCmdPkgContainer() {
		return msgSendCmdPkgContainer;
	}

	private Map<String, List<Long>> getMsgSendCmdTimeContainer() {
		return msgSendCmdTimeContainer;
	}

	private Map<String, List<Integer>> getMsgSendCmdPkgIdContainer() {
		return msgSendCmdPkgIdContainer;
	}

	/*
	 * device id of this device;
	 */
	private String myDeviceID = null;

	/**
	 * Last package ID handed out; seeded in onCreate and increased by one before each request in
	 * initAirPlayerReqPkg.
	 */
	private int mySendCmdPkgId = 0;

	private int getMySendPkgId() {
		return mySendCmdPkgId;
	}

	private void setMySendPkgId(int mySendCmdPkgId) {
		this.mySendCmdPkgId = mySendCmdPkgId;
	}

 /**
  * One socket shared by the receive thread, the senders, the connectivity receiver and
  * getNetState; openMulticastSocket creates a new one whenever it is null or closed.
  */
 private MulticastSocket multicastSocket = null;
 /**
  * onCreate replaces this default with the stored multiscreen_group preference when one exists.
  */
 private String multicastIp = Constant.MULTICAST_IP;
 private MulticastNetBroadcastReceiver receiver = null;
 /**
  * Acquired in onCreate and released in onDestroy so that Wi-Fi multicast frames reach this
  * process.
  */
 private WifiManager.MulticastLock multicastLock = null;

	@Override
	public IBinder onBind(Intent arg0) {
		return sBinder;
	}

	/**
	 * Returning false means the system does not call onRebind when clients bind again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
	}

	/**
	 * Starts the receive thread, seeds the package counter, starts both timeout threads, then
	 * acquires the multicast lock and listens for network changes.
	 */
	@Override
	public void onCreate() {
		multicastIp = PreferenceManager.getDefaultSharedPreferences(this).getString("multiscreen_group", multicastIp);
		comBridge = new CommunicationBridge();
		// The socket is opened inside the bridge's run(), on its own thread, not here.
		comBridge.start();

		// Must happen before any request is built, since initAirPlayerReqPkg counts up from this
		// value: a seed of 100 gives the first request the ID 101.
		setMySendPkgId(Constant.getPkgId());

		new CheckMsgTimeout().start();
		new CheckOnlineDevicesTimeout().start();

		allowMulticast();
		// The receiver re-joins the group after connectivity changes; it is unregistered in
		// onDestroy.
		regMulticastBroadcastReceiver();
	}


	private void allowMulticast() {
		final WifiManager manager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		multicastLock = manager.createMulticastLock("multicast.test");
		multicastLock.acquire();
	}

	/**
	 * Does nothing per start request; all setup happens in onCreate.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {

	}

	/**
	 * Looks up pending requests by the decimal form of the ID (12 becomes "12"), matching the
	 * string keys filed by addSendMsgCmd; returns null when nothing is pending for that device.
	 */
	public List<PackageHead> getSendCmdMsgsById(int deviceId) {
		return getMsgSendCmdPkgContainer().get(String.valueOf(deviceId));
	}

	/**
	 * Set only in onDestroy; each loop checks it between passes, so the timeout threads end after
	 * their current sleep.
	 */
	private boolean exitThreadFlag = false;

	/**
	 * Every 10 s, evicts devices whose last alive_req is more than 10 s old from both the
	 * timestamp map and deviceInfoList.
	 */
	private class CheckOnlineDevicesTimeout extends Thread {
		@Override
		public void run() {
			super.run();

			while (!exitThreadFlag) {
				boolean hasTimeout=false;
				if(onlineDevicesLastTimeStamps.size()>0){
					Set<String> keys=onlineDevicesLastTimeStamps.keySet();
					for(String key:keys){
						Long timeStamps=onlineDevicesLastTimeStamps.get(key);
						// A device last heard at t=1000 ms is evicted once the clock passes 11000
						// ms; since the check runs every 10 s, a silent device can stay listed for
						// about 20 s.
						if (System.currentTimeMillis()-(timeStamps)> 10000L) {
							// Removing during keySet iteration is allowed here because
							// ConcurrentHashMap iterators are weakly consistent and don't throw
							// ConcurrentModificationException.
							onlineDevicesLastTimeStamps.remove(key);
							removeTimeoutDeviceInfo(key);
							hasTimeout = true;
						}
					}
				}
				// A single update broadcast covers however many devices were evicted in this pass.
				if(hasTimeout)
					sendUpdateDeviceListBroadcast();

				try {
					sleep(10000L);
				} catch (InterruptedException e) {
					Log.i(TAG, "Exception: CheckOnlineDevicesTimeout");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes the first entry with a matching ID; the break right after removal keeps the loop
	 * from reading past the list's new end with the size captured beforehand.
	 */
	private void removeTimeoutDeviceInfo(String deviceId){
		synchronized(deviceInfoList) {
			int deviceInfoListSize=deviceInfoList.size();
			for (int i = 0; i < deviceInfoListSize; i++)
				if(deviceInfoList.get(i).getDeviceId().equals(deviceId)){
					deviceInfoList.remove(i);
					break;
				}
		}
	}

	/**
	 * Every 5 s, checks each destination; if any of its requests is older than 5 s, the whole
	 * destination entry is removed from all three maps, and one timeout broadcast follows.
	 */
	private class CheckMsgTimeout extends Thread {
		@Override
		public void run() {
			super.run();

			while (!exitThreadFlag) {
				boolean hasTimeout = false;

				// Uses the same monitor as the synchronized addSendMsgCmd and
				// romoveSendMsgCmdAfterGetRsp, so the three parallel lists are never read while
				// half updated.
				synchronized (MulticastCommService.this) {
				if (getMsgSendCmdTimeContainer().size() > 0) {
					Set<String> keys = getMsgSendCmdTimeContainer().keySet();
					for (String key : keys) {
						List<Long> timeStamps = getMsgSendCmdTimeContainer().get(key);
						for (int i = 0; i < timeStamps.size(); i++)
							if (System.currentTimeMillis() - timeStamps.get(i) > 5000L) {
								getMsgSendCmdTimeContainer().remove(key);
								getMsgSendCmdPkgContainer().remove(key);
								getMsgSendCmdPkgIdContainer().remove(key);
								hasTimeout = true;
							}
					}
				}
				}

				// The broadcast is sent after the lock is released.
				if (hasTimeout) {
					sendCmdTimeoutBroadcast();
				}

				try {
					sleep(5000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * One-shot sender thread: the field initializer copies the pending sendMsg when the thread
	 * object is built, so the text it sends is fixed before start().
	 */
	private class SendMsg extends Thread {
		private final String msg = sendMsg;

		@Override
		public void run() {
			// Once onDestroy has set the flag, a thread that starts later sends nothing.
			if (!exitThreadFlag) {
				if (msg != null) {
					try {
						comBridge.sendMsg(msg);
						// Clears the shared field after sending; the text actually sent is the
						// copy in msg.
						sendMsg = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Matches a response to a pending request. The responder's source address is the key under
	 * which the request was filed, and the response carries the package ID that the responder got
	 * in rspData. The matching index is removed from all three lists so they stay aligned.
	 */
	private synchronized void romoveSendMsgCmdAfterGetRsp(PackageHead rcvPkgHead) {
		String cmdDstAdd = rcvPkgHead.getCmdSrcAdd();
		if (getMsgSendCmdPkgContainer().containsKey(cmdDstAdd)) {

			List<PackageHead> messages = getMsgSendCmdPkgContainer().get(
					cmdDstAdd);
			List<Integer> pkgIds = getMsgSendCmdPkgIdContainer()
					.get(cmdDstAdd);
			List<Long> timeStamps = getMsgSendCmdTimeContainer()
					.get(cmdDstAdd);

			// location is an int, so remove(location) removes by position, not by value; -1 means
			// no such request is pending, for example because it already timed out, and nothing
			// changes.
			int location = pkgIds.indexOf(rcvPkgHead.getPkgID());
			if (location != -1) {

				pkgIds.remove(location);
				messages.remove(location);
				timeStamps.remove(location);

				// Puts back the same list objects that were just changed in place.
				getMsgSendCmdPkgContainer().put(cmdDstAdd, messages);
				getMsgSendCmdTimeContainer().put(cmdDstAdd, timeStamps);
				getMsgSendCmdPkgIdContainer().put(cmdDstAdd, pkgIds);
			}

		}
	}

	/**
	 * Files an outgoing request under its destination ID, with the current time and current
	 * package ID. It must run after initAirPlayerReqPkg so that getMySendPkgId() equals the ID
	 * already stored in the package.
	 */
	private synchronized void addSendMsgCmd(PackageHead sendPkgHead) {

		String cmdDstAdd = sendPkgHead.getCmdDstAdd();

		List<PackageHead> messages;
		List<Long> timeStamps;
		List<Integer> pkgIds;

		// Only the package map is checked, because every writer in this class adds, removes or
		// clears keys in all three maps together.
		if (getMsgSendCmdPkgContainer().containsKey(cmdDstAdd)) {
			messages = getMsgSendCmdPkgContainer().get(cmdDstAdd);
			timeStamps = getMsgSendCmdTimeContainer().get(cmdDstAdd);
			pkgIds = getMsgSendCmdPkgIdContainer().get(cmdDstAdd);
		} else {
			messages = new ArrayList<PackageHead>();
			timeStamps = new ArrayList<Long>();
			pkgIds = new ArrayList<Integer>();
		}

		// Appending to all three lists together keeps index i pointing at the same request in
		// each.
		messages.add(sendPkgHead);
		timeStamps.add(System.currentTimeMillis());
		pkgIds.add(getMySendPkgId());

		getMsgSendCmdPkgIdContainer().put(cmdDstAdd, pkgIds);
		getMsgSendCmdPkgContainer().put(cmdDstAdd, messages);
		getMsgSendCmdTimeContainer().put(cmdDstAdd, timeStamps);
	}

	/**
	 * Passes the XML to a new SendMsg thread so the caller does no socket I/O itself; setting the
	 * field and building the thread under the service lock pairs each message with its own thread.
	 */
	private synchronized void sendMsg(String msg) {
		// A null message, for example XML that failed to build, starts no thread.
		if (msg != null) {
			sendMsg = msg;
			new SendMsg().start();
		} 
	}

	/**
	 * Sets the exit flag first so the loops stop, then closes the socket, releases the lock and
	 * receiver, and empties the static maps and device list, which would otherwise outlive this
	 * instance.
	 */
	@Override
	public void onDestroy() {
		exitThreadFlag = true;

		// Closing the socket makes the blocked receive() throw, which ends the bridge thread.
		if (comBridge != null)
			comBridge.release();

		if(multicastLock!=null)
			multicastLock.release();

		getMsgSendCmdPkgContainer().clear();
		getMsgSendCmdTimeContainer().clear();
		getMsgSendCmdPkgIdContainer().clear();
		getDeviceInfoList().clear();
		// receiver stays null if onCreate never reached registration.
		if(receiver!=null)
			unregisterReceiver(receiver);
	}

	/**
	 * The lock covers only reading the reference; the caller receives the live list that the
	 * receive and timeout threads change while holding that same lock.
	 */
	@Override
	public List<DeviceInfo> getDeviceInfoList() {
		synchronized(deviceInfoList) {
			return deviceInfoList;
		}
	}

	/**
	 * Receive thread: opens the socket, then blocks on receive in a loop and parses each datagram.
	 * It also holds the send and release helpers, which act on the outer multicastSocket.
	 */
	private class CommunicationBridge extends Thread {

		public CommunicationBridge() {
		}

		/**
		 * 64 KiB is larger than the biggest possible UDP payload (65507 bytes), so no datagram is
		 * cut short.
		 */
		private byte recvBuffer[] = new byte[65536];

		@Override
		public void run() {
			super.run();

			try {
				openMulticastSocket();
				while (multicastSocket!=null && !multicastSocket.isClosed()) {

					// Zeroed before each receive because parsePackage decodes the whole buffer,
					// not just rdp.getLength() bytes. trim() strips the trailing NUL characters,
					// but leftover bytes from a longer earlier packet would otherwise stay in the
					// text.
					for (int i = 0; i < recvBuffer.length; i++)
						recvBuffer[i] = 0;

					DatagramPacket rdp = new DatagramPacket(recvBuffer, recvBuffer.length);
					multicastSocket.receive(rdp);
					parsePackage(recvBuffer);
				}
			} catch (Exception e) {
				Log.i(TAG, "Exception: quit the multicast");
				try {
					if(multicastSocket!=null && !multicastSocket.isClosed()) {
						// The group is joined only for multicast addresses, so it is left only for
						// those too.
						if (InetAddress.getByName(multicastIp).isMulticastAddress()) multicastSocket.leaveGroup(InetAddress.getByName(multicastIp));
						multicastSocket.close();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				e.printStackTrace();
			}
		}

		/**
		 * Decodes the buffer with the platform default charset and trims it. A non-null result
		 * from the response parsers marks the packet as a response. Packets addressed to
		 * myDeviceID become local broadcasts, and responses also clear the matching pending
		 * request. Packets from other devices are used only when they are alive_req; packets whose
		 * source is this device are ignored.
		 */
		private void parsePackage(byte[] pkg) {
			boolean isCmdRsp = false;
			String msgStr = new String(pkg);
			msgStr = msgStr.trim();

			PackageHead pkgHeadTmp = parseRspPackage(msgStr);
			if (pkgHeadTmp ==null) {
				pkgHeadTmp = parseReqPackage(msgStr);
			}else
				isCmdRsp = true;

			if (pkgHeadTmp != null) {
				String cmdDstAdd = pkgHeadTmp.getCmdDstAdd();
				String cmdSrcAdd = pkgHeadTmp.getCmdSrcAdd();

				// Until setDeviceInfo sets myDeviceID, every packet is dropped here.
				if (myDeviceID !=null) {
					if (cmdDstAdd.equals(myDeviceID)) {
						if (isCmdRsp) {
							sendRspCmdBroadcast(pkgHeadTmp);
							romoveSendMsgCmdAfterGetRsp(pkgHeadTmp);
						} else {
							sendReqCmdBroadcast(pkgHeadTmp);
						}
					} else if (!cmdSrcAdd.equals(myDeviceID)) {
						// setDeviceInfo sends alive_req with destination "0", so announcements
						// reach this branch rather than the one for myDeviceID.
						if (pkgHeadTmp.getCmd().equals("alive_req")){

							// Refreshed on every alive_req, known device or not, which keeps the
							// sender safe from CheckOnlineDevicesTimeout's eviction.
							addOrUpdateOnlineDeviceTime(cmdSrcAdd);
							synchronized(deviceInfoList) {
								boolean isDiscoverNewDevice=true;
								for (int i = 0; i < deviceInfoList.size(); i++) {

									if (deviceInfoList.get(i).getDeviceId().equals(cmdSrcAdd)){
										isDiscoverNewDevice=false;
										break;
									}
								}

								// Name, control address and type come from the first alive_req
								// only; later ones from the same ID don't update the entry.
								if (isDiscoverNewDevice) {
									DeviceInfo deviceInfo=new DeviceInfo();
									deviceInfo.setDeviceId(cmdSrcAdd);
									deviceInfo.setCtrlAddess(((DeviceDiscoverData) pkgHeadTmp).getCtrlAddess());
									deviceInfo.setDeviceName(((DeviceDiscoverData) pkgHeadTmp).getDeviceName());
									deviceInfo.setDeviceType(((DeviceDiscoverData) pkgHeadTmp).getDeviceType());
									deviceInfoList.add(deviceInfo);
									// Listeners hear only when a new device appears, not on each
									// refresh.
									sendUpdateDeviceListBroadcast();
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Leaves the group and closes the shared socket, so the blocked receive in run() throws
		 * and the loop ends; any exception here is printed and ignored.
		 */
		private void release() {
			try {
				if (InetAddress.getByName(multicastIp).isMulticastAddress()) multicastSocket.leaveGroup(InetAddress.getByName(multicastIp));
				multicastSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Synchronized on the bridge so that concurrent SendMsg threads and the UpdateMe loop
		 * don't interleave sends. The text is encoded with the platform default charset and sent
		 * to the group on port 2900, the port the socket listens on. While the socket is null or
		 * closed, the message is dropped.
		 */
		private synchronized void  sendMsg(String msg) {
			try {
				if(multicastSocket!=null && !multicastSocket.isClosed()) {
					byte[] msgBytes = msg.getBytes();
					DatagramPacket dp = new DatagramPacket(msgBytes, msgBytes.length, InetAddress.getByName(multicastIp), 2900);
					multicastSocket.send(dp);
				}
			} catch (Exception e) {
				Log.i(TAG, "Send msg err.");
				e.printStackTrace();
			}
		}

		/**
		 * Resends the alive_req XML built by setDeviceInfo; UpdateMe calls it once a second, and
		 * that repeated announcement keeps this device listed on other devices.
		 */
		private void setDeviceDiscovered() {
			if (deviceInfoMsg != null)
				sendMsg(deviceInfoMsg);
		}

		/**
		 * Closes the socket through release(), which ends this receive thread.
		 */
		public void pauseSockt() {
			release();
		}

		/**
		 * Replaces the outer comBridge with a new receive thread, which reopens the socket and
		 * joins the group in its own run().
		 */
		public void resumeSockt() {
			comBridge = new CommunicationBridge();
			comBridge.start();
		}
	}

	/**
	 * Carries no extras; receivers read the current list through getDeviceInfoList.
	 */
	private synchronized void sendUpdateDeviceListBroadcast() {
		Intent i = new Intent();
		i.setAction("com.tordefen.multiscreen.updateDeviceListAction");
		sendBroadcast(i);
	}


	/**
	 * Carries no extras, so a receiver can't tell from the intent which destination's requests
	 * were dropped.
	 */
	private void sendCmdTimeoutBroadcast() {
		Intent i = new Intent();
		i.setAction("com.tordefen.multiscreen.sendCmdMsgTimeoutAction");
		sendBroadcast(i);
	}

	/**
	 * Maps a request command name to its broadcast; a name with no branch produces nothing.
	 */
	private void sendReqCmdBroadcast(PackageHead pkgHead) {
		if (pkgHead.getCmd().equals("air_play_get_state_req"))
			SendAirPlayerGetStateBroadcast(pkgHead);
		else if (pkgHead.getCmd().equals("air_play_pause_req"))
			SendAirPlayerPauseBroadcast(pkgHead);
		else if (pkgHead.getCmd().equals("air_play_play_req"))
			SendAirPlayerPlayBroadcast(pkgHead);
		else if (pkgHead.getCmd().equals("air_play_start_pull_req"))
			SendAirPlayerStartPullBroadcast(pkgHead);
		else if (pkgHead.getCmd().equals("air_play_start_push_req"))
			sendAirPlayerStartPushBroadcast(pkgHead);
		else if (pkgHead.getCmd().equals("air_play_seek_req"))
			SendAirPlayerSeekBroadcast(pkgHead);
		else if (pkgHead.getCmd().equals("air_play_stop_req"))
			SendAirPlayerStopBroadcast(pkgHead);
		else if (pkgHead.getCmd().equals("ir_key_req"))
			SendAirIrKeyBroadcast(pkgHead);
	}

	/**
	 * Response counterpart; each broadcast carries device_id and a cmd_msg_rsp object whose pkgId
	 * matches the ID returned by the request method that started the exchange.
	 */
	private void sendRspCmdBroadcast(PackageHead pkgHead) {
		if (pkgHead.getCmd().equals("air_play_get_state_rsp"))
			SendRspAirPlayerGetStateBroadcast(pkgHead);
		else if (pkgHead.getCmd().equals("air_play_pause_rsp"))
			SendRspAirPlayerPauseBroadcast(pkgHead);
		else if (pkgHead.getCmd().equals("air_play_play_rsp"))
			SendRspAirPlayerPlayBroadcast(pkgHead);
		else if (pkgHead.getCmd().equals("air_play_start_pull_rsp"))
			SendRspAirPlayerStartPullBroadcast(pkgHead);
		else if (pkgHead.getCmd().equals("air_play_start_push_rsp"))
			SendRspAirPlayerStartPushBroadcast(pkgHead);
		else if (pkgHead.getCmd().equals("air_play_seek_rsp"))
			SendRspAirPlayerSeekBroadcast(pkgHead);
		else if (pkgHead.getCmd().equals("air_play_stop_rsp"))
			SendRspAirPlayerStopBroadcast(pkgHead);
	}

	/**
	 * Request broadcasts share one shape: device_id is the sender to reply to, pkg_id (as a
	 * string) is the ID the reply must carry in its RspData, and cmd_msg_req holds the payload for
	 * commands that have one.
	 */
	private void SendAirIrKeyBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		IrKey irKey = new IrKey();
		irKey.setKeyValue(((IrKeyDataReq) pkgHead).getKeyValue());

		i.setAction("com.tordefen.multiscreen.irKeyAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("pkg_id", Integer.toString(pkgHead.getPkgID()));
		i.putExtra("cmd_msg_req", irKey);
		sendBroadcast(i);
	}

	/**
	 * Push requests pass on the URL and the seek time.
	 */
	private void sendAirPlayerStartPushBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		PlayerPush playerPushAndPull = new PlayerPush();
		playerPushAndPull.setUrl(((PlayerPushDataReq) pkgHead).getUrl());
		playerPushAndPull.setSeekTime(((PlayerPushDataReq) pkgHead).getSeekTime());

		i.setAction("com.tordefen.multiscreen.airPlayerStartPushAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("pkg_id", Integer.toString(pkgHead.getPkgID()));
		i.putExtra("cmd_msg_req", playerPushAndPull);
		sendBroadcast(i);
	}

	/**
	 * Pull, stop, play, pause and get-state requests carry no payload, only the sender and package
	 * ID.
	 */
	private void SendAirPlayerStartPullBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		i.setAction("com.tordefen.multiscreen.airPlayerStartPullAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("pkg_id", Integer.toString(pkgHead.getPkgID()));
		sendBroadcast(i);
	}

	private void SendAirPlayerStopBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		i.setAction("com.tordefen.multiscreen.airPlayerStopAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("pkg_id", Integer.toString(pkgHead.getPkgID()));
		sendBroadcast(i);
	}

	private void SendAirPlayerPlayBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		i.setAction("com.tordefen.multiscreen.airPlayerPlayAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("pkg_id", Integer.toString(pkgHead.getPkgID()));
		sendBroadcast(i);
	}

	private void SendAirPlayerPauseBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		i.setAction("com.tordefen.multiscreen.airPlayerPauseAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("pkg_id", Integer.toString(pkgHead.getPkgID()));
		sendBroadcast(i);
	}

	/**
	 * Seek requests pass on only the seek time.
	 */
	private void SendAirPlayerSeekBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		SeekTime seekTime = new SeekTime();
		seekTime.setSeekTime(((PlayerSeekDataReq) pkgHead).getSeekTime());

		i.setAction("com.tordefen.multiscreen.airPlayerSeekAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("pkg_id", Integer.toString(pkgHead.getPkgID()));
		i.putExtra("cmd_msg_req", seekTime);
		sendBroadcast(i);
	}

	private void SendAirPlayerGetStateBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		i.setAction("com.tordefen.multiscreen.airPlayerGetStateAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("pkg_id", Integer.toString(pkgHead.getPkgID()));
		sendBroadcast(i);
	}

	/**
	 * Response broadcasts carry the package ID inside the payload object, not as a separate pkg_id
	 * extra.
	 */
	private void SendRspAirPlayerStartPushBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		RspData rspData = new RspData();
		rspData.setRspCode(((RspPackageHead) pkgHead).getCmdRsp());
		rspData.setPkgId(pkgHead.getPkgID());

		i.setAction("com.tordefen.multiscreen.rspAirPlayerStartPushAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("cmd_msg_rsp", rspData);
		sendBroadcast(i);
	}

	/**
	 * The pull response also carries a URL and seek time in addition to the code and package ID.
	 */
	private void SendRspAirPlayerStartPullBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		PlayerPull playerPull = new PlayerPull();
		playerPull.setRspCode(((RspPackageHead) pkgHead).getCmdRsp());
		playerPull.setPkgId(pkgHead.getPkgID());
		playerPull
				.setUrl(((PlayerPullDataRsp) pkgHead).getUrl());
		playerPull
				.setSeekTime(((PlayerPullDataRsp) pkgHead).getSeekTime());

		i.setAction("com.tordefen.multiscreen.rspAirPlayerStartPullAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("cmd_msg_rsp", playerPull);
		sendBroadcast(i);
	}

	private void SendRspAirPlayerPlayBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		RspData rspData = new RspData();
		rspData.setRspCode(((RspPackageHead) pkgHead).getCmdRsp());
		rspData.setPkgId(pkgHead.getPkgID());
		// Among the responses that use RspData, only play also forwards the tip text.
		rspData.setRspTips(((RspPackageHead) pkgHead).getCmdRspTip());

		i.setAction("com.tordefen.multiscreen.rspAirPlayerPlayAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("cmd_msg_rsp", rspData);
		sendBroadcast(i);
	}

	private void SendRspAirPlayerPauseBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		RspData rspData = new RspData();
		rspData.setRspCode(((RspPackageHead) pkgHead).getCmdRsp());
		rspData.setPkgId(pkgHead.getPkgID());

		i.setAction("com.tordefen.multiscreen.rspAirPlayerPauseAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("cmd_msg_rsp", rspData);
		sendBroadcast(i);
	}

	private void SendRspAirPlayerSeekBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		RspData rspData = new RspData();
		rspData.setRspCode(((RspPackageHead) pkgHead).getCmdRsp());
		rspData.setPkgId(pkgHead.getPkgID());

		i.setAction("com.tordefen.multiscreen.rspAirPlayerSeekAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("cmd_msg_rsp", rspData);
		sendBroadcast(i);
	}

	/**
	 * The stop response adds the played time.
	 */
	private void SendRspAirPlayerStopBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		PlayerStop playerStop = new PlayerStop();
		playerStop
				.setRspCode(((RspPackageHead) pkgHead).getCmdRsp());
		playerStop.setPkgId(pkgHead.getPkgID());
		playerStop
				.setPlayedTime(((PlayerStopDataRsp) pkgHead)
						.getPlayedTime());

		i.setAction("com.tordefen.multiscreen.rspAirPlayerStopAction");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("cmd_msg_rsp", playerStop);
		sendBroadcast(i);
	}

	/**
	 * The state response adds the played time and the play state.
	 */
	private void SendRspAirPlayerGetStateBroadcast(PackageHead pkgHead) {
		Intent i = new Intent();
		PlayerState playerState = new PlayerState();
		playerState.setRspCode(((RspPackageHead) pkgHead)
				.getCmdRsp());
		playerState.setPkgId(pkgHead.getPkgID());
		playerState
				.setPlayedTime(((PlayerStateDataRsp) pkgHead)
						.getPlayedTime());
		playerState
				.setPlayState(((PlayerStateDataRsp) pkgHead)
						.getPlayState());

		i.setAction("com.tordefen.multiscreen.rspAirPlayerGetState");
		i.putExtra("device_id", pkgHead.getCmdSrcAdd());
		i.putExtra("cmd_msg_rsp", playerState);
		sendBroadcast(i);
	}

	/**
	 * Picks a parser by searching the raw XML for command names. The alive_req test stands apart
	 * from the else-if chain, so a later match in the chain replaces its result. Returns null when
	 * no name is found.
	 */
	private PackageHead parseReqPackage(String msgStr) {

		PackageHead pkgHeadTmp = null;

		if (msgStr.contains("alive_req"))
			pkgHeadTmp = new DeviceDiscoverXMLPullParse().Parse(msgStr);
		if (msgStr.contains("ir_key_req"))
			pkgHeadTmp = new IrKeyReqXMLPullParse().Parse(msgStr);
		else if (msgStr.contains("air_play_start_push_req"))
			pkgHeadTmp = new PlayerPushReqXMLPullParse().Parse(msgStr);
		else if (msgStr.contains("air_play_start_pull_req"))
			pkgHeadTmp = new PlayerPullReqXMLPullParse().Parse(msgStr);
		else if (msgStr.contains("air_play_play_req"))
			pkgHeadTmp = new PlayerPlayReqXMLPullParse().Parse(msgStr);
		else if (msgStr.contains("air_play_pause_req"))
			pkgHeadTmp = new PlayerPauseReqXMLPullParse().Parse(msgStr);
		else if (msgStr.contains("air_play_stop_req"))
			pkgHeadTmp = new PlayerStopReqXMLPullParse().Parse(msgStr);
		else if (msgStr.contains("air_play_seek_req"))
			pkgHeadTmp = new PlayerSeekReqXMLPullParse()
					.Parse(new String(msgStr).trim());
		else if (msgStr.contains("air_play_get_state_req"))
			pkgHeadTmp = new PlayerStateReqXMLPullParse()
					.Parse(new String(msgStr).trim());

		return pkgHeadTmp;
	}

	/**
	 * Same substring dispatch for response names; a null result makes parsePackage try the request
	 * parsers.
	 */
	private PackageHead parseRspPackage(String msgStr) {

		PackageHead pkgHeadTmp = null;

		if (msgStr.contains("air_play_start_push_rsp"))
			pkgHeadTmp = new PlayerPushRspXMLPullParse().Parse(msgStr);
		else if (msgStr.contains("air_play_start_pull_rsp"))
			pkgHeadTmp = new PlayerPullRspXMLPullParse().Parse(msgStr);
		else if (msgStr.contains("air_play_play_rsp"))
			pkgHeadTmp = new PlayerPlayRspXMLPullParse().Parse(msgStr);
		else if (msgStr.contains("air_play_pause_rsp"))
			pkgHeadTmp = new PlayerPauseRspXMLPullParse().Parse(msgStr);
		else if (msgStr.contains("air_play_stop_rsp"))
			pkgHeadTmp = new PlayerStopRspXMLPullParse().Parse(msgStr);
		else if (msgStr.contains("air_play_seek_rsp"))
			pkgHeadTmp = new PlayerSeekRspXMLPullParse().Parse(msgStr);
		else if (msgStr.contains("air_play_get_state_rsp"))
			pkgHeadTmp = new PlayerStateRspXMLPullParse().Parse(msgStr);

		return pkgHeadTmp;
	}
	
	/*
	 * Get the first non-loopback IPv4 address of the device
	 */
	public String getLocalIpAddress() {
		// Walks the interfaces in enumeration order and returns the first address that is IPv4 and
		// not loopback, or null if none exists or listing fails; the connectivity receiver uses a
		// non-null result as its sign that a network is up.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}


	/**
	 * Creates a socket on port 2900 only when none is open, then joins the group. It runs both
	 * from the receive thread and from the connectivity receiver, so after a network change an
	 * open socket joins again. Errors are printed and ignored; if creation fails, the socket stays
	 * null and the receive loop exits at once.
	 */
	private void openMulticastSocket(){
		try {
			if(multicastSocket==null || multicastSocket.isClosed())
				multicastSocket=new MulticastSocket(2900);
			if (InetAddress.getByName(multicastIp).isMulticastAddress()) multicastSocket.joinGroup(InetAddress.getByName(
					multicastIp));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * On a connectivity or Ethernet state change, reopens or re-joins only when an IPv4 address
	 * exists. It never starts a receive thread; only mResume and resumeSockt do that.
	 */
	private class MulticastNetBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")
					|| intent.getAction().equals("android.intent.action.ETH_STATE")) {
				if (getLocalIpAddress() != null)
					openMulticastSocket();
			}
		}
	}

	/**
	 * Registered on the service context; onDestroy unregisters it.
	 */
	private void regMulticastBroadcastReceiver() {
		receiver = new MulticastNetBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.intent.action.ETH_STATE");
		registerReceiver(receiver, filter);
	}



	/**
	 * Builds a diagnostic string: each IPv4 address of the socket's interface, followed by ": ",
	 * then the interface's display name and getLocalIpAddress(). Returns an empty string when no
	 * socket is open or the lookup throws before anything is added.
	 */
	public String getNetState() {
		String netState = "";
		if (multicastSocket!=null && !multicastSocket.isClosed()) {
			try {

				for (Enumeration<InetAddress> enumIpAddr = multicastSocket.getNetworkInterface()
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						netState += inetAddress.getHostAddress().toString()+": ";
					}
				}

				netState = netState+multicastSocket.getNetworkInterface().getDisplayName()+": "+getLocalIpAddress();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return netState;
	}

	/**
	 * The alive_req XML built in setDeviceInfo; it stays null until then, so the bridge's
	 * setDeviceDiscovered sends nothing.
	 */
	private String deviceInfoMsg = null;

	/**
	 * Stamps a request with its destination, this device as source, and a new ID. The counter goes
	 * up first, so a counter of 7 gives the package ID 8 and leaves 8 for addSendMsgCmd to record.
	 */
	private void initAirPlayerReqPkg(String toDeviceId, PackageHead packageHead) {
		packageHead.setCmdDstAdd(toDeviceId);
		packageHead.setCmdSrcAdd(myDeviceID);
		setMySendPkgId(getMySendPkgId() + 1);
		packageHead.setPkgID(getMySendPkgId());
	}

	/**
	 * A response reuses the package ID from rspData, which lets the requester pair it with its
	 * pending request; a null tip is sent as "none".
	 */
	private void initAirPlayerRspPkg(String toDeviceId, PackageHead packageHead,
			RspData rspData) {
		packageHead.setCmdDstAdd(toDeviceId);
		packageHead.setCmdSrcAdd(myDeviceID);
		((RspPackageHead) packageHead).setCmdRsp(rspData.getRspCode());
		((RspPackageHead) packageHead)
				.setCmdRspTip(rspData.getRspTips() == null ? "none" : rspData
						.getRspTips());
		packageHead.setPkgID(rspData.getPkgId());
	}
	/**
	 * Checked by UpdateMe's loop condition, so it must be true before setDeviceInfo starts
	 * UpdateMe, or the loop ends at once.
	 */
	private boolean isDeviceDiscovered=false;

	/**
	 * Stores the current time as the device's last-seen time; both branches store the same value.
	 */
	private void addOrUpdateOnlineDeviceTime(String deviceID) {
		if(onlineDevicesLastTimeStamps!=null){
			Long timeStamps;
			if (onlineDevicesLastTimeStamps.containsKey(deviceID))
				timeStamps = System.currentTimeMillis();
			else
				timeStamps = new Long(System.currentTimeMillis());
			onlineDevicesLastTimeStamps.put(deviceID, timeStamps);
		}
	}

	/**
	 * Setting false stops a running UpdateMe after its current one-second sleep; setting true
	 * later restarts nothing until setDeviceInfo runs again.
	 */
	@Override
	public void setDeviceDiscovered(boolean isDeviceDiscovered){
		this.isDeviceDiscovered=isDeviceDiscovered;
	}

	@Override
	public boolean isDeviceDiscovered(){
		return isDeviceDiscovered;
	}

	/**
	 * Stores this device's ID, which turns on routing in parsePackage, and builds the alive_req
	 * announcement with destination "0", using up one package ID. Each call starts another
	 * UpdateMe thread.
	 */
	@Override
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.myDeviceID = deviceInfo.getDeviceId();

		DeviceDiscoverData deviceInfoData = new DeviceDiscoverData();
		deviceInfoData.setCmd("alive_req");
		initAirPlayerReqPkg("0", deviceInfoData);

		deviceInfoData.setDeviceId(myDeviceID);
		deviceInfoData.setDeviceName(deviceInfo.getDeviceName());
		// A missing control address goes out as "none".
		deviceInfoData.setCtrlAddess(deviceInfo.getCtrlAddess()==null?"none":deviceInfo.getCtrlAddess());
		deviceInfoData.setDeviceType(deviceInfo.getDeviceType());
		deviceInfoData.setVersion(deviceInfo.getVersion());

		StringWriter writer = new StringWriter();
		try {
			deviceInfoMsg = BuildCmdXML.getDeviceInfoReqCmdXml(deviceInfoData, writer);
			new UpdateMe().start();
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse deviceInfo xml err");
			e.printStackTrace();
		}
	}


	/**
	 * Resends the announcement every second while discovery is on and the service lives; an
	 * exception is printed and the loop keeps going.
	 */
	private class UpdateMe extends Thread {
		@Override
		public void run() {
			while(!exitThreadFlag && isDeviceDiscovered){
				try {
					comBridge.setDeviceDiscovered();
					sleep(1000L);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * IR key requests are sent but never filed with addSendMsgCmd, so they never time out, and no
	 * IR key response type is parsed.
	 */
	@Override
	public int airIrKey(String toDeviceID, IrKey irKey) {
		IrKeyDataReq irKeyDataReq = new IrKeyDataReq();
		irKeyDataReq.setCmd("ir_key_req");
		initAirPlayerReqPkg(toDeviceID, irKeyDataReq);

		irKeyDataReq.setKeyValue(irKey.getKeyValue());

		StringWriter writer = new StringWriter();
		try {
			sendMsg(BuildCmdXML.getIrKeyReqCmdXml(irKeyDataReq, writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse Ir key xml err");
			e.printStackTrace();
		}
		return irKeyDataReq.getPkgID();
	}

	/**
	 * Each request method stamps the package, files it as pending, then sends it. The returned ID
	 * is what the later response's pkgId will match. It is returned even when building the XML
	 * throws; the request stays filed and later times out.
	 */
	@Override
	public int airPlayerStartPush(String toDeviceID, PlayerPush playerPush) {
		PlayerPushDataReq playerPushDataReq = new PlayerPushDataReq();
		playerPushDataReq.setCmd("air_play_start_push_req");
		initAirPlayerReqPkg(toDeviceID, playerPushDataReq);

		playerPushDataReq.setUrl(playerPush.getUrl());
		playerPushDataReq.setSeekTime(playerPush.getSeekTime());

		StringWriter writer = new StringWriter();
		try {
			// Filed before the XML is built and sent, so even a very fast response finds its
			// entry.
			addSendMsgCmd(playerPushDataReq);
			sendMsg(BuildCmdXML
					.getPushReqCmdXml(playerPushDataReq, writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse push req xml err");
			e.printStackTrace();
		}
		return playerPushDataReq.getPkgID();
	}


	/**
	 * The destination here is the device to pull playback from.
	 */
	@Override
	public int airPlayerStartPull(String fromDeviceID) {
		PlayerPullDataReq pullDataReq = new PlayerPullDataReq();
		pullDataReq.setCmd("air_play_start_pull_req");
		initAirPlayerReqPkg(fromDeviceID, pullDataReq);

		StringWriter writer = new StringWriter();
		try {
			addSendMsgCmd(pullDataReq);
			sendMsg(BuildCmdXML
					.getPlayerCommonCmdXml(pullDataReq, writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse pull req xml err");
			e.printStackTrace();
		}

		return pullDataReq.getPkgID();
	}

	@Override
	public int airPlayerStop(String toDeviceID) {
		PlayerStopDataReq stopDataReq = new PlayerStopDataReq();
		stopDataReq.setCmd("air_play_stop_req");
		initAirPlayerReqPkg(toDeviceID, stopDataReq);

		StringWriter writer = new StringWriter();
		try {
			addSendMsgCmd(stopDataReq);
			sendMsg(BuildCmdXML
					.getPlayerCommonCmdXml(stopDataReq, writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse stop req xml err");
			e.printStackTrace();
		}
		return stopDataReq.getPkgID();
	}

	@Override
	public int airPlayerPlay(String toDeviceID) {
		PlayerPlayDataReq playDataReq = new PlayerPlayDataReq();
		playDataReq.setCmd("air_play_play_req");
		initAirPlayerReqPkg(toDeviceID, playDataReq);

		StringWriter writer = new StringWriter();
		try {
			addSendMsgCmd(playDataReq);
			sendMsg(BuildCmdXML
					.getPlayerCommonCmdXml(playDataReq, writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse paly req xml err");
			e.printStackTrace();
		}
		return playDataReq.getPkgID();
	}

	@Override
	public int airPlayerPause(String toDeviceID) {
		PlayerPauseDataReq pauseDataReq = new PlayerPauseDataReq();
		pauseDataReq.setCmd("air_play_pause_req");
		initAirPlayerReqPkg(toDeviceID, pauseDataReq);

		StringWriter writer = new StringWriter();
		try {
			addSendMsgCmd(pauseDataReq);
			sendMsg(BuildCmdXML.getPlayerCommonCmdXml(pauseDataReq, writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse pause req xml err");
			e.printStackTrace();
		}
		return pauseDataReq.getPkgID();
	}

	@Override
	public int airPlayerSeek(String toDeviceID, SeekTime seekTime) {
		PlayerSeekDataReq seekDataReq = new PlayerSeekDataReq();
		seekDataReq.setCmd("air_play_seek_req");
		initAirPlayerReqPkg(toDeviceID, seekDataReq);
		// The seek time is the only payload field of this request.
		seekDataReq.setSeekTime(seekTime.getSeekTime());

		StringWriter writer = new StringWriter();
		try {
			addSendMsgCmd(seekDataReq);
			sendMsg(BuildCmdXML.getPlayerSeekCmdXml(seekDataReq, writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse seek req xml err");
			e.printStackTrace();
		}
		return seekDataReq.getPkgID();
	}

	@Override
	public int airPlayerGetState(String toDeviceID) {
		PlayerStateDataReq stateDataReq = new PlayerStateDataReq();
		stateDataReq.setCmd("air_play_get_state_req");
		initAirPlayerReqPkg(toDeviceID, stateDataReq);

		StringWriter writer = new StringWriter();
		try {
			addSendMsgCmd(stateDataReq);
			sendMsg(BuildCmdXML
					.getPlayerCommonCmdXml(stateDataReq, writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse get state req xml err");
			e.printStackTrace();
		}
		return stateDataReq.getPkgID();
	}

	/**
	 * Response methods file nothing; they echo the request's ID carried in rspData.
	 */
	@Override
	public void rspAirPlayerStartPush(String toDeviceID, RspData rspData) {
		PlayerPushDataRsp pushDataRsp = new PlayerPushDataRsp();
		pushDataRsp.setCmd("air_play_start_push_rsp");
		initAirPlayerRspPkg(toDeviceID, pushDataRsp, rspData);

		StringWriter writer = new StringWriter();
		try {
			sendMsg(BuildCmdXML.getRspPlayerCommonCmdXml(pushDataRsp,
					writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse push rsp xml err");
			e.printStackTrace();
		}
	}

	@Override
	public void rspAirPlayerStartPull(String toDeviceID, PlayerPull playePull) {
		PlayerPullDataRsp playerPullDataRsp = new PlayerPullDataRsp();
		playerPullDataRsp.setCmd("air_play_start_pull_rsp");
		// PlayerPull is accepted as RspData here, so its response code, tip and package ID fill
		// the shared fields before the URL and seek time are added.
		initAirPlayerRspPkg(toDeviceID, playerPullDataRsp, playePull);
		playerPullDataRsp.setUrl(playePull.getUrl());
		playerPullDataRsp.setSeekTime(playePull.getSeekTime());

		StringWriter writer = new StringWriter();
		try {
			sendMsg(BuildCmdXML
					.getPullRspCmdXml(playerPullDataRsp, writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse pull rsp xml err");
			e.printStackTrace();
		}
	}

	@Override
	public void rspAirPlayerPlay(String toDeviceID, RspData rspData) {
		PlayerPlayDataRsp playDataRsp = new PlayerPlayDataRsp();
		playDataRsp.setCmd("air_play_play_rsp");
		initAirPlayerRspPkg(toDeviceID, playDataRsp, rspData);

		StringWriter writer = new StringWriter();
		try {
			sendMsg(BuildCmdXML.getRspPlayerCommonCmdXml(playDataRsp,
					writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse play rsp xml err");
			e.printStackTrace();
		}
	}

	@Override
	public void rspAirPlayerPause(String toDeviceID, RspData rspData) {
		PlayerPauseDataRsp pauseDataRsp = new PlayerPauseDataRsp();
		pauseDataRsp.setCmd("air_play_pause_rsp");
		initAirPlayerRspPkg(toDeviceID, pauseDataRsp, rspData);

		StringWriter writer = new StringWriter();
		try {
			sendMsg(BuildCmdXML.getRspPlayerCommonCmdXml(pauseDataRsp,
					writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse pause rsp xml err");
			e.printStackTrace();
		}
	}

	@Override
	public void rspAirPlayerSeek(String toDeviceID, RspData rspData) {
		PlayerSeekDataRsp seekDataRsp = new PlayerSeekDataRsp();
		seekDataRsp.setCmd("air_play_seek_rsp");
		initAirPlayerRspPkg(toDeviceID, seekDataRsp, rspData);

		StringWriter writer = new StringWriter();
		try {
			sendMsg(BuildCmdXML.getRspPlayerCommonCmdXml(seekDataRsp,
					writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse seek rsp xml err");
			e.printStackTrace();
		}
	}

	@Override
	public void rspAirPlayerStop(String toDeviceID, PlayerStop playerStop) {
		PlayerStopDataRsp stopDataRsp = new PlayerStopDataRsp();
		stopDataRsp.setCmd("air_play_stop_rsp");
		// PlayerStop supplies the shared response fields and then the played time.
		initAirPlayerRspPkg(toDeviceID, stopDataRsp, playerStop);
		stopDataRsp.setPlayedTime(playerStop.getPlayedTime());

		StringWriter writer = new StringWriter();
		try {
			sendMsg(BuildCmdXML.getPlayerStopRspCmdXml(stopDataRsp,
					writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse stop rsp xml err");
			e.printStackTrace();
		}
	}

	@Override
	public void rspAirPlayerGetState(String toDeviceID, PlayerState playerState) {
		PlayerStateDataRsp stateDataRsp = new PlayerStateDataRsp();

		stateDataRsp.setCmd("air_play_get_state_rsp");
		// PlayerState supplies the shared response fields, then the play state and played time.
		initAirPlayerRspPkg(toDeviceID, stateDataRsp, playerState);
		stateDataRsp.setPlayState(playerState.getPlayState());
		stateDataRsp.setPlayedTime(playerState.getPlayedTime());

		StringWriter writer = new StringWriter();
		try {
			sendMsg(BuildCmdXML.getPlayerStateRspCmdXml(stateDataRsp,
					writer));
		} catch (Exception e) {
			Log.i(TAG, "Exception: parse get state rsp xml err");
			e.printStackTrace();
		}
	}

	@Override
	public void mPause() {
		// The socket stays open: every activity calls this on onStop, also when the app only
		// moves on to another of its own screens, where no mResume follows.
	}

	/**
	 * Starts a new receive thread only if the socket is missing or closed, so calling this while
	 * the socket is open does nothing.
	 */
	@Override
	public void mResume() {
		if (comBridge != null && (multicastSocket == null || multicastSocket.isClosed())) {
			comBridge.resumeSockt();
		}
	}

	/**
	 * All bound clients get the same running service through getService.
	 */
	public class ServiceBinder extends Binder {
		public IMultiScreen getService() {
			return MulticastCommService.this;
		}
	}
}
