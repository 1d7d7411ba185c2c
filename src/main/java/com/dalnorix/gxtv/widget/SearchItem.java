/*
 * A single-line, left-aligned text entry for a search list whose look follows its selected state:
 * selected entries turn white with a black shadow, and others turn gray with no shadow.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dalnorix.utils.UITools;

/**
 * 
 *搜索列表item
 */
public class SearchItem extends TextView {

	public SearchItem(Context context,AttributeSet attrs,int style) {
		super(context, attrs, style);
		init();
	}
	
	public SearchItem(Context context,AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SearchItem(Context context){
		super(context);
		init();
	}
	public void init(){
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		setTextColor(0xff6b6b6b);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(18));
		setPadding(UITools.XH(60), UITools.XH(10), UITools.XH(10), UITools.XH(10));
		setSingleLine(true);
		setWidth(10);
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Before the first setSelected call the text keeps the darker gray set in init; after
		// being deselected it becomes Color.GRAY.
		if(selected){
			setShadowLayer(3, 1, 1, Color.BLACK);
			setTextColor(Color.WHITE);
		}else{
			setShadowLayer(0, 0, 0, 0);
			setTextColor(Color.GRAY);
		}
	}
}
