/*
 * Logs a user in by checking the account and password, sending them through GlobalApiTask and
 * handling the reply in mHandler as message MSG_GET_USER_INFOS. A reply with state 0 shows a
 * success toast, copies the typed password into the UserInfo and passes it to GlobalLogic. Three
 * seconds later it sets result 123, finishes the activity and broadcasts "com.login.success". Any
 * other state shows the server's reason, or a default failure text when the reason is empty.
 * mContext is set in onCreate and is used by the toasts and the broadcast, so it must be set
 * before any click.
 */
package com.dalnorix.gxtv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.N301CheckValidV2Params;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.UITools;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BasicFragmentActivity implements View.OnClickListener{

	private ImageView close;
	private TextView title;
	private TextView account;
	private EditText accountText;
	private TextView password;
	private EditText passwordText;
	private Button loginBtn;
	private Button registBtn;
	private RelativeLayout titleLayout;
	private static final int MSG_GET_USER_INFOS  = 0x01 ;
	private String userName ;
	private String userPassword ;
	private TextView resetText;
	private Context mContext;
	
	/**
	 * A Handler built with no Looper binds to the looper of the thread constructing the activity,
	 * so replies are handled on that thread.
	 */
	private Handler mHandler =  new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == MSG_GET_USER_INFOS){
				Log.i("test", "LoginActivity MSG_GET_USER_INFOS msg:"+msg.obj);
				// A reply with a null obj is dropped silently, with no toast shown.
				if(msg.obj != null){
					UserInfo  uInfo = (UserInfo) msg.obj ;
					Log.i("test", "LoginActivity MSG_GET_USER_INFOS uInfo:"+uInfo);
					if(uInfo.state == 0){
						String text = "登录成功";
						CustomToast.show(mContext, text);
						// Overwrites user_pw with the trimmed password read in login() before
						// handing the record to GlobalLogic.
						uInfo.user_pw = userPassword;
						GlobalLogic.getInstance().userLogin(uInfo);
						// Posted on this same handler with a 3000 ms delay. setReturnData finishes
						// the activity first, and the broadcast is still sent afterwards through
						// mContext.
						this.postDelayed(new Runnable() {

							@Override
							public void run() {
								setReturnData();
								Intent intent = new Intent() ;
								intent.setAction("com.login.success");
								mContext.sendBroadcast(intent);
							}
						}, 3000);
					}else{
						String text = "登录失败";
						if (!TextUtils.isEmpty(uInfo.reason)) {
							text = uInfo.reason;
						}
						CustomToast.show(mContext, text);
					}
					
				}
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		
		mContext = this;
		
		titleLayout = (RelativeLayout)findViewById(R.id.login_title_layout);
		// Changes the XML-provided params in place before the first layout, so the new height
		// applies without a setLayoutParams call.
		titleLayout.getLayoutParams().height = UITools.XH(70);
		
		title = (TextView)findViewById(R.id.login_title);
		
		close = (ImageView)findViewById(R.id.login_title_close);
		close.setOnClickListener(this);
		
		account = (TextView)findViewById(R.id.login_account);
		UITools.setViewMargin(account, UITools.XH(15), 0, UITools.XH(15), 0);
		
		accountText = (EditText)findViewById(R.id.login_account_text);
		
		password = (TextView)findViewById(R.id.login_password);
		UITools.setViewMargin(password, UITools.XH(15), 0, UITools.XH(15), 0);
		
		passwordText = (EditText)findViewById(R.id.login_password_text);
		
		
		resetText = (TextView)findViewById(R.id.reset_password);
		resetText.setOnClickListener(this);
		
		loginBtn = (Button)findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		
		registBtn = (Button)findViewById(R.id.regist_button);
		registBtn.setOnClickListener(this);
		
		UITools.setTextViewSize(title, 33);
		UITools.setViewSize(close, 47, 44);
		UITools.setTextViewSize(account, 22);
		UITools.setTextViewSize(accountText, 22);
		UITools.setTextViewSize(password, 22);
		UITools.setTextViewSize(passwordText, 22);
		UITools.setTextViewSize(loginBtn, 22);
		UITools.setTextViewSize(registBtn, 22);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_title_close:
			finish();
			break;
		case R.id.reset_password:
			Intent intent1 = new Intent(this,ResetPswActivity.class);
			startActivity(intent1);
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.regist_button:
			Intent intent = new Intent();
			intent.setClass(this, RegistActivity.class);
			// Uses request code 3, but onActivityResult checks only the result code, not the
			// request code.
			this.startActivityForResult(intent, 3);
			break;
		default:
			break;
		}

	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example, if RegistActivity finishes with result 100, this activity returns result
		// 123 and closes too.
		if (resultCode == 100) {
			setReturnData();
		}
	}
	
	public void onResume() {        
        super.onResume(); 
        MobclickAgent.onResume( this );
    }
    
    public void onPause() {        
        super.onPause();
        MobclickAgent.onPause( this );
    }
    
    private void login(){
        // Trimming makes input that is only whitespace count as empty in the check below.
        userName = accountText.getText().toString().trim();
		userPassword = passwordText.getText().toString().trim();
        // Both fields must be non-empty, and if either is blank no request is sent.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword)) {
        	CustomToast.show(mContext, "登录验证中...");
        	GlobalApiTask.getInstance().N301A1_CheckMobileUserV2(mHandler, MSG_GET_USER_INFOS, new N301CheckValidV2Params(userName, userPassword));
		}else{
			CustomToast.show(mContext, "手机号或密码不能为空！");
		}
	}
    
    private void setReturnData() {
        Intent intent = new Intent();
        // Returns result code 123 with an empty intent, then closes the login screen.
        setResult(123, intent);
        this.finish();
}	
}
