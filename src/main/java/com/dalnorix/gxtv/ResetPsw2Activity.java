/*
 * Runs the second step of a password reset. onCreate builds the form and reads the phone number,
 * verification code and SMS code id from the starting Intent. resetPSW sends them with the new
 * password once both password fields match. The reply comes back on mHandler under
 * MSG_GET_RESET_PASSWORD: state 0 closes the screen, and anything else shows the server's reason
 * or a generic failure text. The close icon and the bottom text open LoginActivity, while the
 * return icon only finishes this screen.
 */
package com.dalnorix.gxtv;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.GetMessageMobli;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.N301A9_ResetUserPasswdParams;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.UITools;
import com.umeng.analytics.MobclickAgent;

/**
 * 重新设置密码的页面
 *
 */
public class ResetPsw2Activity extends BasicFragmentActivity implements
		View.OnClickListener {
	private RelativeLayout repsw2_navi_bg;
	private TextView repsw2_title_name;
	private ImageButton repsw2_close;
	private ImageButton repsw2_return;
	private TextView repsw2_password;
	private EditText repsw2_password_text;
	private TextView repsw2_compass;
	private EditText repsw2_compass_text;
	private Button repsw2_btn;
	private TextView repsw2_log_txt;

	/**
	 * Message code that GlobalApiTask uses to deliver the reset reply to mHandler.
	 */
	private static final int MSG_GET_RESET_PASSWORD = 1;
	private static final String TAG = "ResetPsw2Activity";
	/**
	 * phoneNumber, identifyCode and sms_code_id are filled only from the Intent extras and are
	 * passed unchanged to the reset request.
	 */
	private String phoneNumber;
	private String identifyCode;
	private String username;
	private String password;
	private String compass;
	private String sms_code_id;

	/**
	 * Built without a Looper argument, so replies are handled on the UI thread, where the toast
	 * and finish can run.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_RESET_PASSWORD:
				if (msg.obj != null) {
					GetMessageMobli info = (GetMessageMobli) msg.obj;
					if (info != null) {
						// Only a state parsing to exactly 0 is success; a null or non-numeric
						// state throws NumberFormatException and stays at the failure value 1.
						int state = 1;
						try {
							state = Integer.parseInt(info.getState());
						} catch (NumberFormatException fEx) {
							state = 1;
						}
						String text = "修改失败";
						if (state == 0) {
							// finish() returns at once, so showToast below still runs with the
							// success text.
							text = "修改成功";
							// 关闭界面
							finish();
						} else {
							// A non-empty server reason replaces the generic failure text.
							if (!TextUtils.isEmpty(info.getReason()))
								text = info.getReason();
						}
						showToast(text);
					}
					Logger.e("message" + info.toString());
				}
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_two);
		initview();
		// Extras are read once, after initview; a missing key leaves its field null, and that null
		// is sent as it is in the reset request.
		getIntentData();
	}

	private void getIntentData() {
		// The keys, spelled exactly as here, must match those the starting screen puts in the
		// Intent.
		phoneNumber = getIntent().getStringExtra("phone_nubmer");
		identifyCode = getIntent().getStringExtra("identify_code");
		sms_code_id = getIntent().getStringExtra("sms_code_id");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the onPause call to report this page to the analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Sets sizes, text sizes and padding in pixels through UITools, then adds layout rules to the
	 * params read back from the views.
	 */
	private void initview() {
		repsw2_navi_bg = (RelativeLayout) findViewById(R.id.repsw2_navi_bg);
		repsw2_title_name = (TextView) findViewById(R.id.repsw2_title_name);
		repsw2_close = (ImageButton) findViewById(R.id.repsw2_close);
		repsw2_return = (ImageButton) findViewById(R.id.repsw2_return);
		repsw2_password = (TextView) findViewById(R.id.repsw2_password);
		repsw2_password_text = (EditText) findViewById(R.id.repsw2_password_text);
		repsw2_compass = (TextView) findViewById(R.id.repsw2_compass);
		repsw2_compass_text = (EditText) findViewById(R.id.repsw2_compass_text);
		repsw2_btn = (Button) findViewById(R.id.repsw2_btn);
		repsw2_log_txt = (TextView) findViewById(R.id.repsw2_log_txt);

		repsw2_close.setOnClickListener(this);
		repsw2_return.setOnClickListener(this);
		repsw2_btn.setOnClickListener(this);
		repsw2_log_txt.setOnClickListener(this);
		
		// 设置控件在PX像素下的大小
		repsw2_navi_bg.setLayoutParams(new LinearLayout.LayoutParams(
				UITools.SCREEN_WIDTH, UITools.XH(67)));
		
		repsw2_close.setLayoutParams(new RelativeLayout.LayoutParams(
				UITools.XH(47), UITools.XH(44)));
		
		repsw2_return.setLayoutParams(new RelativeLayout.LayoutParams(
				UITools.XH(47), UITools.XH(60)));
		
		repsw2_password.setLayoutParams(new LinearLayout.LayoutParams(
				UITools.XH(120), UITools.XH(44)));
		
		repsw2_password_text.setLayoutParams(new LinearLayout.LayoutParams(
				UITools.XH(300), UITools.XH(44)));
		
		repsw2_compass.setLayoutParams(new LinearLayout.LayoutParams(
				UITools.XH(120), UITools.XH(44)));
		
		repsw2_compass_text.setLayoutParams(new LinearLayout.LayoutParams(
				UITools.XH(300), UITools.XH(44)));

		repsw2_btn.setLayoutParams(new LinearLayout.LayoutParams(UITools
				.XH(420), UITools.XH(60)));
		
		repsw2_log_txt.setLayoutParams(new LinearLayout.LayoutParams(UITools
				.XH(200), UITools.XH(44)));
		
		repsw2_password.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		repsw2_compass.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		// 设置字体大小可自适应
		
		repsw2_title_name.setTextColor(Color.WHITE);
		
		repsw2_title_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(33));
		
		repsw2_password_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		repsw2_compass_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		repsw2_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		repsw2_compass.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		repsw2_log_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		// 设置字体颜色
		
		repsw2_log_txt.setTextColor(0xFF0E8ACA);
		
		repsw2_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		repsw2_btn.setTextColor(Color.WHITE);
		
		// 设置输入框内填充
		repsw2_password_text.setPadding(UITools.XH(10), 0, 0, 0);
		
		repsw2_compass_text.setPadding(UITools.XH(10), 0, 0, 0);

		// 设置位置和边距
		RelativeLayout.LayoutParams titleparams = (RelativeLayout.LayoutParams) repsw2_title_name
				.getLayoutParams();
		titleparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		repsw2_title_name.setLayoutParams(titleparams);
		
		// The cast holds because RelativeLayout params were set on the close button above; the
		// rules are added to that same object, which is then set again.
		RelativeLayout.LayoutParams closeparams = (RelativeLayout.LayoutParams)repsw2_close.getLayoutParams();
		closeparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeparams.addRule(RelativeLayout.CENTER_VERTICAL);
		repsw2_close.setLayoutParams(closeparams);
		
		// The margins go on the LinearLayout params created above; setting them before that
		// replacement would lose them.
		LinearLayout.LayoutParams submitparams = (LinearLayout.LayoutParams) repsw2_btn
				.getLayoutParams();
		submitparams.setMargins(0, UITools.XH(20), 0, UITools.XH(25));
		repsw2_btn.setLayoutParams(submitparams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Return finishes this screen; close and the bottom text start LoginActivity without
		// finishing this one, so it stays on the back stack.
		case R.id.repsw2_return:
			finish();
			break;
		case R.id.repsw2_close:
		case R.id.repsw2_log_txt:
			Intent intent = new Intent();
			intent.setClass(ResetPsw2Activity.this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.repsw2_btn:
			resetPSW();
			break;
		}
	}

	/**
	 * The trimmed passwords must both be non-empty and equal; no length is checked here, so "abc"
	 * entered twice is sent. The in-progress toast shows before the request, and the outcome
	 * arrives on mHandler.
	 */
	private void resetPSW() {
		password = repsw2_password_text.getText().toString().trim();
		compass = repsw2_compass_text.getText().toString().trim();
		if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(compass)) {
			if (password.equals(compass)) {
				showToast("验证中...");
				// 重置密码
				N301A9_ResetUserPasswdParams params = new N301A9_ResetUserPasswdParams(
						phoneNumber, password, identifyCode, sms_code_id);
				GlobalApiTask.getInstance().N301A9_ResetUserPasswd(
						mHandler, MSG_GET_RESET_PASSWORD, params);
			} else {
				showToast("密码输入不一致");
			}
		} else {
			showToast("用户密码不能为空");
		}
	}

	private void showToast(String text) {
		CustomToast.show(this, text);
	}
}
