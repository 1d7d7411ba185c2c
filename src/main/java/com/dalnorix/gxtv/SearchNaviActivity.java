/*
 * Base screen for search pages that wraps a subclass's layout in a navigation bar with a back
 * button. setContentView inflates that frame, loads the given layout into its ViewStub and then
 * sets up the bar. The back button finishes the activity.
 */
package com.dalnorix.gxtv;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.utils.UITools;
import com.umeng.analytics.MobclickAgent;

public class SearchNaviActivity extends BasicActivity {

	private ImageButton search_return;
	private TextView search_navi_txt;
	private RelativeLayout search_navi_bj;
	@Override
	public void setContentView ( int layoutResID) 
	{
		// The search_navi frame is inflated whatever id is passed, and the given id goes into the
		// stub instead.
		super.setContentView(R.layout.search_navi);
		ViewStub vs = (ViewStub)findViewById(R.id.base_desc);	
		vs.setLayoutResource(layoutResID);
		// A ViewStub can be inflated only once, so this override expects one setContentView call
		// per activity.
		vs.inflate();			
		// Runs after inflation so the navigation bar views can be found by id.
		initview();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void initview() {
		search_return=(ImageButton)findViewById(R.id.search_return);
		search_navi_txt=(TextView)findViewById(R.id.search_navi_txt);
		search_navi_bj=(RelativeLayout)findViewById(R.id.search_navi_bj);
		
		search_navi_txt.setTextColor(Color.WHITE);
		// The text size is given in raw pixels as XH(25), not in scaled units.
		search_navi_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH( 25));	
		search_navi_bj.setLayoutParams( new LinearLayout.LayoutParams(UITools.SCREEN_WIDTH,  UITools.XH( 67)));
		search_return.setLayoutParams( new RelativeLayout.LayoutParams( UITools.XH( 60), UITools.XH( 75)));

		
		RelativeLayout.LayoutParams returnparams = (RelativeLayout.LayoutParams)search_return.getLayoutParams();
		returnparams.addRule(RelativeLayout.CENTER_VERTICAL);
		search_return.setLayoutParams(returnparams);	
		search_return.setOnClickListener(banckClickListener); 
	}
	
	private View.OnClickListener banckClickListener=new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			finish();			
		}
	};
}
