/*
 * Defines the contract between a controller (phone, pad or PC) and a player device for
 * multi-screen playback. Command methods such as airPlayerStartPush or airPlayerSeek take a target
 * device id and return an int command id. The rsp* methods receive the player's replies as RspData
 * or a richer payload. The string constants give response codes, device types, player states and
 * the action names for each command and its reply. A second, deprecated set of camelCase constants
 * repeats each ACTION_* value exactly, so code using either name sends or matches the same action
 * string.
 */
package com.tordefen.multiscreen.mid;

import java.util.List;

/**
 * 多屏互动API接口
 */
public interface IMultiScreen {

	/**
	 * 版本号
	 */
	public final static String VERSION_NO = "V2.1.16";

	/******************************** public data *******************************/
	/** 消息返回码 成功 */
	public final static String RSP_CODE_OK = "ok";
	/** 消息返回码 失败 */
	public final static String RSP_CODE_FAIL = "fail";
	/** 消息返回码 未推送，播放器当前为空闲状态，不能获取播放状态、快进、暂停等 */
	public final static String RSP_CODE_NOT_PLAY = "not_play";

	/** 设备类型 PC/人工坐席 */
	public final static String DEVICE_TYPE_PC = "pc";
	/** 设备类型 PAD */
	public final static String DEVICE_TYPE_PAD = "pad";
	/** 设备类型 PHONE */
	public final static String DEVICE_TYPE_PHONE = "phone";
	/** 设备类型 STB */
	public final static String DEVICE_TYPE_STB = "stb";

	/** 默认取值 */
	public final static String DEFAULT_VALUE = "none";

	/** 播放器状态 */
	/** 停止播放 */
	public final static String PLAYER_STATE_STOP = "stop";
	/** 播放视频 */
	public final static String PLAYER_STATE_PLAY = "play";
	/** 暂停 */
	public final static String PLAYER_STATE_PAUSE = "pause";
	/** 错误（无播放数据或播放错误） */
	public final static String PLAYER_STATE_ERROR = "error";

	/** 刷新设备列表数据 */
	public final static String ACTION_UPDATE_DEVICE_LIST = "com.tordefen.multiscreen.updateDeviceListAction";
	/** 发送命令超时 */
	public final static String ACTION_SEND_CMD_TIMEOUT = "com.tordefen.multiscreen.sendCmdMsgTimeoutAction";

	/**
	 * 推送播放命令
	 */
	public final static String ACTION_START_PUSH = "com.tordefen.multiscreen.airPlayerStartPushAction";
	/**
	 * Reply action for ACTION_START_PUSH; its data reaches the controller through
	 * rspAirPlayerStartPush as a plain RspData.
	 */
	public final static String ACTION_RSP_START_PUSH = "com.tordefen.multiscreen.rspAirPlayerStartPushAction";
	/**
	 * 拉取播放命令
	 */
	public final static String ACTION_START_PULL = "com.tordefen.multiscreen.airPlayerStartPullAction";
	/**
	 * Reply action for ACTION_START_PULL; unlike most replies it is delivered with a PlayerPull
	 * payload through rspAirPlayerStartPull.
	 */
	public final static String ACTION_RSP_START_PULL = "com.tordefen.multiscreen.rspAirPlayerStartPullAction";
	/**
	 * 停止播放命令
	 */
	public final static String ACTION_STOP = "com.tordefen.multiscreen.airPlayerStopAction";
	/**
	 * Reply action for ACTION_STOP; it pairs with rspAirPlayerStop, whose PlayerStop adds the
	 * played time to the usual response code and tips.
	 */
	public final static String ACTION_RSP_STOP = "com.tordefen.multiscreen.rspAirPlayerStopAction";

