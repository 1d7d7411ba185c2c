/*
 * Builds the account screen: a header with avatar, user name and logout link, and a row of tabs
 * (collection, about, feedback) whose content is swapped into R.id.account_container through the
 * child fragment manager. Login state from GlobalLogic drives both the header, via judgeLogin, and
 * whether the collection tab shows AccountLiveCollectFragment or a BlankFragment. The static flag
 * remembers the selected tab, so replaceLoginFragment can rebuild the right content after a
 * broadcast or a logout. The broadcast receiver registered in onAttach is paired with the
 * unregister in onDetach.
 */
package com.dalnorix.gxtv.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ei.app.application.App;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.gxtv.LoginActivity;
import com.dalnorix.gxtv.ModifyPSWActivity;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.AlterDialog;
import com.dalnorix.gxtv.widget.CircularImage;
import com.dalnorix.utils.UITools;
import com.umeng.fb.FeedbackAgent;

public class AccountFragment extends BaseFragment {

	private static final String TAG =  AccountFragment.class.getSimpleName();

	/**
	 * Static, so these views are shared by every instance and reachable from other classes;
	 * initview reassigns them each time the layout is inflated.
	 */
	public static CircularImage loginImg;
	public static TextView userNameText;
	public static TextView passwordModifying;

	private TextView collectText,aboutText,centerFeedback;
	private LinearLayout centerCollLayout,centerAboutLayout,centerHistoryLayout,centerFeedbackLayout,center_head_linlayout;

	private ImageButton setBtn;
	private LinearLayout headLayout;

	private BlankFragment blankFragment;
	private AccountLiveCollectFragment collectFragment;
	private AboutFragment aboutFragment;
	private PlayerRecordFragment playerRecordFragment;
	private ZhuiJuFragment zhuiJuFragment;
	/**
	 * 1 means the collection tab and 2 the about tab; being static, the choice outlives a single
	 * fragment instance. The feedback tab does not change it.
	 */
	private static int flag = 1;
	private AlterDialog dialog;
	private RelativeLayout titleLayout;

