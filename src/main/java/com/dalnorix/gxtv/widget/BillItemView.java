/*
 * Draws one programme-guide row: a start time and a single-line description side by side, coloured
 * from one of two palettes. Each palette holds a normal, a disabled and a selected colour. setData
 * picks the palette, fills in the text and marks items whose can_play is not 1 as disabled.
 * setSelected then chooses the selected colour, or the normal or disabled colour according to that
 * state.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.PlayBillItem;
import com.dalnorix.core.service.SysTimeManager;
import com.dalnorix.utils.UITools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BillItemView extends LinearLayout {
	private Context mContext;
	private TextView tv_begin;
	private TextView tv_desc;
	/**
	 * Index 0 is normal, 1 disabled and 2 selected; style 1 uses playerColors and style 2 uses
	 * descColors.
	 */
	private int[] playerColors = new int[] { 0xFFFFFFFF, 0xFFB1B1B1, 0xFF29C4FF };
	private int[] descColors = new int[] { 0xFF000000, 0xFFA1A0A0, 0xFF29C4FF };
	private int[] colors = new int[3];
	private boolean isEnable = true;
	
	SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
	SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd");

	public BillItemView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}
	
	public TextView getTVbegin(){
		return this.tv_begin;
	}
	
	public TextView getTVdesc(){
		return this.tv_desc;
	}
	
	public TextView getTvDesc() {
		return tv_desc;
	}


	private void initViews() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);

		tv_begin = new TextView(mContext);
		tv_begin.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(19));
		tv_begin.setSingleLine();
		this.addView(tv_begin);
		tv_desc = new TextView(mContext);
		tv_desc.setSingleLine();
		tv_desc.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(19));
		tv_desc.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,UITools.XH(44));
        this.addView(tv_desc,descParams);
	}
	
	public void setData(int style,Date d,PlayBillItem playBillItem){
		// Reset before each bind so a reused view does not keep an earlier item's disabled state.
		isEnable = true;
		updateByStyle(style);
		// With a null date or item the style is applied, but the previous text stays.
		if (d == null || playBillItem == null) {
			return;
		}
		
		String begin = playBillItem.begin.trim();
		// Turns "1930" or "193000" into "19:30"; values of three characters or fewer are shown
		// unchanged.
		if (begin.length() > 3) {
			begin = begin.substring(0, 2) + ":" + begin.substring(2, 4);
		}
		tv_begin.setText("    " + begin);
		tv_desc.setText("      "+playBillItem.desc);
		
		// 当前系统时间
		String nowTime = simpleDateFormat1.format(new Date(SysTimeManager.getCurrentServerTime()));
		
		String bindTime = simpleDateFormat2.format(d) + playBillItem.begin;
		
		if (playBillItem.can_play != 1) {
			tv_begin.setTextColor(colors[1]);
			tv_desc.setTextColor(colors[1]);
			isEnable = false;
		}
	}
	
	/**
	 * Overrides View.isEnabled to report whether the bound item can be played, not the view's own
	 * enabled flag.
	 */
	public boolean isEnabled(){
		return isEnable;
	}
	
	private void updateByStyle(int style){
		// Any other style keeps the palette from the previous call.
		if(style == 1){
			colors = this.playerColors;
			setDefaultStyle();
		}else if(style == 2){
			colors = this.descColors;
			setDefaultStyle();
		}
	}
	
	private void setDefaultStyle(){
		tv_begin.setTextColor(colors[0]);
		tv_desc.setTextColor(colors[0]);
	}
	
	public void setSelected(boolean selected){
		if(selected){
			tv_begin.setTextColor(colors[2]);
			tv_desc.setTextColor(colors[2]);
		}else{
			tv_begin.setTextColor(colors[isEnable ? 0 : 1]);
			tv_desc.setTextColor(colors[isEnable ? 0 : 1]);
		}
	}

}