	/**
	 * 播放命令
	 */
	public final static String ACTION_PLAY = "com.tordefen.multiscreen.airPlayerPlayAction";
	/**
	 * Reply action for ACTION_PLAY, delivered as plain RspData through rspAirPlayerPlay.
	 */
	public final static String ACTION_RSP_PLAY = "com.tordefen.multiscreen.rspAirPlayerPlayAction";
	/**
	 * 暂停命令
	 */
	public final static String ACTION_PAUSE = "com.tordefen.multiscreen.airPlayerPauseAction";
	/**
	 * Reply action for ACTION_PAUSE, delivered as plain RspData through rspAirPlayerPause.
	 */
	public final static String ACTION_RSP_PAUSE = "com.tordefen.multiscreen.rspAirPlayerPauseAction";
	/**
	 * 播放拉动命令
	 */
	public final static String ACTION_SEEK = "com.tordefen.multiscreen.airPlayerSeekAction";
	/**
	 * Reply action for ACTION_SEEK, delivered as plain RspData through rspAirPlayerSeek.
	 */
	public final static String ACTION_RSP_SEEK = "com.tordefen.multiscreen.rspAirPlayerSeekAction";
	/**
	 * 获取播放状态命令
	 */
	public final static String ACTION_GET_STATE = "com.tordefen.multiscreen.airPlayerGetStateAction";
	/**
	 * Reply action for ACTION_GET_STATE, paired with rspAirPlayerGetState and its PlayerState
	 * payload. Match replies by this exact constant rather than by a name built from the request
	 * action, because the two strings differ by more than a prefix.
	 */
	public final static String ACTION_RSP_GET_STATE = "com.tordefen.multiscreen.rspAirPlayerGetState";
	/**
	 * 遥控器按键命令
	 */
	public final static String ACTION_IRKEY = "com.tordefen.multiscreen.irKeyAction";

	/**
	 * From here to irKeyAction, each deprecated constant holds the same string as an ACTION_*
	 * constant: 17 against 17, value for value. A receiver registered under either name therefore
	 * sees the same action.
	 */
	@Deprecated
	/** 刷新设备列表数据 */
	public final static String updateDeviceListAction = "com.tordefen.multiscreen.updateDeviceListAction";
	/**
	 * Same value as ACTION_SEND_CMD_TIMEOUT, even though the two names differ.
	 */
	@Deprecated
	/** 发送命令超时 */
	public final static String sendCmdTimeoutAction = "com.tordefen.multiscreen.sendCmdMsgTimeoutAction";

	@Deprecated
	/**
	 * 推送播放命令
	 */
	public final static String airPlayerStartPushAction = "com.tordefen.multiscreen.airPlayerStartPushAction";
	/**
	 * Same value as ACTION_RSP_START_PUSH.
	 */
	@Deprecated
	public final static String rspAirPlayerStartPushAction = "com.tordefen.multiscreen.rspAirPlayerStartPushAction";
	@Deprecated
	/**
	 * 拉取播放命令
	 */
	public final static String airPlayerStartPullAction = "com.tordefen.multiscreen.airPlayerStartPullAction";
	/**
	 * Same value as ACTION_RSP_START_PULL.
	 */
	@Deprecated
	public final static String rspAirPlayerStartPullAction = "com.tordefen.multiscreen.rspAirPlayerStartPullAction";
	@Deprecated
	/**
	 * 停止播放命令
	 */
	public final static String airPlayerStopAction = "com.tordefen.multiscreen.airPlayerStopAction";
	/**
	 * Same value as ACTION_RSP_STOP.
	 */
	@Deprecated
	public final static String rspAirPlayerStopAction = "com.tordefen.multiscreen.rspAirPlayerStopAction";

	@Deprecated
	/**
	 * 播放命令
	 */
	public final static String airPlayerPlayAction = "com.tordefen.multiscreen.airPlayerPlayAction";
	@Deprecated
	public final static String rspAirPlayerPlayAction = "com.tordefen.multiscreen.rspAirPlayerPlayAction";
	@Deprecated
	/**
	 * 暂停命令
	 */
	public final static String airPlayerPauseAction = "com.tordefen.multiscreen.airPlayerPauseAction";
	@Deprecated
	public final static String rspAirPlayerPauseAction = "com.tordefen.multiscreen.rspAirPlayerPauseAction";
	@Deprecated
	/**
	 * 播放拉动命令
	 */
	public final static String airPlayerSeekAction = "com.tordefen.multiscreen.airPlayerSeekAction";
	@Deprecated
	public final static String rspAirPlayerSeekAction = "com.tordefen.multiscreen.rspAirPlayerSeekAction";
	@Deprecated
	/**
	 * 获取播放状态命令
	 */
	public final static String airPlayerGetStateAction = "com.tordefen.multiscreen.airPlayerGetStateAction";
	/**
	 * Same value as ACTION_RSP_GET_STATE, including the missing Action suffix.
	 */
	@Deprecated
	public final static String rspAirPlayerGetState = "com.tordefen.multiscreen.rspAirPlayerGetState";
	/**
	 * Like ACTION_IRKEY, this has no paired reply constant, and there is no rsp method for key
	 * presses.
	 */
	@Deprecated
	/**
	 * 遥控器按键命令
	 */
	public final static String irKeyAction = "com.tordefen.multiscreen.irKeyAction";

