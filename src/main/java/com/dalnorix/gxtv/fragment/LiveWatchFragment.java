/*
 * Shows the program bill for one live channel in a BillWidget. On creation it requests the bill
 * for the item's video_id, and the Handler hands each reply to the widget. A broadcast carrying a
 * new video_id starts a refresh request. That reply also resets the widget's live position and is
 * passed to the host listener. Bill item clicks are forwarded to the listener the host sets. The
 * receiver is registered in onAttach and unregistered in onDetach.
 */
package com.dalnorix.gxtv.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetPlayBillParams;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.BillWidget;

import java.util.ArrayList;
import java.util.Date;

public class LiveWatchFragment extends Fragment {

	private static final String TAG = LiveWatchFragment.class.getSimpleName();
	private MyBroadcastRecevier mReceiver;
	/**
	 * Reply code for the first bill load; MSG_GET_BILL_REFRESH marks replies to channel-change
	 * requests from the broadcast.
	 */
	private static final int MSG_GET_BILL = 11;
	private static final int MSG_GET_BILL_REFRESH = 12;

	private FilmItem filmItem;
	/**
	 * Set by the host through setOnLiveWatchBillItemClickListener; the widget click forwarder
	 * calls it without a null check, so it has to be set before a bill item is clicked.
	 */
	private OnOnLiveWatchBillItemClickListener mOnLiveWatchBillItemClickListener;
	private BillWidget billWidget;
	/**
	 * Last bill received; null until the first reply arrives.
	 */
	private ArrayList<PlayBillStruct> bill;

	private LinearLayout liveWatchLayout;
	private View view;

	public interface OnOnLiveWatchBillItemClickListener{
		public void click(String timeShift, String day, String beginTime, int timeLen, int can_play);
		public void onBillWidegetUpdate(ArrayList<PlayBillStruct> bill);
	}
	public static LiveWatchFragment newInstance(FilmItem filmItem_) {
		LiveWatchFragment liveWatchFragment = new LiveWatchFragment();
		Bundle args = new Bundle();
		args.putSerializable("Film", filmItem_);
		liveWatchFragment.setArguments(args);
		return liveWatchFragment;
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_BILL:
				
				// A null reply leaves both the stored bill and the widget unchanged.
				if(msg.obj == null){
					Logger.e("LiveWatchFragment", "updataBill 返回节目单数据为NULL！");
					break;
				}
				
				bill = (ArrayList<PlayBillStruct>) msg.obj;
				// The reply can arrive before onCreateView has built the widget; the bill is then
				// only stored, and onCreateView passes it in.
				if (billWidget != null) {
					Logger.i(TAG, "---> MSG_GET_BILL msg.obj:"+msg.obj);
					billWidget.setData(filmItem, 2, bill);
				}
				
				Logger.i(TAG, "handleMessage MSG_GET_BILL BillWiget="
						+ billWidget + ",bill:" + bill);
				break;
			case MSG_GET_BILL_REFRESH:
				if(msg.obj == null){
					Logger.e("LiveWatchFragment", "updataBill_refresh 返回节目单数据为NULL！");
					break;
				}
				
				bill = (ArrayList<PlayBillStruct>) msg.obj;
				if(billWidget != null){
					billWidget.setData(filmItem, 2, bill);
					// After a channel change the widget gets the new bill and then resets its live
					// position.
					billWidget.resetLive();
				}
				if (mOnLiveWatchBillItemClickListener != null) {
					mOnLiveWatchBillItemClickListener.onBillWidegetUpdate(bill);
				}
				Logger.i(TAG, "handleMessage MSG_GET_BILL_REFRESH BillWiget="
						+ billWidget + ",bill:" + bill);

				break;
			
			default:
				break;
			}
		}
	};

	public synchronized ArrayList<PlayBillStruct> getBill() {
		return bill;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mReceiver = new MyBroadcastRecevier();
		// Listens for the controller's click action; onReceive reads the new channel's video_id
		// from it.
		getActivity().registerReceiver(mReceiver,
				new IntentFilter("com.playercontroller.onclick"));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an item no bill request is sent, and the widget is given a null item.
		filmItem = (FilmItem) getArguments().getSerializable("Film");
		Logger.i(TAG, "onCreate BillWiget=" + billWidget + ",bill:" + bill);
		if (filmItem != null) {
			GetPlayBillParams params = new GetPlayBillParams(
					filmItem.video_id, 6, 0);
			Logger.i(TAG, "---> LiveWatchFragment onCreate params:"+params);
			GlobalApiTask.getInstance().N3AA8_GetPlayBill(mHandler, MSG_GET_BILL, params);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_live_watch, container, false);
		liveWatchLayout = (LinearLayout) view.findViewById(R.id.live_watch_layout);
		billWidget = new BillWidget(getActivity());
		billWidget.setId(1044737);
		liveWatchLayout.addView(billWidget);
		// bill is already set here if the first reply came before the view, otherwise it is null.
		billWidget.setData(filmItem, 2, bill);
		Logger.i(TAG, "onCreateView BillWiget=" + billWidget + ",bill:" + bill);
		billWidget.setOnBillItemClickListener(new BillWidget.OnBillItemClickListener() {
			
			@Override
			public void click(String timeShift, String day, String beginTime, int timeLen, int can_play) {
				mOnLiveWatchBillItemClickListener.click(timeShift, day, beginTime, timeLen, can_play);
			}
		});
		return view;
	}

	private class MyBroadcastRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("video_id");
			// Overwrites this fragment's item video_id so later setData calls show the new channel.
			filmItem.video_id = id;
			GetPlayBillParams params = new GetPlayBillParams(id, 6, 0);
			Logger.i(TAG, "---> onReceiver params:"+params);
			GlobalApiTask.getInstance().N3AA8_GetPlayBill(mHandler,	MSG_GET_BILL_REFRESH, params);
		}

	}

	/**
	 * 按播放状态进行更新
	 * @param mLivePlayerLastIntentParams
	 */
	public void onChangePlayingState( PlayerIntentParams mLivePlayerLastIntentParams) {
		
		if(mLivePlayerLastIntentParams == null){
			return;
		}
		
		// Only a video_type of 1 updates the widget: it is given the player parameters and then
		// moved to their nns_day.
		if (mLivePlayerLastIntentParams.video_type == 1 && billWidget != null) {
			
			billWidget.setData(mLivePlayerLastIntentParams, 2);
			billWidget.selectTargetDate(mLivePlayerLastIntentParams.nns_day);
		}
		
	}

	public void setOnLiveWatchBillItemClickListener(OnOnLiveWatchBillItemClickListener l){
		
		mOnLiveWatchBillItemClickListener = l;
		
	}

	/**
	 * Both selectTargetDate overloads forward to the widget, so they need onCreateView to have run
	 * first.
	 */
	public void selectTargetDate(Date date){
		
		billWidget.selectTargetDate(date);
		
	}
	public void selectTargetDate(String strTime){
		
		billWidget.selectTargetDate(strTime) ;
		
	}
}
