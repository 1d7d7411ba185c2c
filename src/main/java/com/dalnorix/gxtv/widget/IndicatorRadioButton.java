/*
 * A small page-indicator dot for a RadioGroup. It is disabled, so touch cannot change it. Its
 * button drawable is replaced by an empty BitmapDrawable so that only the background drawable
 * shows, and code must change its checked state.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

public class IndicatorRadioButton extends RadioButton {

	public IndicatorRadioButton(Context context) {
		super(context);

		RadioGroup.LayoutParams rlParams = new RadioGroup.LayoutParams(UITools.XH(13), UITools.XH(12));
		rlParams.leftMargin = UITools.XH(1);
		rlParams.rightMargin = UITools.XH(1);

		setEnabled(false);
		setButtonDrawable(new BitmapDrawable());
		setBackgroundResource(R.drawable.main_down_banner_rd);
		setLayoutParams(rlParams);
	}
}