	private MyBroadcastRecevier mReceiver;	
	/**
	 * Registering here lets either login broadcast arrive at any time while attached; both actions
	 * lead to the same refresh in replaceLoginFragment.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mReceiver = new MyBroadcastRecevier();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.blankfragment.tologin");
		intentFilter.addAction("com.login.success");
		getActivity().registerReceiver(mReceiver, intentFilter);	
	}

	private class MyBroadcastRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			replaceLoginFragment();			
		}
	}

	/**
	 * Unregisters the receiver registered in onAttach; mReceiver is non-null here once onAttach
	 * has run.
	 */
	public void onDetach() {
		super.onDetach();
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);		
		}

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the avatar opens password change when logged in (request 10) and the login
			// screen otherwise (request 5).
			if (v == loginImg) {
				if(GlobalLogic.getInstance().isUserLoginedByUserId()){
					Intent intent = new Intent(getActivity(), ModifyPSWActivity.class);
					startActivityForResult(intent,10);
				}else{
					initToLogin();	
				}			
			}else if(v == passwordModifying){
				popupDialog();
			}else if (v == centerCollLayout) {
				flag = 1;			
				if(!GlobalLogic.getInstance().isUserLoginedByUserId()){    			
					if (blankFragment == null) {
						blankFragment = new BlankFragment();
					}
					setTextStyle(collectText,aboutText,centerFeedback);
					replaceFragment(blankFragment);   			
				}else{
					if (collectFragment == null) {
						collectFragment = new AccountLiveCollectFragment();
					}
					setTextStyle(collectText,aboutText,centerFeedback);
					replaceFragment(collectFragment);	
				}				
			}else if (v == centerAboutLayout) {
				flag = 2;
				if (aboutFragment == null) {
					aboutFragment = new AboutFragment();
				}
				setTextStyle(aboutText,collectText,centerFeedback);
				replaceFragment(aboutFragment);
			}else if(v == centerFeedbackLayout){
				
				// Feedback opens a separate activity from the Umeng feedback SDK and leaves the
				// selected tab and its content unchanged.
				FeedbackAgent agent = new FeedbackAgent(getActivity());      
				agent.startFeedbackActivity(); 
				
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is stored before initview runs, since initview looks up every child
		// view in it.
		view = inflater.inflate(R.layout.view_account, container, false);
		initview();
		// The collection tab is always the starting tab, so flag is reset to 1 even if another
		// instance left it at 2.
		if (collectFragment == null) {
			collectFragment = new AccountLiveCollectFragment();
		}
		flag = 1;
		setTextStyle(collectText,aboutText,centerFeedback);
		if(!GlobalLogic.getInstance().isUserLoginedByUserId()){   			
			if (blankFragment == null) {
				blankFragment = new BlankFragment();
			}
			replaceFragment(blankFragment);   			
		}else{
			replaceFragment(collectFragment);	
		}
		return view;
	}
	private void initview()
	{
		//收藏
		collectText = (TextView)view.findViewById(R.id.center_coll_txt);
		centerCollLayout = (LinearLayout) view.findViewById(R.id.center_coll_layout);
		centerCollLayout.setOnClickListener(mOnClickListener);

		//反馈
		centerFeedback = (TextView)view.findViewById(R.id.center_feedback);
		centerFeedbackLayout = (LinearLayout) view.findViewById(R.id.center_feedback_layout);
		centerFeedbackLayout.setOnClickListener(mOnClickListener);
		//关于
		aboutText = (TextView)view.findViewById(R.id.center_about_txt);
		centerAboutLayout = (LinearLayout) view.findViewById(R.id.center_about_layout);
		centerAboutLayout.setOnClickListener(mOnClickListener);
		center_head_linlayout = (LinearLayout)view.findViewById(R.id.center_head_linlayout);
		
		passwordModifying = (TextView) view.findViewById(R.id.password_modifying);
		passwordModifying.setOnClickListener(mOnClickListener);

		// Sizes come from UITools.XH so the header scales with the screen; the avatar background
		// becomes an XH(114) square, vertically centred with an XH(15) left margin.
		RelativeLayout.LayoutParams headLayoutParams = 
				new RelativeLayout.LayoutParams(UITools.XH(114), UITools.XH(114));
		headLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		headLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headLayoutParams.setMargins(UITools.XH(15), 0, 0, 0);
		headLayout = (LinearLayout)view.findViewById(R.id.head_layout_bg);
		headLayout.setLayoutParams(headLayoutParams);
		headLayout.setGravity(Gravity.CENTER);//设置LinearLayout布局中view中的位置为居中
		loginImg = (CircularImage) view.findViewById(R.id.center_log_img);
		setBtn = (ImageButton) view.findViewById(R.id.center_set_img);
		titleLayout = (RelativeLayout)view.findViewById(R.id.center_title_rlayout);
		userNameText = (TextView) view.findViewById(R.id.center_user_name_txt);

		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(UITools.SCREEN_WIDTH,UITools.XH(164)));
		center_head_linlayout.setLayoutParams(new LinearLayout.LayoutParams(UITools.SCREEN_WIDTH,UITools.XH(70)));
		loginImg.setLayoutParams(new LinearLayout.LayoutParams(UITools.XH(101),UITools.XH(101)));
		setBtn.setLayoutParams(new RelativeLayout.LayoutParams(UITools.XH(50),UITools.XH(49)));
		userNameText.setTextColor(Color.WHITE);
		userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(20));
		// The button's params were just replaced with a fresh RelativeLayout.LayoutParams, so this
		// cast reads those back to add alignment rules and a right margin.
		RelativeLayout.LayoutParams setparams = (RelativeLayout.LayoutParams )setBtn.getLayoutParams();
		setparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		setparams.addRule(RelativeLayout.CENTER_VERTICAL);
		setparams.setMargins(0, 0, UITools.XH(15), 0);
		setBtn.setLayoutParams(setparams);
		
		// The name view stays aligned to the left edge; its XH(135) left padding is what shifts
		// the text to the right.
		RelativeLayout.LayoutParams nameparams = (RelativeLayout.LayoutParams )userNameText.getLayoutParams();
		nameparams.width = UITools.XH(350);
		
		nameparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		nameparams.addRule(RelativeLayout.CENTER_VERTICAL);
		userNameText.setPadding(UITools.XH(135), 0, 0, 0);
		userNameText.setLayoutParams(nameparams);
		
		collectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(23));
		aboutText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(23));
		centerFeedback.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(23));
				
		loginImg.setOnClickListener(mOnClickListener);
		mOnClickListener.onClick(centerHistoryLayout);

		judgeLogin();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes, not request codes, choose the action: 10 only refreshes the name, while
		// 123 and 110 re-run the full header update; 110 first stores the returned nickname under
		// "mNickName".
		if (resultCode == 10) {			
			userNameText.setText(GlobalLogic.getInstance().getUserName());
		}

		if (resultCode == 123) {
			judgeLogin();
		} else if(resultCode == 110){
			if(data != null){
				String nickNameString = data.getStringExtra("mNickName");
				Log.i(TAG, "onActivityResult nickName:"+nickNameString);
				App.savePreference("mNickName", nickNameString);
			}	
			judgeLogin();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reading login state on every resume keeps the header current after returning from the
		// login or password screens.
		judgeLogin();
	}

	private void judgeLogin(){
		// Skips the update before initview has assigned the views, for example when a broadcast
		// arrives first.
		if(userNameText == null || loginImg == null)
			return;
		if(GlobalLogic.getInstance().isUserLoginedByUserId()){			
			userNameText.setText(GlobalLogic.getInstance().getUserName());
			loginImg.setImageResource(R.drawable.load_bg);
			passwordModifying.setVisibility(View.VISIBLE);
		}else{
			userNameText.setText("未登录");
			loginImg.setImageResource(R.drawable.default_load_bg);
			passwordModifying.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses request code 5; onActivityResult acts only on result codes.
	 */
	private void initToLogin() {
		Intent logIntent = new Intent(getActivity(), LoginActivity.class);
		startActivityForResult(logIntent, 5);
	}

	private void popupDialog(){

		// The dialog is built once and reused; only the message is set on each call. It is made
		// non-cancelable, and the negative button's handler does nothing more.
		if(dialog == null){
			dialog = new AlterDialog(getActivity(), R.style.dialog);

			dialog.setCancelable(false);
			dialog.setNegativeButton(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			dialog.setPositiveButton(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					exitAccount();
				}
			});
		}		
		dialog.setMessage("确定要退出登录吗？");
		dialog.show();	
	}

	/**
	 * Logs out before replaceLoginFragment, so with the collection tab selected it falls back to
	 * BlankFragment; judgeLogin then redraws the header as logged out.
	 */
	private void exitAccount(){
		mOnClickListener.onClick(centerHistoryLayout);
		GlobalLogic.getInstance().userLogout();
		replaceLoginFragment();
		judgeLogin();
	}

	private void replaceLoginFragment(){

		judgeLogin();
		// With flag 1 the content follows the login state; with flag 2 the about page is shown
		// whatever the state.
		if(flag == 1){
			if(GlobalLogic.getInstance().isUserLoginedByUserId()){
				if (collectFragment == null) {
					collectFragment = new AccountLiveCollectFragment();
				}	
				replaceFragment(collectFragment); 
			}else{
				if (blankFragment == null) {
					blankFragment = new BlankFragment();
				}
				replaceFragment(blankFragment);

			}

		}else if(flag == 2){
			if(aboutFragment == null){
				aboutFragment = new AboutFragment();
			}
			replaceFragment(aboutFragment); 
		}		 
	}

	private void replaceFragment(Fragment mFragment) {

		// A fragment that is already added is left alone, so re-selecting the current tab commits
		// nothing. commitAllowingStateLoss lets the swap go through even when it runs after state
		// is saved, such as from the broadcast receiver.
		if(!mFragment.isAdded()){
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.account_container, mFragment);
			transaction.commitAllowingStateLoss();

		}

	}


	@Override
	protected void upDateUI() {

	}

	@Override
	protected void upDateMediaList() {

	}

	@Override
	protected void error() {

	}

	/**
	 * The first view gets the selected ARGB colour and the other two the unselected white; null
	 * views are skipped.
	 */
	private void setTextStyle(TextView select, TextView unSelect, TextView unSelectOne){
		setSelectStyle(select);
		setUnSelectStyle(unSelect);
		setUnSelectStyle(unSelectOne);
	}

	private void setSelectStyle(TextView select){
		if(select != null)
			select.setTextColor(0xff01baf7);
	}

	private void setUnSelectStyle(TextView unSelect){
		if(unSelect != null)
			unSelect.setTextColor(0xffffffff);
	}

}
