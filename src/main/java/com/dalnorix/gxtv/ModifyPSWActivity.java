/*
 * Lets a signed-in user change their nickname, and offers a row that opens ModifyPSWActivity2.
 * initView looks up the views from the layout and resizes them with UITools.XH so sizes scale with
 * the screen. Tapping confirm validates the edited text, then sends an N301 modify request through
 * GlobalApiTask, which reports back to mHandler under MSG_MODIFY_USER_INFO. On success the new
 * name is stored in GlobalLogic; three seconds later the activity finishes with result code 110
 * and the name as an extra.
 */
package com.dalnorix.gxtv;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.dalnorix.core.epgapi.params.N301ModifyUserInfoParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.UITools;

/**
 * 修改用户昵称功能
 * 
 */
public class ModifyPSWActivity extends BasicFragmentActivity implements View.OnClickListener {

    private static final String TAG = ModifyPSWActivity.class.getSimpleName();

    /** 修改用户信息 */
    private final int MSG_MODIFY_USER_INFO = 3;

    /**
     * Trimmed nickname from the last confirm, read again by mHandler on success; a second confirm
     * before the reply arrives would replace it.
     */
    private String mNickName;

    /**
     * User id sent as the first argument of the modify request.
     */
    private String phoneNumber;
    private TextView username;
    private EditText usernameEditText;
    private TextView modify_password_to;

