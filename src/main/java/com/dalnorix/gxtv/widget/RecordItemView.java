/*
 * Shows one row of a play-record style list: a vertical poster, a title, a status line and a
 * provider name, plus a delete button. The owner builds it with a type and then calls upDateUI for
 * each item to bind it. The type decides what the status line says. setEditState shows or hides
 * the delete button, and a click on that button hands the bound item to the
 * RecordItemClickListener set beforehand.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

/**
 * 播放记录
 *
 *
 */
public class RecordItemView extends LinearLayout {
	private ImageView image;
	private TextView name;
	private TextView playedTime;
	private TextView cp;
	private Context mContext;
	private Button del;
	/**
	 * Selects the status-line mode in upDateUI: 0 shows watch progress, 1 shows the latest episode
	 * and 2 shows a score. The attribute-set constructor leaves it at 0.
	 */
	private int type;
	private RecordItemClickListener listener;
	private CollectListItem collectListItem;

	public RecordItemView(Context context, int type) {
		super(context);
		this.type = type;
		mContext = context;
		initViews();
	}

	public RecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setGravity(Gravity.CENTER_VERTICAL);
	}

	private void initViews() {
		LayoutInflater.from(mContext).inflate(R.layout.record_item, this);
		del = (Button) findViewById(R.id.record_item_del);
		del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the item last bound by upDateUI, so the listener must be set before the
				// button can be clicked.
				listener.del(collectListItem);
			}
		});
		UITools.setViewSize(del, 52, 51);
		UITools.setViewMargin(del, UITools.XH(20), 0, 0, 0);
		image = (ImageView) findViewById(R.id.record_item_image);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		UITools.setViewSize(image, 135, 205);
		UITools.setViewMargin(image, UITools.XH(20), 0, 0, 0);
		UITools.setViewMargin(findViewById(R.id.record_item_layout), UITools.XH(40), 0, 0, 0);
		name = (TextView) findViewById(R.id.record_item_name);
		UITools.setTextViewSize(name, 26);
		playedTime = (TextView) findViewById(R.id.record_item_played);
		UITools.setTextViewSize(playedTime, 24);
		cp = (TextView) findViewById(R.id.record_item_cp);
		UITools.setTextViewSize(cp, 24);
	}

	public void upDateUI(CollectListItem collectListItem) {
		this.collectListItem = collectListItem;
		UITools.displayImage(collectListItem.video_img_v, image, R.drawable.bj_movie);
		String itemName = "";
		switch (type) {
		case 0:
			// Integer division turns seconds into whole minutes: 150 gives 2, and 59 gives 0,
			// which falls through to the under-one-minute text.
			int time = collectListItem.played_time / 60;
			if (time > 0) {
				playedTime.setText("播放到" + time + "分钟");
			}else {
				playedTime.setText("播放少于1分钟");
			}
			if (collectListItem.index_count > 1) {
				// The stored index is zero-based, so a video_index of 0 is shown as episode 1;
				// items with only one episode get no suffix.
				itemName = " 第" + (collectListItem.video_index + 1) + "集";
			}
			break;
		case 1:
			if (TextUtils.isEmpty(collectListItem.new_index)) {
				// Hiding here and showing again below matters because the adapter reuses the same
				// view for different items.
				playedTime.setVisibility(View.GONE);
				break;
			}
			playedTime.setVisibility(View.VISIBLE);
			// new_index is parsed as a zero-based number, so "4" is shown as episode 5.
			playedTime.setText("更新至" + (Integer.parseInt(collectListItem.new_index) + 1) + "集");
			break;
		case 2:
			setPoint(collectListItem.video_score);
			break;
		}
		name.setText(collectListItem.video_name + itemName);

		cp.setText(collectListItem.cp_name);

	}

	public void setPoint(Float point) {
		String pStr = "评分：" + point + "分";
		SpannableStringBuilder builder = new SpannableStringBuilder(pStr);
		AbsoluteSizeSpan maxSize = new AbsoluteSizeSpan(UITools.XH(24));
		AbsoluteSizeSpan minSize = new AbsoluteSizeSpan(UITools.XH(20));
		// The prefix is three characters long, so index 3 is the first character of the score. For
		// 8.5 the '8' is drawn at XH(24) and the '5' at index 5 at XH(20).
		builder.setSpan(maxSize, 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(minSize, 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		playedTime.setText(builder);
	}

	public void setEditState(boolean isEdit) {
		if (isEdit) {
			del.setVisibility(View.VISIBLE);
		}else {
			del.setVisibility(View.GONE);
		}
	}

	public void setOnRecordItemClickListener(RecordItemClickListener listener){
		this.listener = listener;
	}
	
	public interface RecordItemClickListener{
		void del(CollectListItem collectListItem);
	}
}
