/*
 * Shared constants for multiscreen networking: a port, system intent actions, request and response
 * message names for remote playback control, buffer and timing values, and a multicast group. It
 * also has helpers that format an int as a dotted IPv4 address and produce random numeric ids.
 */
package com.tordefen.multiscreen.util;

/**
 * @TODO 声明常量及静态变量和方法
 */
public class Constant {
	public static final boolean DEBUG = false;

	public static final boolean PRINT_LOG = false;

	/**
	 * Port shared by the multiscreen networking code.
	 */
	public static final int PORT = 2900;
	public static final String ETHACTION = "android.intent.action.ETH_STATE";
	public static final String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String bootCompleted = "android.intent.action.BOOT_COMPLETED";

	public static final String PLAYER_PUSH_REQ = "air_play_start_push_req";
	public static final String PLAYER_PUSH_RSP = "air_play_start_push_rsp";

	public static final String PLAYER_PULL_REQ = "air_play_start_pull_req";
	public static final String PLAYER_PULL_RSP = "air_play_start_pull_rsp";

	public static final String PLAYER_PLAY_REQ = "air_play_play_req";
	public static final String PLAYER_PLAY_RSP = "air_play_play_rsp";

	public static final String PLAYER_SEEK_REQ = "air_play_seek_req";
	public static final String PLAYER_SEEK_RSP = "air_play_seek_rsp";

	public static final String PLAYER_STOP_REQ = "air_play_stop_req";
	public static final String PLAYER_STOP_RSP = "air_play_stop_rsp";

	public static final String PLAYER_PAUSE_REQ = "air_play_pause_req";
	public static final String PLAYER_PAUSE_RSP = "air_play_pause_rsp";

	public static final String PLAYER_GET_STATE_REQ = "air_play_get_state_req";
	public static final String PLAYER_GET_STATE_RSP = "air_play_get_state_rsp";

	public static final String IR_KEY_REQ = "ir_key_req";
	/**
	 * Message name used to announce a device.
	 */
	public static final String DISCOVER_NEW_DEVICE = "alive_req";

	public static final int bufferSize = 1024;
	
	/**
	 * 在线设备但去离线时间(ms)
	 */
	public static final int ONLINE_DEVICE_TIMEOUT = 10 * 1000;
	
	/**
	 * 更新在线设备时间
	 */
	public static final int UPDATE_ME_TIME = 1000;
	
	public static final int BROADCAST_AREA = 1;
	
	public static String intToIp(int i) {
		StringBuilder sb = new StringBuilder();
		
		sb.append((i >> 24) & 0xFF).append('.')
		.append((i >> 16) & 0xFF).append('.')
		.append((i >> 8) & 0xFF).append('.')
		.append(i & 0xFF);
		
		return sb.toString();
	}
	public static final String MULTICAST_IP = "239.255.255.250";

	
	public static final int REQ_CMD_TIMEOUT = 5000;
	
	public static int getMyId() {
		// Math.random is in [0, 1), so the result is 0 to 999999, and two calls can return the
		// same id.
		int string = (int)(Math.random() * 1000000);
		return string;
	}

	public static int getPkgId() {
		// Ranges from 0 to 999 and can repeat between calls.
		int string = (int)(Math.random() * 1000);
		return string;
	}
}