    private RelativeLayout modify_psw_navi_bg;
    private RelativeLayout intent_to_modify_psw;
    private TextView modify_psw_title_name;
    private ImageButton modify_psw_return;
    private Button confirm_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password);
        phoneNumber = GlobalLogic.getInstance().getUserId();

        initView();
    }

    private void initView() {
        modify_password_to = (TextView) findViewById(R.id.modify_password_to);
        intent_to_modify_psw = (RelativeLayout) findViewById(R.id.intent_to_modify_psw);
        modify_psw_navi_bg = (RelativeLayout) findViewById(R.id.modify_psw_navi_bg);
        modify_psw_title_name = (TextView) findViewById(R.id.modify_psw_title_name);
        modify_psw_return = (ImageButton) findViewById(R.id.modify_psw_return);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);

        username = (TextView) findViewById(R.id.modify_password_username);
        usernameEditText = (EditText) findViewById(R.id.modify_password_username_text);

        // 账号显示
        usernameEditText.setText(GlobalLogic.getInstance().getUserName());

        usernameEditText.setOnClickListener(this);
        modify_psw_return.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        intent_to_modify_psw.setOnClickListener(this);

        /*****
         * 此处采用XH 和 setTextViewSize 进行界面自定义
         */
        LinearLayout.LayoutParams nickNameLayoutParams = new LinearLayout.LayoutParams(
                UITools.XH(100), UITools.XH(44));
        // Label and input share the XH(44) height so they line up in one row, with the input
        // XH(320) wide.
        LinearLayout.LayoutParams nickNameTextLayoutParams = new LinearLayout.LayoutParams(
                UITools.XH(320), UITools.XH(44));
        RelativeLayout.LayoutParams pswLayoutParams = new RelativeLayout.LayoutParams(
                UITools.XH(100), UITools.XH(44));
        modify_password_to.setLayoutParams(pswLayoutParams);
        modify_psw_navi_bg.setLayoutParams(new LinearLayout.LayoutParams(UITools.SCREEN_WIDTH,
                UITools.XH(67)));
        modify_psw_return.setLayoutParams(new RelativeLayout.LayoutParams(UITools.XH(47),
                UITools.XH(60)));
        username.setLayoutParams(nickNameLayoutParams);
        usernameEditText.setLayoutParams(nickNameTextLayoutParams);
        confirm_btn.setLayoutParams(new LinearLayout.LayoutParams(
                UITools.XH(420), UITools.XH(60)));
        username.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.RIGHT);
        modify_password_to.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.RIGHT);

        modify_psw_title_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(33));
        modify_psw_title_name.setTextColor(Color.WHITE);
        UITools.setTextViewSize(username, 22);
        UITools.setTextViewSize(modify_password_to, 22);
        confirm_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
        confirm_btn.setTextColor(Color.WHITE);

        // These casts assume the title and back button sit in a RelativeLayout in the layout file;
        // the rules center the title and pin the back button to the left edge, vertically
        // centered.
        RelativeLayout.LayoutParams titleparms = (RelativeLayout.LayoutParams) modify_psw_title_name
                .getLayoutParams();
        titleparms.addRule(RelativeLayout.CENTER_IN_PARENT);

        modify_psw_title_name.setLayoutParams(titleparms);

        RelativeLayout.LayoutParams closeparms = (RelativeLayout.LayoutParams) modify_psw_return
                .getLayoutParams();

        closeparms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeparms.addRule(RelativeLayout.CENTER_VERTICAL);

        modify_psw_return.setLayoutParams(closeparms);

        LinearLayout.LayoutParams modifyparms = (LinearLayout.LayoutParams) confirm_btn
                .getLayoutParams();

        // Gives the confirm button XH(20) of space above and XH(25) below.
        modifyparms.setMargins(0, UITools.XH(20), 0, UITools.XH(25));
        confirm_btn.setLayoutParams(modifyparms);

        // 账号显示
        phoneNumber = GlobalLogic.getInstance().getUserId();
        if (GlobalLogic.getInstance().isUserLoginedByUserId()) {
            phoneNumber = GlobalLogic.getInstance().getUserId();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_psw_return:
                // 关闭当前Activity
                finish();
                break;

            case R.id.intent_to_modify_psw:
                Intent in = new Intent();
                // Opens the second screen and finishes this one, so going back from there does not
                // return here.
                in.setClass(ModifyPSWActivity.this, ModifyPSWActivity2.class);
                startActivity(in);
                finish();
                break;
    
            case R.id.confirm_btn:
                confirm();
                break;

            default:
                break;
        }

    }

    /**
     * Checks in order for an empty value after trimming, more than 15 characters, or no change
     * from the stored name, and reports only the first that fails. For example, "  Bob  " trims to
     * "Bob" and is sent if the stored name differs.
     */
    private void confirm() {
        mNickName = usernameEditText.getText().toString().trim();

        String oldName = GlobalLogic.getInstance().getUserName();

        if (TextUtils.isEmpty(mNickName)) {
            showToast("昵称不能为空");
        } else if (mNickName.length() > 15) {
            showToast("昵称过长");
        } else if (mNickName.equals(oldName)) {
            showToast("昵称没有改变");
        } else {
            modifyUserInfo();
        }

    }

    /**
     * 修改用户信息
     */
    private void modifyUserInfo() {

        // This string is built only for the log line below; the request gets a fresh params object
        // with the same values.
        String url = new N301ModifyUserInfoParams(phoneNumber, mNickName).toString();

        Log.i(TAG, "---> mNickName = " + mNickName + "   N301 modifyUserInfo URL:" + url);

        // The reply arrives later on mHandler, so confirm returns immediately.
        GlobalApiTask.getInstance().N301A12_ModifyUserInfo(mHandler, MSG_MODIFY_USER_INFO,
                new N301ModifyUserInfoParams(phoneNumber, mNickName));

    }

    /**
     * Created during field initialization on the main thread, so replies are handled on the UI
     * thread and may touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                /**
                 * 修改用户资料
                 */
                case MSG_MODIFY_USER_INFO: {
                    // A null payload means no usable reply, and nothing is shown to the user.
                    if (msg.obj == null)
                        break;

                    GetMessageMobli userInfo = (GetMessageMobli) msg.obj;
                    // Defaults to 1 so a missing or non-numeric state counts as failure; "0" is
                    // the only success, while "abc" keeps 1.
                    int userState = 1;
                    try {
                        userState = Integer.parseInt(userInfo.getState());
                    } catch (NumberFormatException e) {
                    }
                    if (userState == 0) {
                        String text = "修改成功";
                        GlobalLogic.getInstance().setUserName(mNickName);
                        CustomToast.show(ModifyPSWActivity.this, text);
                        // This is the handler's own postDelayed. The 3000 ms delay leaves the
                        // toast visible before the activity finishes with result 110 and the new
                        // name for the caller.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("mNickName", mNickName);
                                setResult(110, intent);
                                ModifyPSWActivity.this.finish();

                            }
                        }, 3000);
                    } else {
                        String info = "修改失败";
                        // A non-empty reason from the reply replaces the generic failure text.
                        if (!TextUtils.isEmpty(userInfo.getReason())) {
                            info = userInfo.getReason();
                        }
                        CustomToast.show(ModifyPSWActivity.this, info);
                    }

                }
                    break;

                default:
                    break;
            }
        }
    };

    private void showToast(String text) {
        CustomToast.show(this, text);
    }

}
