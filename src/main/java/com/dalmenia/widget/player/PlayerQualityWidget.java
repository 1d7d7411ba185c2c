/*
 * Shows up to three quality buttons (HD, STD, LOW) for the current episode and reports the user's
 * choice. setData clones the given params and reveals only the buttons whose quality appears in
 * the media list at video_index. It then highlights the params' current quality and records in
 * hasChild whether any button is visible. A click highlights its button and writes the button's
 * quality into the held clone and into GlobalLogic. It then passes that same clone to the
 * OnChangeQualityListener.
 */
package com.dalmenia.widget.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

public class PlayerQualityWidget extends LinearLayout {
	/**
	 * All three start GONE from QualityText's constructor and become visible only through
	 * refreshByDate.
	 */
	private QualityText btnHD, btnSTD, btnLOW;
	/**
	 * This is true only when the last setData reached the end of refreshByDate with at least one
	 * button visible; any early return leaves it false.
	 */
	private boolean hasChild;

	/**
	 * The button currently drawn as selected, kept so it can be cleared when another is picked,
	 * which leaves at most one highlighted.
	 */
	private View selectQualityText = null;
	private PlayerIntentParams mPlayerIntentParams;
	/**
	 * Shared by all three buttons. The listener receives mPlayerIntentParams itself, not a further
	 * clone, so any change the listener makes lands in this widget's copy.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setSelect(v);
			if (v instanceof QualityText) {
				QualityText txt = (QualityText) v;
				mPlayerIntentParams.mediaQuality = txt.getQuality();
				GlobalLogic.getInstance().setQuality(txt.getQuality());
			}
			if (mOnChangeQualityListener != null) {
				mOnChangeQualityListener.onChange(mPlayerIntentParams);
			}
		}
	};
	private OnChangeQualityListener mOnChangeQualityListener = null;
	private static final String TAG = "playerQualityWidget";
	private Context mContext;

	public PlayerQualityWidget(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public PlayerQualityWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	private void initViews() {
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.drawable.resolution_bj);
		this.setPadding(UITools.XH(8), UITools.XH(20), UITools.XH(8),
				UITools.XH(8));

		btnHD = new QualityText(mContext);
		btnHD.setText("高清");
		btnHD.setQuality("HD");
		btnHD.setBackgroundResource(R.drawable.resolution_button);
		this.addView(btnHD, UITools.XW(150), UITools.XH(35));
		btnHD.setOnClickListener(mClickListener);
		UITools.setViewMargin(btnHD, 0, UITools.XH(4), 0, UITools.XH(4));

		btnSTD = new QualityText(mContext);
		btnSTD.setText("标清");
		btnSTD.setQuality("STD");
		btnSTD.setBackgroundResource(R.drawable.resolution_button);
		this.addView(btnSTD, UITools.XW(150), UITools.XH(35));
		btnSTD.setOnClickListener(mClickListener);
		UITools.setViewMargin(btnSTD, 0, UITools.XH(4), 0, UITools.XH(4));

		btnLOW = new QualityText(mContext);
		btnLOW.setText("流畅");
		btnLOW.setQuality("LOW");
		btnLOW.setBackgroundResource(R.drawable.resolution_button);
		this.addView(btnLOW, UITools.XW(150), UITools.XH(35));
		UITools.setViewMargin(btnLOW, 0, UITools.XH(4), 0, UITools.XH(4));
		btnLOW.setOnClickListener(mClickListener);
	}

	public void setData(PlayerIntentParams params) {
		if (params == null || params.nns_videoInfo == null) {
			Logger.e(TAG, "setData 原始数据无效！");
			return;
		}

		hasChild = false;
		// Later clicks write the chosen quality into the clone kept here.
		mPlayerIntentParams = (PlayerIntentParams) params.clone();
		refreshByDate();

	}

	/**
	 * Only moves the highlight; mediaQuality in the held params and the button visibility stay as
	 * they are.
	 */
	public void refreshByPlayParams(String quality) {
		refreshByQuality(quality);

	}

	public boolean isHasChild() {
		return hasChild;
	}

