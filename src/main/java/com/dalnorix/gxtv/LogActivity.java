/*
 * Builds a login form from the log_user layout, with name and password fields, their labels, login
 * and register buttons and a reset-password link, and sizes each widget in code. initview finds
 * the views, gives them new layout params, and then reads those params back to add rules and
 * margins. That order matters, because the read-back casts rely on the param types set just before
 * them. A single listener field, cancelClickListener, dispatches by view id. Close finishes the
 * screen, the delete button clears the name field, the reset link opens IndentifActivity and the
 * register button opens RegistActivity.
 */
package com.dalnorix.gxtv;

import android.content.Intent;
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

public class LogActivity extends BasicActivity {

	private ImageButton log_close;
	private Button log_log_btn;
	private ImageButton log_name_delete_imgbtn;
	private EditText log_name_edit;
	private TextView log_name_txt;
	private RelativeLayout log_navi_bg;
	private TextView log_pass;
	private EditText log_pass_edit;
	private Button log_regist_btn;
	private TextView log_title_name;
	private RelativeLayout name_edit_lin;
	private RelativeLayout pass_edit_lin;
	private RelativeLayout reset_pass_rlayout;
	private TextView reset_pass_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_user);
		initview();
	}

	private void initview() {
		log_close = (ImageButton) findViewById(R.id.log_close);
		log_log_btn = (Button) findViewById(R.id.log_log_btn);
		log_name_edit = (EditText) findViewById(R.id.log_name_edit);
		log_name_txt = (TextView) findViewById(R.id.log_name_txt);
		log_pass = (TextView) findViewById(R.id.log_pass);
		log_pass_edit = (EditText) findViewById(R.id.log_pass_edit);
		log_regist_btn = (Button) findViewById(R.id.log_regist_btn);
		log_title_name = (TextView) findViewById(R.id.log_title_name);
		log_navi_bg = (RelativeLayout) findViewById(R.id.log_navi_bg);
		name_edit_lin = (RelativeLayout) findViewById(R.id.name_edit_lin);
		pass_edit_lin = (RelativeLayout) findViewById(R.id.pass_edit_lin);
		reset_pass_rlayout = (RelativeLayout) findViewById(R.id.reset_pass_rlayout);
		reset_pass_txt = (TextView) findViewById(R.id.reset_pass_txt);
		log_name_delete_imgbtn = (ImageButton) findViewById(R.id.log_name_delete_imgbtn);

		// The delete button sits inside a RelativeLayout row, so it gets RelativeLayout params
		// that later take right-edge and vertical-centre rules.
		log_name_delete_imgbtn.setLayoutParams(new RelativeLayout.LayoutParams(
				UITools.XH(47), UITools.XH(44)));
		log_navi_bg.setLayoutParams(new LinearLayout.LayoutParams(
				UITools.SCREEN_WIDTH, UITools.XH(67)));
		log_close.setLayoutParams(new RelativeLayout.LayoutParams(UITools
				.XH(47), UITools.XH(44)));
		log_log_btn.setLayoutParams(new LinearLayout.LayoutParams(UITools
				.XH(200), UITools.XH(61)));
		// Both edit fields get RelativeLayout params, which matches their containers name_edit_lin
		// and pass_edit_lin.
		log_name_edit.setLayoutParams(new RelativeLayout.LayoutParams(UITools
				.XH(442), UITools.XH(57)));
		log_pass_edit.setLayoutParams(new RelativeLayout.LayoutParams(UITools
				.XH(442), UITools.XH(57)));
		log_regist_btn.setLayoutParams(new LinearLayout.LayoutParams(UITools
				.XH(200), UITools.XH(61)));
		// The width is fixed, while WRAP_CONTENT lets the height follow the reset text plus its
		// vertical padding.
		reset_pass_rlayout
				.setLayoutParams(new LinearLayout.LayoutParams(UITools
						.XH(445), LinearLayout.LayoutParams.WRAP_CONTENT));
		name_edit_lin
				.setLayoutParams(new LinearLayout.LayoutParams(UITools
						.XH(442), UITools.XH(57)));

		// Opaque ARGB colour for the reset link.
		reset_pass_txt.setTextColor(0xff00aaaa);
		reset_pass_txt.setPadding(0, UITools.XH(20), 0, UITools.XH(20));

		log_title_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(25));
		log_name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		log_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		log_title_name.setTextColor(Color.WHITE);
		// The edit fields start their text 140 units in, while the labels are inset only 40, both
		// values passed through UITools.XH.
		log_pass_edit.setPadding(UITools.XH(140), 0, 0, 0);
		log_name_edit.setPadding(UITools.XH(140), 0, 0, 0);
		log_pass.setPadding(UITools.XH(40), 0, 0, 0);
		log_name_txt.setPadding(UITools.XH(40), 0, 0, 0);
		log_log_btn.setTextColor(Color.WHITE);
		log_log_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));

		log_regist_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		log_regist_btn.setTextColor(Color.WHITE);

		RelativeLayout.LayoutParams titleparams = (RelativeLayout.LayoutParams) log_title_name
				.getLayoutParams();
		titleparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		log_title_name.setLayoutParams(titleparams);

		RelativeLayout.LayoutParams closeparams = (RelativeLayout.LayoutParams) log_close
				.getLayoutParams();
		closeparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeparams.addRule(RelativeLayout.CENTER_VERTICAL);
		log_close.setLayoutParams(closeparams);

		LinearLayout.LayoutParams logbtnparams = (LinearLayout.LayoutParams) log_log_btn
				.getLayoutParams();
		// The margin is changed in place with no setLayoutParams call. It still takes effect
		// because this is the same object set earlier and no layout pass has run during onCreate.
		logbtnparams.setMargins(0, 0, UITools.XH(20), 0);

		RelativeLayout.LayoutParams deleteparams = (RelativeLayout.LayoutParams) log_name_delete_imgbtn
				.getLayoutParams();
		deleteparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		deleteparams.addRule(RelativeLayout.CENTER_VERTICAL);
		log_name_delete_imgbtn.setLayoutParams(deleteparams);

		LinearLayout.LayoutParams namelinparams = (LinearLayout.LayoutParams) name_edit_lin
				.getLayoutParams();
		// The same in-place change adds a top gap above the name row before the first layout.
		namelinparams.setMargins(0, UITools.XH(20), 0, 0);

		log_close.setOnClickListener(cancelClickListener);
		log_log_btn.setOnClickListener(cancelClickListener);
		log_regist_btn.setOnClickListener(cancelClickListener);
		reset_pass_txt.setOnClickListener(cancelClickListener);
		log_name_delete_imgbtn.setOnClickListener(cancelClickListener);

	}

	/**
	 * A field initializer, so the listener exists before initview attaches it to the five views.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.log_close:
				finish();
				break;
			case R.id.log_name_delete_imgbtn:
				// Clears only the name field, and the password field keeps its text.
				log_name_edit.setText("");
				break;
			case R.id.reset_pass_txt:
				Intent indentifIntent = new Intent(LogActivity.this,
						IndentifActivity.class);
				startActivity(indentifIntent);
				break;
			// This case has no break, so it falls into default, which only breaks, and nothing
			// more runs after RegistActivity starts.
			case R.id.log_regist_btn:
				Intent registIntent = new Intent(LogActivity.this,
						RegistActivity.class);
				startActivity(registIntent);

			default:
				break;
			}

		}
	};

}
