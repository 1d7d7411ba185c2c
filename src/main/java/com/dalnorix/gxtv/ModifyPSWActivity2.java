/*
 * Lets a logged-in user change the account password, guarded by an SMS verification code. Tapping
 * the get-code control starts a 60-tick countdown on waitRunnable and sends a code request whose
 * reply, routed through mHandler as MSG_GET_IDENTIFYING_CODE, stores smsCodeId. Tapping complete
 * runs confirm, which validates the form fields in a fixed order and only then calls
 * modifyPassword. Its reply arrives as MSG_MODIFY_PASSWORD, and on success the user is logged out
 * and sent to the login screen. phoneNumber, smsCodeId, canClick and count are shared between the
 * click handlers, the countdown and the reply handler.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.GetMessageMobli;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.N301A8_ModifyUserPasswdeParams;
import com.dalnorix.core.epgapi.params.N301A_10_GetMessage;
import com.dalnorix.core.epgapi.params.N301ModifyUserInfoParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.fragment.AccountFragment;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.UITools;
import com.umeng.analytics.MobclickAgent;

public class ModifyPSWActivity2 extends BasicFragmentActivity implements View.OnClickListener {
	private RelativeLayout modify_psw_navi_bg;
	private TextView modify_psw_title_name,modify_complete, modify_concel
	,old_psw, new_psw, confirm_psw,phoneNumberText,phoneNumberInputText,getIdentifyCode, identifyCode;
	private EditText old_psw_text, new_psw_text, confirm_psw_text,identifyCodeEdit;
	/**
	 * Message codes that tie each API reply back to its branch in mHandler, so the three values
	 * must stay distinct.
	 */
	private final int MSG_MODIFY_PASSWORD = 1;
	private final int MSG_GET_IDENTIFYING_CODE = 2;
	private final int MSG_MODIFY_USER_INFO = 3;
	/**
	 * smsCodeId is set only after a successful code request; until then it is null when
	 * modifyPassword sends it.
	 */
	private String oldPassword, newPassword, confirmPsw,smsCodeId,nickName;
	private String identifyingCodeText,phoneNumber;

	@Override
	public void onResume ()
	{
		super.onResume ();
		MobclickAgent.onResume (this);
	}

	@Override
	public void onPause ()
	{
		super.onPause ();
		MobclickAgent.onPause (this);
	}

	/**
	 * Created without a looper argument, so it binds to the thread that constructs the activity
	 * and handleMessage runs there; each reply carries a GetMessageMobli in msg.obj, and a null
	 * obj is ignored.
	 */
	private Handler mHandler = new Handler () {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                case MSG_MODIFY_PASSWORD:
                    if (msg.obj != null) {
					GetMessageMobli uInfo = (GetMessageMobli) msg.obj;
                        // State defaults to 1, so a missing or non-numeric state (Integer.parseInt
                        // throws NumberFormatException, which is swallowed) falls to the failure
                        // branch; only a state of "0" counts as success.
                        int state = 1;
                    try {
						state = Integer.parseInt(uInfo.getState());
                    } catch (NumberFormatException e) {
					}
                        if (state == 0) {
						CustomToast.show(ModifyPSWActivity2.this, "修改密码成功");
						postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								setResult(110, intent);
								finish();
							}
						}, 3000);

						Intent inte = new Intent();
						inte.setClass(ModifyPSWActivity2.this, LoginActivity.class);
						startActivity(inte);
						finish();
						// Clears the login session and resets the static AccountFragment views to
						// the logged-out look, so the account page shows no user afterwards.
						GlobalLogic.getInstance().userLogout();
						AccountFragment.userNameText.setText("未登录");
						AccountFragment.loginImg
								.setImageResource(R.drawable.default_load_bg);
						AccountFragment.passwordModifying.setVisibility(View.GONE);

                    } else {
						String text = "修改失败";
						// The server's reason replaces the default failure text when present; the
						// one reason reporting an empty required field is instead shown as a
						// prompt to request the verification code first.
						if(!TextUtils.isEmpty(uInfo.getReason())){
							text = uInfo.getReason();
						}
						if ("必填节点有空值!".equals(uInfo.getReason())) {
							CustomToast.show(ModifyPSWActivity2.this, "请点击获取验证");
                    } else {
						CustomToast.show(ModifyPSWActivity2.this, text);
                    }
                    }
                    }
                    break;			
			case MSG_GET_IDENTIFYING_CODE:
				Log.i("test", "MSG_GET_IDENTIFYING_CODE msg.obj:" + msg.obj);
				if (msg.obj != null) {
					GetMessageMobli info = (GetMessageMobli) msg.obj;
					if (info != null) {
						int state = 1;
						try {
							state = Integer.parseInt(info.getState());
						} catch (NumberFormatException e) {
						}
						if (state == 0) {
							smsCodeId = info.getSms_code_id();
						} else {
							String text = "发送验证码失败";
							if(!TextUtils.isEmpty(info.getReason())){
								text = info.getReason();
							}
							showToast(text);
							// Setting count to -1 makes the next countdown tick take the count <=
							// 0 branch, which restores the button and lets the user request a code
							// again.
							count = -1;
						}
					}
					Logger.e("message" + info.toString());
				}
				
				break;
            case MSG_MODIFY_USER_INFO:
                if (msg.obj != null) {
					GetMessageMobli userInfo = (GetMessageMobli) msg.obj;
                    int userState = 1;
                    try {
						userState = Integer.parseInt(userInfo.getState());
                    } catch (NumberFormatException e) {
					}
                    // Same state parsing as the password branch; success shows a toast and
                    // finishes with result 110 after 3000 ms, without logging out.
                    if (userState == 0) {
						String text = "修改成功";
						CustomToast.show(ModifyPSWActivity2.this, text);
						postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								setResult(110, intent);
								finish();
							}
						}, 3000);
                    } else {
						String info = "修改失败";
						if(!TextUtils.isEmpty(userInfo.getReason())){
							info = userInfo.getReason();
						}
						CustomToast.show(ModifyPSWActivity2.this, info);
                    }
                }
                break;
            default:
                break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password2);
		initView();
	}

	/**
	 * Binds the views, wires the click listeners and applies sizes; every width, height, padding
	 * and text size passes through UITools.XH, and text sizes use COMPLEX_UNIT_PX, so those values
	 * are taken as raw pixels.
	 */
	private void initView() {
		modify_psw_navi_bg = (RelativeLayout) findViewById(R.id.modify_psw_navi_bg);
		modify_psw_title_name = (TextView) findViewById(R.id.modify_psw_title_name);
		modify_complete = (TextView) findViewById(R.id.modify_complete);

		modify_concel = (TextView) findViewById(R.id.modify_concel);
		old_psw = (TextView) findViewById(R.id.old_psw);
		old_psw_text = (EditText) findViewById(R.id.old_psw_text);
		new_psw = (TextView) findViewById(R.id.new_psw);
		new_psw_text = (EditText) findViewById(R.id.new_psw_text);
		confirm_psw = (TextView) findViewById(R.id.confirm_psw);
		confirm_psw_text = (EditText) findViewById(R.id.confirm_psw_text);

        phoneNumberText = (TextView) findViewById(R.id.modify_password_phone_number);
        phoneNumberInputText = (TextView) findViewById(R.id.modify_password_phone_number_text);
        // The shown number is the stored user id, the same value later sent as phoneNumber by the
        // code and password requests.
        phoneNumberInputText.setText(GlobalLogic.getInstance().getUserId());
        identifyCode = (TextView) findViewById(R.id.modify_password_identify_code);
        identifyCodeEdit = (EditText) findViewById(R.id.modify_password_identify_code_text);
        getIdentifyCode = (TextView) findViewById(R.id.modify_password_get_identify_code);
        // Clicks on the code field reach onClick but match no case, so they fall to default and do
        // nothing.
        identifyCodeEdit.setOnClickListener (this);
        getIdentifyCode.setOnClickListener (this);

        modify_complete.setOnClickListener(this);
		modify_concel.setOnClickListener(this);

		// The same textLayoutParams instance is set on several labels below, so changing one of
		// them changes them all.
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(UITools.XH(100), UITools.XH(44));
		LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(UITools.XH(320), UITools.XH(44));

		modify_psw_navi_bg.setLayoutParams(new LinearLayout.LayoutParams(UITools.SCREEN_WIDTH, UITools.XH(67)));

		modify_complete.setLayoutParams(new RelativeLayout.LayoutParams(UITools.XH(80), UITools.XH(44)));
		modify_concel.setLayoutParams(new RelativeLayout.LayoutParams(UITools.XH(80), UITools.XH(44)));
		phoneNumberText.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, UITools.XH(44)));
        phoneNumberInputText.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, UITools.XH(44)));
        identifyCode.setLayoutParams(textLayoutParams);
        identifyCodeEdit.setLayoutParams(new LinearLayout.LayoutParams(UITools.XH(175), UITools.XH(44)));
        getIdentifyCode.setLayoutParams(new LinearLayout.LayoutParams(UITools.XH(120), UITools.XH(44)));
        // setFlags replaces all paint flags with the underline; setIdentifyStyle toggles this flag
        // with the button state.
        getIdentifyCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		old_psw.setLayoutParams(textLayoutParams);
		old_psw_text.setLayoutParams(editTextLayoutParams);
		new_psw.setLayoutParams(textLayoutParams);
		new_psw_text.setLayoutParams(editTextLayoutParams);
		confirm_psw.setLayoutParams(textLayoutParams);
		confirm_psw_text.setLayoutParams(editTextLayoutParams);

		phoneNumberText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		old_psw.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		new_psw.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		identifyCode.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		confirm_psw.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

		modify_psw_title_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(33));
		modify_complete.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		modify_concel.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));

		modify_psw_title_name.setTextColor(Color.WHITE);
		modify_complete.setTextColor(Color.WHITE);
		modify_concel.setTextColor(Color.WHITE);

		modify_complete.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		modify_concel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		modify_concel.setPadding(UITools.XH(10), 0, 0, 0);
		modify_complete.setPadding(0, 0, UITools.XH(10), 0);

		UITools.setTextViewSize(phoneNumberText, 22);
        UITools.setTextViewSize(phoneNumberInputText, 22);
		old_psw.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		old_psw_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		new_psw.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		new_psw_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		confirm_psw.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
        UITools.setTextViewSize(identifyCode, 22);
        UITools.setTextViewSize(identifyCodeEdit, 22);
		confirm_psw_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));

		old_psw_text.setPadding(UITools.XH(10), 0, 0, 0);
		new_psw_text.setPadding(UITools.XH(10), 0, 0, 0);
		confirm_psw_text.setPadding(UITools.XH(10), 0, 0, 0);
        getIdentifyCode.setPadding(UITools.XH(10), 0, 0, 0);
        identifyCodeEdit.setPadding(UITools.XH(10), 0, 0, 0);

		// The cast relies on the title's parent being a RelativeLayout; the rules are added to
		// each view's current params and then set again.
		RelativeLayout.LayoutParams titleparms = (android.widget.RelativeLayout.LayoutParams) modify_psw_title_name.getLayoutParams();
		titleparms.addRule(RelativeLayout.CENTER_IN_PARENT);
		modify_psw_title_name.setLayoutParams(titleparms);

		RelativeLayout.LayoutParams closeparms = (android.widget.RelativeLayout.LayoutParams) modify_complete.getLayoutParams();
		closeparms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeparms.addRule(RelativeLayout.CENTER_VERTICAL);
		modify_complete.setLayoutParams(closeparms);

		RelativeLayout.LayoutParams concelparms = (android.widget.RelativeLayout.LayoutParams) modify_concel.getLayoutParams();
		concelparms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		concelparms.addRule(RelativeLayout.CENTER_VERTICAL);
		modify_concel.setLayoutParams(concelparms);
        
        // phoneNumber feeds both getIdentifyingCode and modifyPassword, so it must be set here
        // before any click can occur.
        phoneNumber = GlobalLogic.getInstance().getUserId();
        if (GlobalLogic.getInstance().isUserLoginedByUserId()) {
            phoneNumber = GlobalLogic.getInstance().getUserId();
        }
	}

	

	 /**
	  * The button is restyled as waiting and the countdown started before the request is sent;
	  * clearing canClick makes onClick ignore further taps until the countdown ends or the request
	  * fails.
	  */
	 private void processClickIdentify(){
         setIdentifyStyle(false);
         startThread();
         canClick = false;
         getIdentifyingCode();
     }

	private void getIdentifyingCode() {
        // The url string is built only for logging; the task receives a fresh params object with
        // the same arguments and replies to mHandler as MSG_GET_IDENTIFYING_CODE.
        String url = new N301A_10_GetMessage(phoneNumber, 2).toString();
        Log.i("test","getIdentifyingCode url" + url);
        GlobalApiTask.getInstance().N301A_10_GetMessageTask(mHandler,
                MSG_GET_IDENTIFYING_CODE, new N301A_10_GetMessage(phoneNumber, 2));
    }
	 
	 /**
	  * true restores the idle look (prompt text, black text, no background, underline); false
	  * shows the waiting look with a fixed background colour and white text, and clearing the
	  * paint flags also drops the underline.
	  */
	 private void setIdentifyStyle(boolean initial){
	        if(initial){
	            getIdentifyCode.setText("获取验证码");
	            getIdentifyCode.setTextColor(getResources().getColor(R.color.black));
	            getIdentifyCode.setBackgroundResource(0);
	            getIdentifyCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	        } else {
	            getIdentifyCode.setBackgroundColor(-2104861);
	            getIdentifyCode.setTextColor(getResources().getColor(R.color.white));
	            getIdentifyCode.getPaint().setFlags(0);
	        }
	    }

	    /**
	     * canClick gates the get-code control; count holds the seconds left and is reset to 60 by
	     * startThread.
	     */
	    private boolean canClick = true;
	    private int count = 60;
	    private Looper looper;
	    private Handler waitHandler;

	    /**
	     * Starts a HandlerThread and keeps its looper so stopThread can quit it, then posts the
	     * first countdown tick at once.
	     */
	    private void startThread(){
	        count = 60;
	        HandlerThread waitThread = new HandlerThread("waitThread");
	        waitThread.start();
	        looper = waitThread.getLooper();
	        waitHandler = new Handler();
	        waitHandler.post(waitRunnable);
	    }

	    /**
	     * Stops the countdown so no tick touches the views after the activity is destroyed.
	     */
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        stopThread();
	    }

	    /**
	     * Both null guards let this run even when startThread never ran, as happens in onDestroy
	     * if no code was requested.
	     */
	    private void stopThread(){
	        if (looper != null) {
	            looper.quit();
	        }
	        if (waitHandler != null) {
	            waitHandler.removeCallbacks(waitRunnable);
	        }
	    }

	    // Counts the resend countdown down once a second
	    Runnable waitRunnable = new Runnable(){
	        @Override
	        public void run() {
	            // The next tick is scheduled first, so stopThread, called later in this same run,
	            // removes that just-posted tick and ends the loop.
	            waitHandler.postDelayed(this, 1000);
	            if (count <= 0) {
	                setIdentifyStyle(true);
	                stopThread();
	                canClick = true;
	            }else{
	                // Post-decrement shows the current value, so a fresh countdown reads 60, 59, …
	                // 1; the tick after 1 finds count 0 and resets the control about 60 seconds
	                // after the tap.
	                getIdentifyCode.setText("重新获取(" + count-- + ")");
	            }
	        }
	    };
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel opens ModifyPSWActivity and closes this screen instead of setting a result.
		case R.id.modify_concel:
			Intent in = new Intent();
			in.setClass(this, ModifyPSWActivity.class);
			startActivity(in);
			finish();
			break;
		case R.id.modify_complete:
			confirm();
			break;
        case R.id.modify_password_get_identify_code:
            // Taps are ignored while a countdown is running or a request has just been sent.
            if (canClick) {
                processClickIdentify();
            }
            break;
		default:
			break;
		}
	}

	

	/**
	 * Checks run in order and stop at the first failure, each showing one toast; only when all
	 * pass is the request sent. Old and new passwords must be 6 to 20 characters after trimming,
	 * so a 5-character new password stops at its length check. The confirm field is checked only
	 * for emptiness and for equality with the new password, and the code check comes before that
	 * equality check.
	 */
	private void confirm() {
	    identifyingCodeText = identifyCodeEdit.getText().toString().trim();
		oldPassword = old_psw_text.getText().toString().trim();
		newPassword = new_psw_text.getText().toString().trim();
		confirmPsw = confirm_psw_text.getText().toString().trim();

		if (TextUtils.isEmpty(oldPassword)) {
			showToast("原密码不能为空");
		} else if (oldPassword.length() < 6 || oldPassword.length() > 20) {
			showToast("原密码长度不在6~20位之间");
		} else if (TextUtils.isEmpty(newPassword)) {
			showToast("新密码不能为空");
		} else if (newPassword.length() < 6 || newPassword.length() > 20) {
			showToast("新密码长度不在6~20位之间");
		} else if (TextUtils.isEmpty(confirmPsw)) {
			showToast("确认密码不能为空");
		} else if (TextUtils.isEmpty(identifyingCodeText)) {
            showToast("验证码不能为空");
        }else if (!newPassword.equals(confirmPsw)) {
			showToast("前后密码输入不一致");
		}  else {
			CustomToast.show(this, "修改资料中，请稍后...");
			modifyPassword();
		}
	}

	/**
	 * Sends the phone number, the new and old passwords, the typed code and the smsCodeId from the
	 * last successful code request; the reply is handled as MSG_MODIFY_PASSWORD.
	 */
	private void modifyPassword() {
		GlobalApiTask.getInstance().N301A8_ModifyUserPasswde(
                mHandler,
                MSG_MODIFY_PASSWORD,
                new N301A8_ModifyUserPasswdeParams(phoneNumber, newPassword, oldPassword, identifyingCodeText, smsCodeId));
	}

	/**
	 * Sends phoneNumber and nickName; the reply is handled as MSG_MODIFY_USER_INFO.
	 */
	private void modifyUserInfo() {
		GlobalApiTask.getInstance().N301A12_ModifyUserInfo(
				mHandler,
				MSG_MODIFY_USER_INFO,
				new N301ModifyUserInfoParams(phoneNumber, nickName));
	}

	private void showToast(String text) {
		CustomToast.show(ModifyPSWActivity2.this, text);
	}
}
