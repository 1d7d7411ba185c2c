/*
 * Runs a phone-number sign-up screen. getMessage validates the number, then processClickIdentify
 * starts a 60-second countdown on the code link and asks GlobalApiTask for an SMS code. regist
 * validates every field and submits them together with the sms_code_id saved from the code reply.
 * Both replies come back on mHandler, told apart by MSG_GET_MESSAGE_RETURN and
 * MSG_GET_REGIST_INFOS. canClick and count are shared by the click path, the countdown runnable
 * and the reply handler. On success the user is logged in through GlobalLogic, and after three
 * seconds the screen finishes with result code 100.
 */
package com.dalnorix.gxtv;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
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
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.N301A_10_GetMessage;
import com.dalnorix.core.epgapi.params.N301A_6_RegistParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.UITools;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册页面
 *
 */
public class RegistActivity extends BasicFragmentActivity implements
		View.OnClickListener {
	private RelativeLayout regist_navi_bg;
	private TextView regist_title_name;
	private ImageButton regist_close;
	private TextView regist_username;
	private EditText regist_username_text;
	private TextView regist_phone_number;
	private EditText regist_phone_number_text;
	private TextView regist_identify_code;
	private EditText regist_identify_code_text;
	private TextView regist_get_identify_code;
	private TextView regist_password;
	private EditText regist_password_text;
	private TextView regist_compass;
	private EditText regist_compass_text;
	private Button regist_btn;
	private TextView regist_log_txt;

	/**
	 * Message codes handed to GlobalApiTask so that its replies on mHandler can be told apart:
	 * registration result versus SMS code result.
	 */
	private static final int MSG_GET_REGIST_INFOS = 1;
	private static final int MSG_GET_MESSAGE_RETURN = 2;
	private static final String TAG = "RegistActivity";
	/**
	 * Form values captured by getMessage and regist; setUserInfo later reads phoneNumber, username
	 * and password as fallbacks, so they hold the values that were submitted.
	 */
	private String phoneNumber;
	private String identifyCode;
	private String username;
	private String password;
	private String compass;
	/**
	 * Set only by a code reply with state 0 and sent with the registration; it stays null until
	 * such a reply arrives.
	 */
	private String sms_code_id;

	/**
	 * Built without a Looper argument, so it runs on the thread that creates the activity (the UI
	 * thread), where it may show toasts and call finish.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_REGIST_INFOS: {
				if (msg.obj == null) {
					showToast("注册失败");
					return;
				}
				GetMessageMobli userstate = (GetMessageMobli) msg.obj;

				// The state starts at 1 (failure); a null or non-numeric state makes parseInt
				// throw NumberFormatException and it stays 1, so only a value parsing to exactly 0
				// is success.
				int state = 1;
				try {
					state = Integer.parseInt(userstate.getState());
				} catch (NumberFormatException fEx) {
					state = 1;
				}
				String text;
				if (state == 0) {
					text = "注册成功";
					// The user is logged in at once, with server data merged with the form values,
					// before the delayed close.
					GlobalLogic.getInstance().userLogin(setUserInfo(userstate));
					// 3s后返回结果并关闭页面
					this.postDelayed(new Runnable() {

						@Override
						public void run() {
							// The calling screen receives result code 100 with an empty Intent
							// when registration succeeded.
							Intent intent = new Intent();
							setResult(100, intent);
							finish();
						}
					}, 3000);
				} else {
					text = "注册失败";
					if (!TextUtils.isEmpty(userstate.getReason()))
						text = userstate.getReason();
				}
				showToast(text);
				break;
			}
			case MSG_GET_MESSAGE_RETURN:
				// A null reply shows nothing and leaves the countdown running.
				if (msg.obj != null) {
					GetMessageMobli info = (GetMessageMobli) msg.obj;
					if (info != null) {

						int state = 1;
						try {
							state = Integer.parseInt(info.getState());
						} catch (NumberFormatException fEx) {
							state = 1;
						}
						String textStr;
						if (state == 0) {
							// 保存短信验证码id
							sms_code_id = info.getSms_code_id();
						} else {
							textStr = "发送验证码失败";
							if (!TextUtils.isEmpty(info.getReason()))
								textStr = info.getReason();
							showToast(textStr);
							// Ends the countdown early: on its next tick waitRunnable sees count
							// <= 0, restores the link style, stops the timer and sets canClick to
							// true, so the user can ask again.
							count = -1;
						}
					}
					Logger.e("message" + info.toString());
				}
				break;
			}

		};
	};

	/**
	 * 检测是否为11位的电话号
	 */
	public static boolean isMobliePhoneNubmer(final String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		// Accepts exactly 11 digits: the prefix 130-139, 150-153, 155-159, 147 or 180-189,
		// followed by eight digits. "13812345678" matches; "15412345678" (prefix 154) and
		// "1381234567" (10 digits) do not.
		String check = "^(13[0-9]|15[012]|153|15[5-9]|147|18[0-9])\\d{8}$";
		return str.matches(check);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_user);
		initview();
	}

	private void initview() {
		regist_navi_bg = (RelativeLayout) findViewById(R.id.regist_navi_bg);
		regist_title_name = (TextView) findViewById(R.id.regist_title_name);
		regist_close = (ImageButton) findViewById(R.id.regist_close);
		regist_username = (TextView) findViewById(R.id.regist_username);
		regist_username_text = (EditText) findViewById(R.id.regist_username_text);
		regist_phone_number = (TextView) findViewById(R.id.regist_phone_number);
		regist_phone_number_text = (EditText) findViewById(R.id.regist_phone_number_text);
		regist_identify_code = (TextView) findViewById(R.id.regist_identify_code);
		regist_identify_code_text = (EditText) findViewById(R.id.regist_identify_code_text);
		regist_get_identify_code = (TextView) findViewById(R.id.regist_get_identify_code);
		regist_password = (TextView) findViewById(R.id.regist_password);
		regist_password_text = (EditText) findViewById(R.id.regist_password_text);
		regist_compass = (TextView) findViewById(R.id.regist_compass);
		regist_compass_text = (EditText) findViewById(R.id.regist_compass_text);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		regist_log_txt = (TextView) findViewById(R.id.regist_log_txt);

		regist_close.setOnClickListener(this);
		regist_get_identify_code.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
		regist_log_txt.setOnClickListener(this);
		
		// 设置控件在PX像素下的大小
		regist_navi_bg.setLayoutParams(new LinearLayout.LayoutParams(
				UITools.SCREEN_WIDTH, UITools.XH(67)));
		
		// The close button gets RelativeLayout params here, and that is what makes the later cast
		// that adds alignment rules valid.
		regist_close.setLayoutParams(new RelativeLayout.LayoutParams(
				UITools.XH(47), UITools.XH(44)));
		
		regist_username.setLayoutParams(new LinearLayout.LayoutParams(UITools
				.XH(100), UITools.XH(44)));
		
		regist_username_text.setLayoutParams(new LinearLayout.LayoutParams(
				UITools.XH(320), UITools.XH(44)));
		
		regist_phone_number.setLayoutParams(new LinearLayout.LayoutParams(
				UITools.XH(100), UITools.XH(44)));
		regist_phone_number_text
				.setLayoutParams(new LinearLayout.LayoutParams(
						UITools.XH(320), UITools.XH(44)));
		regist_identify_code.setLayoutParams(new LinearLayout.LayoutParams(
				UITools.XH(100), UITools.XH(44)));

		regist_identify_code_text
				.setLayoutParams(new LinearLayout.LayoutParams(
						UITools.XH(175), UITools.XH(44)));
		regist_get_identify_code
				.setLayoutParams(new LinearLayout.LayoutParams(
						UITools.XH(120), UITools.XH(44)));
		// Underlined text is the idle link look; setIdentifyStyle(false) clears the flag during
		// the countdown and setIdentifyStyle(true) restores it.
		regist_get_identify_code.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		regist_password.setLayoutParams(new LinearLayout.LayoutParams(UITools
				.XH(100), UITools.XH(44)));

		regist_password_text.setLayoutParams(new LinearLayout.LayoutParams(
				UITools.XH(320), UITools.XH(44)));
		
		regist_compass.setLayoutParams(new LinearLayout.LayoutParams(
				UITools.XH(100), UITools.XH(44)));
		
		regist_compass_text.setLayoutParams(new LinearLayout.LayoutParams(
				UITools.XH(320), UITools.XH(44)));
		
		regist_btn.setLayoutParams(new LinearLayout.LayoutParams(UITools
				.XH(420), UITools.XH(60)));
		
		regist_log_txt.setLayoutParams(new LinearLayout.LayoutParams(UITools
				.XH(200), UITools.XH(44)));
		
		regist_username.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		regist_phone_number.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		regist_identify_code.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		regist_get_identify_code.setGravity(Gravity.CENTER);
		UITools.setViewMargin(regist_get_identify_code, UITools.XH(10), 0, 0, 0);
		regist_password.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		regist_compass.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		// 设置字体大小可自适应
		
		regist_title_name.setTextColor(Color.WHITE);
		
		regist_title_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(33));
		
		regist_username_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		regist_phone_number_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		regist_identify_code_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		regist_password_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		regist_compass_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		regist_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		regist_phone_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		regist_identify_code.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		regist_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		regist_compass.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		regist_log_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		// 设置字体颜色
		
		regist_log_txt.setTextColor(0xFF0E8ACA);
		
		regist_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		regist_btn.setTextColor(Color.WHITE);
		
		// 设置输入框内填充
		regist_username_text.setPadding(UITools.XH(10), 0, 0, 0);
		
		regist_phone_number_text.setPadding(UITools.XH(10), 0, 0, 0);
		
		regist_identify_code_text.setPadding(UITools.XH(10), 0, 0, 0);
		
		regist_password_text.setPadding(UITools.XH(10), 0, 0, 0);
		
		regist_compass_text.setPadding(UITools.XH(10), 0, 0, 0);

		// 设置位置和边距
		RelativeLayout.LayoutParams titleparams = (RelativeLayout.LayoutParams) regist_title_name
				.getLayoutParams();
		// The cast relies on the title's parent in the inflated layout being a RelativeLayout.
		titleparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		regist_title_name.setLayoutParams(titleparams);
		
		RelativeLayout.LayoutParams closeparams = (RelativeLayout.LayoutParams)regist_close.getLayoutParams();
		closeparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeparams.addRule(RelativeLayout.CENTER_VERTICAL);
		regist_close.setLayoutParams(closeparams);
		
		// The button's params were replaced above with new LinearLayout params, so the cast holds,
		// and the margins have to be added after that replacement.
		LinearLayout.LayoutParams submitparams = (LinearLayout.LayoutParams) regist_btn
				.getLayoutParams();
		submitparams.setMargins(0, UITools.XH(20), 0, UITools.XH(25));
		regist_btn.setLayoutParams(submitparams);
		
	}

	/**
	 * Blocks a second code request while the countdown runs; it is cleared in processClickIdentify
	 * and set again only when the countdown finishes.
	 */
	private boolean canClick = true;

	/**
	 * The style changes, the countdown starts and clicks are blocked before the request is sent,
	 * so a second tap during the request is ignored.
	 */
	private void processClickIdentify() {
		setIdentifyStyle(false);
		startThread();
		canClick = false;
		getIdentifyingCode();
	}

	/** 发送获取验证码的请求 */
	private void getIdentifyingCode() {
		// Sends the phoneNumber that getMessage just trimmed and validated; the reply arrives on
		// mHandler as MSG_GET_MESSAGE_RETURN.
		N301A_10_GetMessage params = new N301A_10_GetMessage(phoneNumber, 1);
		GlobalApiTask.getInstance().N301A_10_GetMessageTask(
				this.mHandler, MSG_GET_MESSAGE_RETURN, params);
	}

	/**
	 * true restores the idle look (black underlined text, no background); false switches to the
	 * grey-background, white, non-underlined look shown while counting down.
	 */
	private void setIdentifyStyle(boolean isInitial) {
		if (isInitial) {
			regist_get_identify_code.setText("获取验证码");
			regist_get_identify_code.setTextColor(getResources().getColor(
					R.color.black));
			regist_get_identify_code.setBackgroundResource(0);
			regist_get_identify_code.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);
		} else {
			regist_get_identify_code.setBackgroundColor(0xFFDFE1E3);
			regist_get_identify_code.setTextColor(getResources().getColor(
					R.color.white));
			regist_get_identify_code.getPaint().setFlags(0);
		}
	}

	// /////////////////////倒计时//////////////////////
	private Looper looper;
	private Handler waitHandler;
	/**
	 * Seconds left on the countdown: startThread sets it to 60, each tick decrements it, and a
	 * failed code reply sets it to -1.
	 */
	private int count = 60;

	/**
	 * waitHandler has no Looper argument, so it posts to the calling UI thread, and that is why
	 * waitRunnable can update the label; the HandlerThread's looper is kept only so that
	 * stopThread can quit it.
	 */
	private void startThread() {
		count = 60;
		HandlerThread waitThread = new HandlerThread("waitThread");
		waitThread.start();
		looper = waitThread.getLooper();
		waitHandler = new Handler();
		waitHandler.post(waitRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so that no tick updates this screen after it is destroyed.
		stopThread();
	}

	/**
	 * The null checks let it run before any countdown has started; removing the pending
	 * waitRunnable is what ends the ticks.
	 */
	private void stopThread() {
		if (null != looper) {
			looper.quit();
		}
		if (waitHandler != null)
			waitHandler.removeCallbacks(waitRunnable);
	}

	Runnable waitRunnable = new Runnable() {

		@Override
		public void run() {
			// The next tick is posted first, and stopThread below removes it once count runs out.
			// Starting from 60, the label shows 60 down to 1, and the 61st tick restores the link.
			waitHandler.postDelayed(this, 1000);
			if (count <= 0) {
				setIdentifyStyle(true);
				stopThread();
				canClick = true;
			} else {
				regist_get_identify_code.setText("重新获取(" + (count--) + ")");
			}
		}
	};

	// ////////////////////点击事件////////////////////

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_close:
		case R.id.regist_log_txt:
			finish();
			break;
		case R.id.regist_get_identify_code:
			getMessage();
			break;
		case R.id.regist_btn:
			regist();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getMessage() {
		phoneNumber = regist_phone_number_text.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast("请输入手机号");
		} else if (!isMobliePhoneNubmer(phoneNumber)) {
			showToast("请输入正确的手机号码");
		} else {
			// While canClick is false, a valid number does nothing and shows no toast.
			if (canClick)
				processClickIdentify();
		}
	}

	/**
	 * 执行用户的注册
	 */
	private void regist() {
		// The checks run in this order and stop at the first failure: both passwords present,
		// length 6-20, nickname present and at most 15 characters, phone present, code present,
		// passwords equal, phone format. A 5-character password is rejected before the nickname is
		// looked at.
		username = regist_username_text.getText().toString().trim();
		phoneNumber = regist_phone_number_text.getText().toString().trim();
		identifyCode = regist_identify_code_text.getText().toString().trim();
		password = regist_password_text.getText().toString().trim();
		compass = regist_compass_text.getText().toString().trim();

		if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(compass)) {
			if (password.length() < 6 || password.length() > 20) {
				showToast("密码6~20位之间");
			} else {
				if (TextUtils.isEmpty(username)) {
					showToast("昵称不能为空");
				} else if (username.length() > 15) {
					showToast("昵称过长！");
				} else if (TextUtils.isEmpty(phoneNumber)) {
					showToast("手机号码不能为空");
				} else if (TextUtils.isEmpty(identifyCode)) {
					showToast("验证码不能为空");
				} else if (!TextUtils.isEmpty(password)
						&& !TextUtils.isEmpty(compass)
						&& !password.equals(compass)) {
					showToast("前后密码输入不一致");
				} else {
					if (!isMobliePhoneNubmer(phoneNumber)) {
						showToast("您输入的手机号码不合法");
					} else {
						// The result arrives on mHandler as MSG_GET_REGIST_INFOS.
						N301A_6_RegistParams params = new N301A_6_RegistParams(
								phoneNumber, username, password, identifyCode,
								this.sms_code_id);
						GlobalApiTask.getInstance().N301A6_UserRegiste(
								mHandler, MSG_GET_REGIST_INFOS, params);
					}
				}
			}
		} else {
			showToast("密码不能为空");
		}
	}

	/**
	 * Uses state 0 and prefers the server's id and name, falling back to the phoneNumber and
	 * username captured in regist; an empty id gives user_id equal to the phone number. The
	 * password comes from the form and the token from the reply.
	 */
	private UserInfo setUserInfo(GetMessageMobli message) {
		UserInfo uInfo = new UserInfo();
		uInfo.state = 0;
		if (TextUtils.isEmpty(message.getId())) {

			uInfo.user_id = phoneNumber;

		} else {
			uInfo.user_id = message.getId();
		}
		if (TextUtils.isEmpty(message.getName())) {
			uInfo.user_name = username;
		} else {
			uInfo.user_name = message.getName();
		}
		uInfo.user_pw = password;
		uInfo.nn_token = message.getToken();
		return uInfo;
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

	private void showToast(String text) {
		CustomToast.show(this, text);
	}
}
