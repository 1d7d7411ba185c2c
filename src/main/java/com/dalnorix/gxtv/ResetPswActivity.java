/*
 * Runs the reset-password screen, where the user enters a phone number, requests an SMS code,
 * types a new password twice and submits. A code request disables the request label and starts a
 * 60-second countdown that waitRunnable ticks once per second, and the code reply stores
 * sms_code_id. commit() checks the fields and sends the phone number, password, code and
 * sms_code_id to the server. Both server replies come back through mHandler, keyed by message
 * code, and a successful reset closes the screen after a delay. All sizes are scaled through XH.
 */
package com.dalnorix.gxtv;

import static com.dalnorix.utils.UITools.SCREEN_WIDTH;
import static com.dalnorix.utils.UITools.XH;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.GetMessageMobli;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.N301A9_ResetUserPasswdParams;
import com.dalnorix.core.epgapi.params.N301A_10_GetMessage;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.UITools;
import com.umeng.analytics.MobclickAgent;

public class ResetPswActivity extends BasicFragmentActivity implements
		OnClickListener {
	private Button repsw_btn;
	private TextView repsw_phone_number, repsw_identify_code,
			repsw_get_identify_code, repsw2_password, repsw2_compass,
			repsw_title_name;
	private EditText repsw_phone_number_text, repsw_identify_code_text,
			repsw2_password_text, repsw2_compass_text;

	private RelativeLayout repsw_navi_bg;
	private ImageView repsw_close;
	private String TAG = ResetPswActivity.class.getSimpleName();
	/**
	 * Message codes passed to GlobalApiTask with mHandler, so handleMessage can tell the code
	 * reply from the reset reply.
	 */
	private static final int MSG_GET_RESET_PASSWORD = 2;
	private final int MSG_GET_MESSAGE_RETURN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		initView();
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

	/**
	 * 初始化view
	 */
	private void initView() {

		repsw2_password = (TextView) this.findViewById(R.id.repsw2_password);
		repsw2_password_text = (EditText) this
				.findViewById(R.id.repsw2_password_text);
		repsw2_compass = (TextView) this.findViewById(R.id.repsw2_compass);
		repsw2_compass_text = (EditText) this
				.findViewById(R.id.repsw2_compass_text);
		// Label and field sizes are in XH-scaled units: labels are 100 wide, fields 300, and every
		// row is 44 high.
		repsw2_password.setLayoutParams(new LayoutParams(XH(100), XH(44)));
		repsw2_password_text.setLayoutParams(new LayoutParams(XH(300), XH(44)));
		repsw2_compass.setLayoutParams(new LayoutParams(XH(100), XH(44)));
		repsw2_compass_text.setLayoutParams(new LayoutParams(XH(300), XH(44)));
		repsw2_password.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		repsw2_compass.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		repsw2_password_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, XH(22));
		repsw2_compass_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, XH(22));
		repsw2_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, XH(22));
		repsw2_compass.setTextSize(TypedValue.COMPLEX_UNIT_PX, XH(22));
		repsw2_password_text.setPadding(XH(10), 0, 0, 0);
		repsw2_compass_text.setPadding(XH(10), 0, 0, 0);

		repsw_navi_bg = (RelativeLayout) this.findViewById(R.id.repsw_navi_bg);
		repsw_title_name = (TextView) this.findViewById(R.id.repsw_title_name);
		repsw_close = (ImageView) this.findViewById(R.id.repsw_close);

		repsw_phone_number = (TextView) this
				.findViewById(R.id.repsw_phone_number);
		repsw_phone_number_text = (EditText) this
				.findViewById(R.id.repsw_phone_number_text);
		repsw_identify_code = (TextView) this
				.findViewById(R.id.repsw_identify_code);
		repsw_identify_code_text = (EditText) this
				.findViewById(R.id.repsw_identify_code_text);
		repsw_get_identify_code = (TextView) this
				.findViewById(R.id.repsw_get_identify_code);
		// The underline makes the code label look like a link. setIdentifyStyle(true) puts it back
		// after a countdown.
		repsw_get_identify_code.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		repsw_btn = (Button) this.findViewById(R.id.repsw_btn);

		// All three click sources share onClick, which dispatches on the view id.
		repsw_close.setOnClickListener(this);
		repsw_get_identify_code.setOnClickListener(this);
		repsw_btn.setOnClickListener(this);

		/**
		 * 初始化布局 */
		// 导航条
		repsw_navi_bg.setLayoutParams(new LayoutParams(SCREEN_WIDTH, XH(67)));

		// 关闭按钮
		repsw_close.setLayoutParams(new RelativeLayout.LayoutParams(XH(47),
				XH(60)));

		// 手机号标签
		repsw_phone_number.setLayoutParams(new LayoutParams(XH(100), XH(44)));

		// 手机号
		repsw_phone_number_text.setLayoutParams(new LayoutParams(XH(300),
				XH(44)));

		// 验证码标签
		repsw_identify_code.setLayoutParams(new LayoutParams(XH(100), XH(44)));

		// 验证码text
		repsw_identify_code_text.setLayoutParams(new LayoutParams(XH(175),
				XH(44)));

		// 获取验证码
		repsw_get_identify_code.setLayoutParams(new LayoutParams(XH(130),
				XH(44)));
		// With the 175-wide code field, the 5-unit margin and the 130-wide label, the code row
		// takes 310 scaled units.
		UITools.setViewMargin(repsw_get_identify_code, XH(5), 0, 0, 0);

		/**
		 * 初始化gravity */
		repsw_phone_number.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		repsw_identify_code.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		repsw_get_identify_code.setGravity(Gravity.CENTER);

		/**
		 * 设置字号 */
		repsw_title_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, XH(33));
		repsw_title_name.setTextColor(Color.WHITE);

		// 手机号标签
		repsw_phone_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, XH(22));

		// 手机号
		repsw_phone_number_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, XH(22));

		// 验证码标签
		repsw_identify_code.setTextSize(TypedValue.COMPLEX_UNIT_PX, XH(22));

		// 验证码
		repsw_identify_code_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, XH(22));

		// 获取验证码
		repsw_get_identify_code.setTextSize(TypedValue.COMPLEX_UNIT_PX, XH(22));

		// 按钮
		repsw_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, XH(22));
		repsw_btn.setTextColor(Color.WHITE);

		/**
		 * 设置padding值 */

		// 手机号EditText
		repsw_phone_number_text.setPadding(XH(10), 0, 0, 0);

		// 验证码EditText
		repsw_identify_code_text.setPadding(XH(10), 0, 0, 0);

		/**
		 * 设置居中,靠边等布局 */
		RelativeLayout.LayoutParams temp = (RelativeLayout.LayoutParams) repsw_title_name
				.getLayoutParams();
		// The cast needs the title's parent to be a RelativeLayout. The rule is added to the
		// params the layout already gave it.
		temp.addRule(RelativeLayout.CENTER_IN_PARENT);
		repsw_title_name.setLayoutParams(temp);

		RelativeLayout.LayoutParams temp2 = (RelativeLayout.LayoutParams) repsw_close
				.getLayoutParams();
		temp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		temp2.addRule(RelativeLayout.CENTER_VERTICAL);
		repsw_close.setLayoutParams(temp2);

		// The cast needs the button's parent to be a LinearLayout. Its margins are 20 on three
		// sides and 25 at the bottom.
		LinearLayout.LayoutParams temp4 = (LinearLayout.LayoutParams) repsw_btn
				.getLayoutParams();
		temp4.setMargins(XH(20), XH(20), XH(20), XH(25));
		repsw_btn.setLayoutParams(temp4);

	}

	/**
	 * canClick is cleared before the request goes out, so getMobMessage ignores further taps until
	 * the countdown ends.
	 */
	private void processClickIdentify() {
		setIdentifyStyle(false);
		startThread();
		canClick = false;
		getIdentifyingCode();
	}

	/**
	 * Uses the phoneNumber that getMobMessage has just read and checked. The reply arrives on
	 * mHandler as MSG_GET_MESSAGE_RETURN.
	 */
	private void getIdentifyingCode() {
		GlobalApiTask.getInstance().N301A_10_GetMessageTask(mHandler,
				MSG_GET_MESSAGE_RETURN,
				new N301A_10_GetMessage(phoneNumber, 2));
	}

	/**
	 * With initial true, the label gets its clickable look back. With false, it is greyed, and
	 * setFlags(0) clears every paint flag, which removes the underline.
	 */
	private void setIdentifyStyle(boolean initial) {
		if (initial) {
			repsw_get_identify_code.setText("获取验证码");
			repsw_get_identify_code.setTextColor(getResources().getColor(
					R.color.black));
			repsw_get_identify_code.setBackgroundResource(0);
			repsw_get_identify_code.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);
		} else {
			repsw_get_identify_code.setBackgroundColor(0xffdfe1e3);
			repsw_get_identify_code.setTextColor(getResources().getColor(
					R.color.white));
			repsw_get_identify_code.getPaint().setFlags(0);
		}
	}

	private Handler waitHandler;
	private Looper looper;

	/**
	 * Each start resets count to 60. It then posts waitRunnable at once, so the label shows the
	 * first value right away.
	 */
	private void startThread() {
		count = 60;
		HandlerThread waitThread = new HandlerThread("waitThread");
		waitThread.start();
		looper = waitThread.getLooper();
		waitHandler = new Handler();
		waitHandler.post(waitRunnable);
	}

	/**
	 * Stopping the countdown here keeps waitRunnable from touching the views after the screen is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopThread();
	}

	/**
	 * The null checks matter because onDestroy can run before any code was ever requested.
	 */
	private void stopThread() {
		if (looper != null) {
			looper.quit();
		}
		if (waitHandler != null) {
			waitHandler.removeCallbacks(waitRunnable);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repsw_close:
			this.finish();
			break;
		case R.id.repsw_get_identify_code:
			getMobMessage();
			break;
		case R.id.repsw_btn:
			commit();
			break;
		}
	}

	private void showToast(String string) {
		CustomToast.show(this, string);
	}

	private String password;
	private String compass;

	/**
	 * Reads all four fields, then tests them in order and shows a toast for the first one that
	 * fails. The request is only sent when every test passes.
	 */
	private void commit() {
		phoneNumber = repsw_phone_number_text.getText().toString().trim();
		identifyCode = repsw_identify_code_text.getText().toString().trim();
		password = repsw2_password_text.getText().toString().trim();
		compass = repsw2_compass_text.getText().toString().trim();

		if (TextUtils.isEmpty(phoneNumber)) {
			showToast("用户手机号码不能为空");
		} else if (TextUtils.isEmpty(identifyCode)) {
			showToast("验证码不能为空");
		} else if (TextUtils.isEmpty(sms_code_id)) {
			if (canClick) {
				showToast("请点击验证码获取验证");
			} else {
				showToast("请输入验证码");
			}
		} else if (TextUtils.isEmpty(password)) {
			showToast("密码不能为空");
		} else if (TextUtils.isEmpty(compass)) {
			showToast("确认密码不能为空");
		} else if (password.length() < 6 || password.length() > 20) {
			showToast("密码长度不在6~20之间");
		} else if (compass.length() < 6 || compass.length() > 20) {
			showToast("密码长度不在6~20之间");
		} else if (!password.equals(compass)) {
			showToast("两次输入密码不一致");
		} else {
			if (TextUtils.isEmpty(password) || TextUtils.isEmpty(compass)) {
				showToast("用户密码不能为空");
			} else if (!password.equals(compass)) {
				showToast("密码输入不一致");
			} else {
				// The result comes back to mHandler as MSG_GET_RESET_PASSWORD.
				showToast("验证中...");
				GlobalApiTask.getInstance().N301A9_ResetUserPasswd(
						mHandler,
						MSG_GET_RESET_PASSWORD,
						new N301A9_ResetUserPasswdParams(phoneNumber,
								password, identifyCode, sms_code_id));
			}

		}
	}

	private String phoneNumber;
	private String identifyCode;
	/**
	 * Set only when a code reply has state 0. commit() will not submit without it.
	 */
	private String sms_code_id;
	/**
	 * Stays false from the moment a code is requested until the countdown reaches zero.
	 */
	private boolean canClick = true;

	/**
	 * Checks the number with RegistActivity.isMobliePhoneNubmer before anything else. While
	 * canClick is false, a valid tap does nothing.
	 */
	private void getMobMessage() {
		phoneNumber = repsw_phone_number_text.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast("请输入手机号");
		} else if (!RegistActivity.isMobliePhoneNubmer(phoneNumber)) {
			showToast("请输入正确的手机号码");
		} else {
			if (canClick) {
				processClickIdentify();
			}
		}
	}

	/**
	 * Seconds left on the countdown. The handler sets it to -1 so the next tick ends the countdown
	 * early.
	 */
	private int count = 60;

	/**
	 * Both replies carry a GetMessageMobli whose state string is parsed as an int. state starts at
	 * 1, so a state that cannot be parsed counts as failure. Only 0 means success.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_MESSAGE_RETURN:
				if (msg.obj != null) {
					int state = 1;
					GetMessageMobli info = (GetMessageMobli) msg.obj;
					Log.i(TAG, "MSG_GET_MESSAGE_RETURN info :" + info);
					if (info != null) {
						try {
							state = Integer.parseInt(info.getState());
						} catch (NumberFormatException e) {

						}
						if (state == 0) {
							sms_code_id = info.getSms_code_id();
						} else {
							String msgString = "发送验证码失败";
							if (!TextUtils.isEmpty(info.getReason())) {
								msgString = info.getReason();
							}
							showToast(msgString);
							// A failed send ends the countdown at the next tick, so the user can
							// ask again at once.
							count = -1;
						}
					}
					
					Logger.e("message"+info.toString());
				}
				break;
			case MSG_GET_RESET_PASSWORD:
				if (msg.obj != null) {
					int state = 1;
					GetMessageMobli info = (GetMessageMobli) msg.obj;
					Logger.e("messageMSG_GET_RESET_PASSWORD msg.obj:"+info.toString());
					if (info != null) {
						try {
							state = Integer.parseInt(info.getState());
						} catch (NumberFormatException e) {

						}
						if (state == 0) {
							// 重置成功后延时关闭页面
							showToast("重置密码成功");
							// Here this is the Handler itself. The delay of 6000 ms leaves time
							// for the success toast before the screen closes.
							this.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 6000);	
						} else {
							if (!TextUtils.isEmpty(info.getReason())) {
								String msgString = info.getReason();
								// When the reason is this account-missing text, the countdown also
								// ends, so a corrected number can be sent again.
								if("帐户数据不存在".equals(msgString)){
									count = -1;
								}
								Log.i(TAG, "MSG_GET_RESET_PASSWORD info.getReason() :"
										+ info.getReason());
								showToast(msgString);
							}
						}
					}
				}
				break;
			default:
				break;
			}

		}
	};

	// 每秒刷新一次获取验证码的倒计时
	Runnable waitRunnable = new Runnable() {

		@Override
		public void run() {
			// The next tick is scheduled before count is checked, so stopThread's removeCallbacks
			// cancels the tick that was just posted.
			waitHandler.postDelayed(this, 1000);
			if (count <= 0) {
				setIdentifyStyle(true);
				stopThread();
				canClick = true;
			} else {
				// Post-decrement shows the current value, then lowers it. With count at 60, the
				// ticks show 60 down to 1, and the tick after that restores the label.
				repsw_get_identify_code.setText("重新获取(" + count-- + ")");
			}
		}
	};
}
