/*
 * Builds a password form from the indentif_user layout, with three edit fields, a confirm button
 * and a text link, and sizes every widget in code. inintview first replaces several widgets'
 * layout params with new objects, then reads them back to add alignment rules and margins, so
 * those two steps must stay in that order. A single listener field, set up before onCreate runs,
 * handles the clicks and acts only on the close button and the text link, both of which finish the
 * activity.
 */
package com.dalnorix.gxtv;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.utils.UITools;
import com.umeng.analytics.MobclickAgent;

public class IndentifActivity extends BasicActivity{
	private ImageButton indentif_close;
	private EditText indentif_compass_edit;
	private RelativeLayout indentif_navi_bg;
	private EditText indentif_newpass_edit;
	private EditText indentif_pass_edit;
	private TextView indentif_title_name;
	
	private Button indentif_confirm_btn;
	private TextView indentif_log_txt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indentif_user);
		inintview();	
	}
	
	public void onResume() {        
        super.onResume(); 
        MobclickAgent.onResume( this );
    }
    
    public void onPause() {        
        super.onPause();
        MobclickAgent.onPause( this );
    }
	
	private void inintview(){
		indentif_close = (ImageButton)findViewById(R.id.indentif_close);
		indentif_compass_edit = (EditText)findViewById(R.id.indentif_compass_edit);
		indentif_navi_bg = (RelativeLayout)findViewById(R.id.indentif_navi_bg);
		indentif_newpass_edit = (EditText)findViewById(R.id.indentif_newpass_edit);
		indentif_pass_edit = (EditText)findViewById(R.id.indentif_pass_edit);
		indentif_title_name = (TextView)findViewById(R.id.indentif_title_name);
		indentif_confirm_btn = (Button)findViewById(R.id.indentif_confirm_btn);
		indentif_log_txt = (TextView)findViewById(R.id.indentif_log_txt);
		
		// A new LayoutParams object discards any rules from the XML, which is why the alignment
		// rules are added again further down.
		indentif_close.setLayoutParams(new RelativeLayout.LayoutParams(UITools.XH(47), UITools.XH(44)));
		// Sets the navigation bar to the full UITools.SCREEN_WIDTH, and passes the height through
		// UITools.XH like the other sizes.
		indentif_navi_bg.setLayoutParams(new LinearLayout.LayoutParams(UITools.SCREEN_WIDTH, UITools.XH(67)));
		indentif_compass_edit.setLayoutParams(new LinearLayout.LayoutParams(UITools.XH(442), UITools.XH(57)));
		indentif_newpass_edit.setLayoutParams(new LinearLayout.LayoutParams(UITools.XH(442), UITools.XH(57)));
		indentif_pass_edit.setLayoutParams(new LinearLayout.LayoutParams(UITools.XH(442), UITools.XH(57)));
		indentif_confirm_btn.setLayoutParams(new LinearLayout.LayoutParams(UITools.XH(422), UITools.XH(52)));
		indentif_confirm_btn.setTextColor(Color.WHITE);
		indentif_confirm_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		indentif_title_name.setTextColor(Color.WHITE);
		indentif_title_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(25));
		indentif_log_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(30));
		// Opaque ARGB colour, with 0xff as the alpha byte.
		indentif_log_txt.setTextColor(0xff0e8aca);
		
		// Gives only a left inset, so typed text does not touch the field's left edge, while the
		// top, right and bottom stay at zero.
		indentif_compass_edit.setPadding(UITools.XH(20), 0, 0, 0);
		indentif_newpass_edit.setPadding(UITools.XH(20), 0, 0, 0);
		indentif_pass_edit.setPadding(UITools.XH(20), 0, 0, 0);
		
		// These params come from the XML and were not replaced above, so this cast needs the
		// title's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams  titleparams = (RelativeLayout.LayoutParams)indentif_title_name.getLayoutParams();
		titleparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		indentif_title_name.setLayoutParams(titleparams);
		
		// This reads back the object created two lines up, so the cast always holds, and the new
		// rules pin the button to the right edge, centred vertically.
		RelativeLayout.LayoutParams  closeparams = (RelativeLayout.LayoutParams)indentif_close.getLayoutParams();
		closeparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeparams.addRule(RelativeLayout.CENTER_VERTICAL);
		indentif_close.setLayoutParams(closeparams);
		
		// Reads back the params set for the confirm button earlier, then adds a top margin and a
		// bottom margin around it.
		LinearLayout.LayoutParams confirmparams = (LinearLayout.LayoutParams)indentif_confirm_btn.getLayoutParams();
		confirmparams.setMargins(0, UITools.XH(20), 0, UITools.XH(25));
		indentif_confirm_btn.setLayoutParams(confirmparams);
		
		LinearLayout.LayoutParams passparams = (LinearLayout.LayoutParams)indentif_pass_edit.getLayoutParams();
		passparams.setMargins(0, UITools.XH(20), 0, 0);
		indentif_pass_edit.setLayoutParams(passparams);
		
		indentif_close.setOnClickListener(indentifClickListener);
		indentif_confirm_btn.setOnClickListener(indentifClickListener);
		indentif_log_txt.setOnClickListener(indentifClickListener);
	}
	
	/**
	 * A field initializer runs when the activity is constructed, so the listener already exists
	 * when inintview attaches it during onCreate.
	 */
	private View.OnClickListener indentifClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Dispatches on the id of the clicked view, and any id without its own case falls to
			// default and does nothing.
			switch (v.getId()) {
			case R.id.indentif_close:
				finish();
				break;
			case R.id.indentif_log_txt:
				finish();
				break;

			default:
				break;
			}
			
		}
	};
	
	
}
