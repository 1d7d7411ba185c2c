/*
 * A single-line, centered text chip for a filter choice that carries label, cp and name values as
 * plain fields. Its background has three states: checked, head item, or none. setHead must be
 * called before setChecked(false) or setDefault, because both read the stored flag to pick the
 * unchecked look.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

/**
 * 筛选控件
 */
public class FilterTextView extends TextView{

	public FilterTextView(Context context) {
		super(context);
		initViews();
	}

	public FilterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Both constructors call this, so views built in code and views built from XML get the same
	 * style. The params are LinearLayout ones, so the margins of XH(5) take effect only inside a
	 * LinearLayout parent.
	 */
	private void initViews() {
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(UITools.XH(5), 0, UITools.XH(5), 0);
		setGravity(Gravity.CENTER);
		setTextColor(0xfff7f7f7);
		// COMPLEX_UNIT_PX makes the platform use the XH result as a raw pixel count, with no
		// density scaling of its own.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(18));
		setLayoutParams(textParams);
		setSingleLine();
		setPadding(UITools.XH(5), UITools.XH(5), UITools.XH(5), UITools.XH(5));
	}
	
	private String lableId;
	
	private String cpId;
	
	private String name;
	
	private boolean isHead;
	
	public String getLableId() {
		return lableId;
	}
	
	public void setLableId(String lableId) {
		this.lableId = lableId;
	}
	
	public String getCpId() {
		return cpId;
	}
	
	public void setCpId(String cpId) {
		this.cpId = cpId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 设置是否是第一个
	 * @param isHead
	 */
	public void setHead(boolean isHead){
		this.isHead=isHead;
	}

	/**
	 * Unchecking defers to setDefault rather than clearing the background, so the head item keeps
	 * its head background.
	 */
	public void setChecked(boolean isChecked){
		if(isChecked){
			setBackgroundResource(R.drawable.filter_check_circular_bg);
		}else{
			setDefault();
		}
	}

	public void setDefault(){
		if(isHead){
			setBackgroundResource(R.drawable.filter_head_circular_bg);
		}else{
			// Resource id 0 removes the background entirely.
			setBackgroundResource(0);
		}
	}

}
