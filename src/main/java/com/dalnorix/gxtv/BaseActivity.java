/*
 * Wraps each screen's layout in a shared frame: setContentView loads activity_base, then inflates
 * the requested layout into its base_desc stub.
 */
package com.dalnorix.gxtv;

import android.support.v4.app.FragmentActivity;
import android.view.ViewStub;

import com.dalnorix.gxtv.widget.TitleWidget;

/**
 * 基本界面
 */
public class BaseActivity extends FragmentActivity {

	public TitleWidget title;//标题
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_base);
		ViewStub vs = (ViewStub) findViewById(R.id.base_desc);
		vs.setLayoutResource(layoutResID);
		vs.inflate();
	}
}
