/*
 * Builds the left-hand panel of the playback screen from a PlayerIntentParams: live and time-shift
 * modes get a BillWidget, series mode gets a PlayerFilmListWidget. Each is created on the first
 * setData call and reused on later calls. The last params given to setData are kept. When the user
 * picks a bill entry or an episode, a clone of those params is edited and handed to the
 * ChangePlayListener. A bill click for a programme that starts after the server's current time is
 * refused with a toast instead.
 */
package com.dalmenia.widget.player;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.service.SysTimeManager;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.enums.EnumPlayerMode;
import com.dalnorix.gxtv.LiveDetailActivity;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.BillWidget;
import com.dalnorix.utils.UITools;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 历史回看 左侧片源相关界面
 * 
 */
public class PlayerMediaAssetWidget extends RelativeLayout {
	private static final String TAG = "PlayerMediaAssetWidget";
	private BillWidget billWidget;
	private PlayerFilmListWidget playerFilmListWidget;
	private Context mContext;
	/**
	 * Holds the last params given to setData. Both click handlers are attached inside setData, so
	 * this is always set before any click, and each click clones whatever it holds at that moment.
	 */
	private PlayerIntentParams playParams;

	/**
	 * While this is null, bill and episode clicks change nothing apart from the future-programme
	 * toast.
	 */
	private ChangePlayListener mChangePlayListener = null;

	public PlayerMediaAssetWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
	}

	public PlayerMediaAssetWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayerMediaAssetWidget(Context context) {
		this(context, null);
	}

	private void initViews() {
	}

	public BillWidget getBillWidget() {
		if (billWidget != null)
			return billWidget;
		else
			return null;
	}

	/**
	 * 
	 * @param playerIntentParams
	 *            <br>
	 *            playerIntentParams.mode<br>
	 *            <br>
	 *            1)回看 时移直播-BillWidget
	 *            <br>
	 *            2)连续剧-PlayerFilmListWidget
	 */
	public void setData(PlayerIntentParams playerIntentParams) {
		if (playerIntentParams == null)
			return;
		playParams = playerIntentParams;
		// Any mode other than these and MODE_TV_SERIES leaves the panel as it is, though
		// playParams is still replaced.
		if (playerIntentParams.mode == EnumPlayerMode.MODE_TSTV_LIVE
				|| playerIntentParams.mode == EnumPlayerMode.MODE_LIVE) {
			// The widget, its layout and its click handler are made once; later calls go straight
			// to billWidget.setData with the new params.
			if (billWidget == null) {
				LayoutParams lp = new LayoutParams(UITools.XW(470),
						LayoutParams.MATCH_PARENT);
				lp.setMargins(0, UITools.XH(70), 0, 0);
				billWidget = new BillWidget(mContext);
				billWidget.setId(1044736);
				billWidget
						.setBackgroundResource(R.drawable.player_content_left_right_line);
				billWidget
						.setOnBillItemClickListener(new BillWidget.OnBillItemClickListener() {
							@Override
							public void click(String nns_timeShift,
									String nns_day, String nns_begin_time,
									int nns_timeLen, int can_play) {
								Logger.i(TAG,
										"----> PlayerMediaAssetWidget billWidget is click...");
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyyMMddHHmmss");
								Date curDate = new Date(
										SysTimeManager.getCurrentServerTime());// 获取当前时间,
																				// 带年月日时分秒
								String sysTime = formatter.format(curDate);
								// Both sides are fixed-width digit strings ordered from year down
								// to second, so String.compareTo orders them the same way as the
								// times they hold. For example, a target ending in 101500 against
								// a server time ending in 093000 on the same day gives a positive
								// result and is refused.
								String targetTimeStr = nns_day + nns_begin_time;
								int compareResult = targetTimeStr
										.compareTo(sysTime);
								if (compareResult > 0) {
									Logger.e(
											TAG,
											"BillWidget.OnBillItemClickListener"
													+ " 目标播放节目时间在当前时间之后 (尚未录制)"
													+ " sysTime:" + sysTime
													+ ", targetTime:"
													+ targetTimeStr);
									UITools.showCenterToast(mContext,
											"\n视频无法播放.\n");
									return;
								}

								// The chosen programme's fields are written to the object returned
								// by clone, not to playParams, and played_time is set to 0 instead
								// of being carried over.
								if (mChangePlayListener != null) {
									PlayerIntentParams pParams = (PlayerIntentParams) playParams
											.clone();
									pParams.tstv_title = nns_timeShift;
									pParams.nns_day = nns_day;
									pParams.nns_beginTime = nns_begin_time;
									pParams.nns_timeLen = nns_timeLen;
									Logger.i(
											TAG,
											"---> mChangePlayListener timeShift: "
													+ nns_timeShift
													+ " ----video_title:"
													+ pParams.video_title);
									pParams.played_time = 0;
									pParams.can_play = can_play;
									mChangePlayListener.onChange(pParams);
									// The broadcast and the static flag change happen only after
									// the listener has been told, and only when a listener is set.
									Intent intent = new Intent();
									intent.setAction("com.playermedia.flags");
									mContext.sendBroadcast(intent);
									LiveDetailActivity.flags = false;
								}
							}
						});
				addView(billWidget, lp);
			}
			// Runs on every call, including the one that created the widget.
			billWidget.setData(playerIntentParams, 1);
		} else if (playerIntentParams.mode == EnumPlayerMode.MODE_TV_SERIES) {
			// Created once, like the bill widget; an episode click supplies only the index, which
			// replaces video_index in a clone.
			if (playerFilmListWidget == null) {
				playerFilmListWidget = new PlayerFilmListWidget(mContext);
				playerFilmListWidget
						.setBackgroundResource(R.drawable.player_content_left_line);
				playerFilmListWidget
						.setOnClickItemListener(new PlayerFilmListWidget.ClickItemListener() {
							@Override
							public void onClick(int index) {
								if (mChangePlayListener != null) {
									PlayerIntentParams params = (PlayerIntentParams) playParams
											.clone();
									params.video_index = index;
									params.played_time = 0;
									mChangePlayListener.onChange(params);
								}
							}
						});
				LayoutParams lp = new LayoutParams(UITools.XW(255),
						LayoutParams.MATCH_PARENT);
				lp.setMargins(0, UITools.XH(70), 0, 0);
				addView(playerFilmListWidget, lp);
			}
			playerFilmListWidget.setData(playerIntentParams);
		}
	}

	public void setOnChangePlayListener(ChangePlayListener listener) {
		this.mChangePlayListener = listener;
	}

	public interface ChangePlayListener {
		public void onChange(PlayerIntentParams playerIntentParams);
	}
}