	/**
	 * 多屏互动暂停 进入后台
	 */
	public void mPause();

	/**
	 * 多屏互动恢复 从后台恢复到前台
	 */
	public void mResume();

	/** 设置设备信息 */
	public void setDeviceInfo(DeviceInfo deviceInfo);

	/** 获取设备信息 */
	public List<DeviceInfo> getDeviceInfoList();

	/** 播放器设备是否发现 */
	public boolean isDeviceDiscovered();

	/** 设置播放器设备是否发现 */
	public void setDeviceDiscovered(boolean deviceDiscovered);

	/*************************************************
	 * 手机、平板、PC --> 播放器
	 ************************************************/
	/**
	 * 推送播放命令
	 * @param in_deviceId 设备Id
	 * @param in_playerPush 请求参数对象
	 * @return 命令Id
	 */
	public int airPlayerStartPush(String in_deviceId, PlayerPush in_playerPush);

	/**
	 * 拉取播放命令
	 * @param in_deviceId 设备Id
	 * @return 命令Id
	 */
	public int airPlayerStartPull(String in_deviceId);

	/**
	 * 停止播放命令
	 * @param in_deviceId 设备Id
	 * @return 命令Id
	 */
	public int airPlayerStop(String in_deviceId);

	/**
	 * 播放命令
	 * @param in_deviceId 设备Id
	 * @return 命令Id
	 */
	public int airPlayerPlay(String in_deviceId);

	/**
	 * 暂停命令
	 * @param in_deviceId 设备Id
	 * @return 命令Id
	 */
	public int airPlayerPause(String in_deviceId);

	/**
	 * 播放拉动命令
	 * @param in_deviceId 设备Id
	 * @param in_seekTime seek时间
	 * @return 命令Id
	 */
	public int airPlayerSeek(String in_deviceId, SeekTime in_seekTime);

	/**
	 * 获取播放状态命令
	 * @param in_deviceId 设备Id
	 * @return 命令Id
	 */
	public int airPlayerGetState(String in_deviceId);

	/**
	 * 遥控器按键命令
	 * @param in_deviceId 设备Id
	 * @param in_irKey 按键
	 * @return 命令Id
	 */
	public int airIrKey(String in_deviceId, IrKey in_irKey);

	/*************************************************
	 * 播放器 --> 手机、平板、PC
	 ************************************************/

	public void rspAirPlayerStartPush(String in_deviceId, RspData in_rspData);

	/**
	 * The pull reply carries a PlayerPull instead of the shared RspData type, so the controller
	 * receives the pulled playback data here.
	 */
	public void rspAirPlayerStartPull(String in_deviceId, PlayerPull in_playerPull);

	/**
	 * PlayerStop extends RspData, so this reply holds the package id, response code and tips as
	 * well as the played time.
	 */
	public void rspAirPlayerStop(String in_deviceId, PlayerStop in_playerStop);

	/**
	 * A plain RspData reply; check its rspCode against RSP_CODE_OK, RSP_CODE_FAIL or
	 * RSP_CODE_NOT_PLAY.
	 */
	public void rspAirPlayerPlay(String in_deviceId, RspData in_rspData);

	public void rspAirPlayerPause(String in_deviceId, RspData in_rspData);

	/**
	 * A seek on an idle player is one of the cases the RSP_CODE_NOT_PLAY comment lists.
	 */
	public void rspAirPlayerSeek(String in_deviceId, RspData in_rspData);

	/**
	 * The state reply comes as a PlayerState, whose state can be compared with the PLAYER_STATE_*
	 * values.
	 */
	public void rspAirPlayerGetState(String in_deviceId, PlayerState in_playerState);

}