	private void refreshByDate() {
		if (mPlayerIntentParams.nns_videoInfo.meidaList == null
				|| mPlayerIntentParams.nns_videoInfo.meidaList.size() == 0) {
			Logger.e(TAG, "refreshByDate 获取分片数据异常！");
			return;
		}
		// video_index must lie in 0..size-1 of the media list.
		if (mPlayerIntentParams.video_index < 0
				|| mPlayerIntentParams.video_index > mPlayerIntentParams.nns_videoInfo.meidaList
						.size() - 1) {
			Logger.e(TAG, "refreshByDate 索引index越界！");
			return;
		}
		Logger.i(
				TAG,
				"setData 当前分集信息："
						+ mPlayerIntentParams.nns_videoInfo.meidaList
								.get(mPlayerIntentParams.video_index)
								.toString());

		if (mPlayerIntentParams.nns_videoInfo.meidaList
				.get(mPlayerIntentParams.video_index) == null
				|| mPlayerIntentParams.nns_videoInfo.meidaList
						.get(mPlayerIntentParams.video_index).mediaInfo == null
				|| mPlayerIntentParams.nns_videoInfo.meidaList
						.get(mPlayerIntentParams.video_index).mediaInfo.size() == 0) {
			Logger.e(TAG, "refreshByDate 指定索引index:"
					+ mPlayerIntentParams.video_index + "下无有效的片源");
			return;
		}

		// All three are hidden first so buttons from a previous episode don't stay shown. Types
		// match case-insensitively, and any type other than HD, STD or LOW is ignored.
		btnHD.setVisibility(View.GONE);
		btnSTD.setVisibility(View.GONE);
		btnLOW.setVisibility(View.GONE);
		for (MediaInfo m : mPlayerIntentParams.nns_videoInfo.meidaList
				.get(mPlayerIntentParams.video_index).mediaInfo) {
			if (m.type.equalsIgnoreCase("HD")) {
				btnHD.setVisibility(View.VISIBLE);
			} else if (m.type.equalsIgnoreCase("STD")) {
				btnSTD.setVisibility(View.VISIBLE);
			} else if (m.type.equalsIgnoreCase("LOW")) {
				btnLOW.setVisibility(View.VISIBLE);
			}
		}
		refreshByQuality(mPlayerIntentParams.mediaQuality);

		if (btnHD.getVisibility() == View.VISIBLE
				|| btnLOW.getVisibility() == View.VISIBLE
				|| btnSTD.getVisibility() == View.VISIBLE) {
			hasChild = true;
		}

	}

	/**
	 * An empty or unrecognised quality returns without touching the current highlight.
	 */
	private void refreshByQuality(String quality) {
		if (TextUtils.isEmpty(quality)) {
			return;
		}
		if (quality.equalsIgnoreCase("HD")) {
			setSelect(btnHD);
		} else if (quality.equalsIgnoreCase("STD")) {
			setSelect(btnSTD);
		} else if (quality.equalsIgnoreCase("LOW")) {
			setSelect(btnLOW);
		}
	}

	/**
	 * A null view is ignored; selecting the view that is already selected just sets it again.
	 */
	private void setSelect(View v) {
		if (v == null) {
			return;
		}

		if (selectQualityText != null) {
			selectQualityText.setSelected(false);
		}

		selectQualityText = v;
		selectQualityText.setSelected(true);
	}

	public void setOnChangeQualityListener(OnChangeQualityListener listener) {
		this.mOnChangeQualityListener = listener;
	}

	public interface OnChangeQualityListener {
		public void onChange(PlayerIntentParams playerIntentParams);
	}

	/**
	 * A text button that carries the quality code it stands for.
	 */
	private class QualityText extends TextView {
		private String quality;

		public QualityText(Context context) {
			super(context);
			this.setGravity(Gravity.CENTER);
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(16));
			this.setTextColor(0xFFFFFFFF);
			this.setVisibility(View.GONE);
		}

		public String getQuality() {
			return quality;
		}

		public void setQuality(String quality) {
			this.quality = quality;
		}

		/**
		 * Selection shows only as text colour, blue when selected and white otherwise; the flag is
		 * not passed on to TextView.
		 */
		@Override
		public void setSelected(boolean selected) {
			if (selected)
				this.setTextColor(0xFF017FD3);
			else
				this.setTextColor(0xFFFFFFFF);
		}
	}
}
