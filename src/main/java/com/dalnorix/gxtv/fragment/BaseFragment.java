/*
 * Base for fragments that share a title bar and a lazily inflated content area, and that drive the
 * app's startup data chain through one Handler. upDateEPGInfos asks for the N1A1 entry data from
 * the inner or the public address. A failed inner request retries the public one, and a successful
 * reply goes to requestInfos, which requests the EPG and the server time. The EPG reply marks the
 * interfaces ready, stores the metadata and calls upDateUI. It then loads the play, collect and
 * catch lists for a logged-in user, or falls back to local records otherwise. Subclasses supply
 * upDateUI, upDateMediaList and error, and may override processMessage.
 */
package com.dalnorix.gxtv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.ei.app.application.App;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.N1_A_RootInfos;
import com.dalnorix.core.domain.N3A3_RootInfos;
import com.dalnorix.core.domain.Parameter;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.http.HttpWrapper;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.service.HistoryManager;
import com.dalnorix.core.service.SysTimeManager;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.TitleWidget;
import com.dalnorix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {
    protected View view;
    protected TitleWidget titleWidget;

    /**
     * Fragments must keep a public no-argument constructor so the framework can recreate them
     * after state loss.
     */
    public BaseFragment() {
    }

    // replace view with fragment
    public static void replaceFragment(FragmentManager manager, int containerViewId, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        transaction.replace(containerViewId, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Each request passes one of these codes so that its reply lands in the matching case of
     * processMessage.
     */
    protected static final int MSG_RESULT_N1_A = 1;
    protected static final int MSG_GET_USER_INFOS = 2;
    protected static final int MSG_GET_EPG = 3;
    protected static final int MSG_GET_SYS_TIME = 4;
    protected static final int MSG_GET_PLAY_LIST = 291;
    protected static final int MSG_GET_COLLECT = 292;
    protected static final int MSG_GET_CATCH = 293;
    protected static final int MSG_GET_N1_A = 257;
    protected static final int MSG_RESULT_INNER_N1_A = 546;

    /**
     * Java文件名
     */
    public String TAG = BaseFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base layout must be inflated here before setContentView runs, since setContentView
        // looks up its stub inside view.
        view = inflater.inflate(R.layout.view_base, container, false);
        titleWidget = (TitleWidget) view.findViewById(R.id.base_title);
        return view;
    }

    /**
     * 绑定布局文件
     */
    public void setContentView(int layoutResource) {
        ViewStub vs = (ViewStub) view.findViewById(R.id.base_content);
        vs.setLayoutResource(layoutResource);
        vs.inflate();
    }


    /**
     * 获取到EPG信息后会触发本方法
     */
    protected abstract void upDateUI();

    /**
     * 进行界面网络请求时，在此数据网络获取到的数据接口
     */

    protected abstract void upDateMediaList();

    /**
     * 接口已就绪时刷新媒体列表，否则先获取EPG数据
     */
    protected void isRefreshMediaList() {
        if (GlobalLogic.getInstance().isAppInterfaceReady()){
            upDateMediaList();
        }else{
            upDateEPGInfos();
        }
    }

    /**
     * 进行界面网络请求时，在此数据网络获取发生错误！
     */
    protected abstract void error();

    /**
     * 获取EPG数据
     */
    protected void upDateEPGInfos() {
        // AppInfo.innerN1A picks the inner address, whose reply comes back as
        // MSG_RESULT_INNER_N1_A so that a failure can fall back to the public one.
        if (AppInfo.innerN1A) {
            GlobalApiTask.getInstance().N1A1(mHandler, MSG_RESULT_INNER_N1_A, AppInfo.INNER_URL_n1_a, true);
        } else {
            GlobalApiTask.getInstance().N1A1(mHandler, MSG_RESULT_N1_A, AppInfo.URL_n1_a, false);
        }
    }

    protected void requestInfos(Message msg) {
        // Callers pass only messages with a non-null obj, which the url_n7_a read below relies on.
        N1_A_RootInfos n1ARootInfos = (N1_A_RootInfos) msg.obj;
        Logger.i(TAG, "---> N1A1 requestInfos n1ARootInfos:" + n1ARootInfos);
        if (!TextUtils.isEmpty(n1ARootInfos.url_n7_a)) {
            // A non-empty url_n7_a from the server is kept in preferences; an empty one leaves any
            // saved value in place.
            App.savePreference("url_n7_a", n1ARootInfos.url_n7_a);
        }

        String start_ad = null;
        if (n1ARootInfos != null) {
            ArrayList<Parameter> parameters = n1ARootInfos.parameters;
            if (parameters != null && parameters.size() > 0) {
                for (Parameter parameter : parameters) {
                    if ("phone_app_start_ad".equals(parameter.key)) {
                        start_ad = parameter.value;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(start_ad)) {

            }
        }
        // The EPG and time requests are sent whatever the parameters held, using the current user
        // id.
        GlobalApiTask.getInstance().N3A3_GetEpg(mHandler, MSG_GET_EPG, GlobalLogic.getInstance().getUserId(), "27");
        GlobalApiTask.getInstance().N2A3_SyncTime(mHandler, MSG_GET_SYS_TIME);
    }

    /**
     * Passes every server response to processMessage
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            processMessage(msg);
        }
    };


    protected void processMessage(final Message msg) {
        switch (msg.what) {
            case MSG_GET_USER_INFOS:
                // A missing user-info reply stops the chain and calls error(); a reply with a
                // non-zero state is only logged, and the EPG and time requests still go out.
                if (msg.obj == null) {
                    error();
                    Logger.e(TAG, msg.arg1 + "登录失败,请稍后再试.");
                    return;
                }
                UserInfo uInfo = (UserInfo) msg.obj;
                if (uInfo.state == 0) {
                    Logger.i(TAG, "用户登录完成！userInfos:" + uInfo.toString());
                    GlobalLogic.getInstance().userLogin(uInfo);
                } else {
                    Logger.i(TAG, "用户登录失败！userInfos:" + uInfo.toString());
                }
                GlobalApiTask.getInstance().N3A3_GetEpg(mHandler, MSG_GET_EPG, GlobalLogic.getInstance().getUserId(), "27");
                GlobalApiTask.getInstance().N2A3_SyncTime(mHandler, MSG_GET_SYS_TIME);
                break;
            case MSG_GET_EPG:
                // On failure the interfaces stay not ready, so a later isRefreshMediaList restarts
                // the chain with upDateEPGInfos.
                if (msg.obj == null) {
                    Logger.e(TAG, "mHandler MSG_GET_EPG获取到EPG信息失败");
                    error();
                    return;
                }
                // Because the interfaces are marked ready before upDateUI, code run from upDateUI
                // already takes the upDateMediaList path in isRefreshMediaList.
                GlobalLogic.getInstance().setAppInterfaceReady();
                HistoryManager.getInstance().init();
                N3A3_RootInfos epgPacket = (N3A3_RootInfos) msg.obj;
                Logger.i("---> 取得EPG信息 msg.obj ： " + msg.obj);
                GlobalLogic.getInstance().setN3A3MetaGroups(epgPacket.metaData);
                Logger.i("---> 取得EPG信息 - epgPacket：" + epgPacket.toString());
                upDateUI();

                // Logged-in users get play, collect and catch lists from the server, each answered
                // in its own case below; otherwise the user state is logged out and play records
                // are read from file.
                if (GlobalLogic.getInstance().isUserLoginedByUserId()) {
                    UserCPLLogic.getInstance().userLogin();
                    GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, MSG_GET_PLAY_LIST);
                    GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT);
                    GlobalApiTask.getInstance().N3AA6_GetCatchRecodList(mHandler, MSG_GET_CATCH);
                } else {
                    UserCPLLogic.getInstance().userLogout();
                    UserCPLLogic.getInstance().refreshPlayRecordListByFile();
                }
                break;
            case MSG_GET_SYS_TIME:
                // A null time reply is ignored and leaves SysTimeManager unchanged.
                if (msg.obj != null) {
                    String sysTime = (String) msg.obj;
                    Logger.i(TAG, "服务器时间：" + sysTime);
                    SysTimeManager.getInstance().synchronizedTime(sysTime);
                }
                break;
            case MSG_GET_PLAY_LIST:
                if (msg.obj != null) {
                    List<CollectListItem> recordLis = (ArrayList<CollectListItem>) msg.obj;
                    UserCPLLogic.getInstance().refreshPlayRecordList(recordLis);
                }
                break;
            case MSG_GET_COLLECT:
                if (msg.obj != null) {
                    List<CollectListItem> collLis = (ArrayList<CollectListItem>) msg.obj;
                    UserCPLLogic.getInstance().refreshCollectList(collLis);
                }
                break;
            case MSG_GET_CATCH:
                if (msg.obj != null) {
                    List<CollectListItem> collLis = (ArrayList<CollectListItem>) msg.obj;
                    UserCPLLogic.getInstance().refreshCatchList(collLis);
                }
                break;

            case MSG_RESULT_N1_A:
                Logger.i(TAG, "收到N1_A消息");
                Logger.i(TAG, "---> getN1A1 MSG_RESULT_N1_A :" + msg.obj);
                // A failed public N1A1 reply ends the chain here without calling error().
                if (msg.obj == null) {
                    Logger.e(TAG, "mHandler MSG_GET_EPG获取到N1A1初始化失败！");
                    return;
                }
                requestInfos(msg);
                break;

            case MSG_RESULT_INNER_N1_A:
                if (msg.obj == null) {
                    // A failed inner request falls back once to the public address; that reply
                    // arrives as MSG_RESULT_N1_A, so it is not retried again.
                    Logger.i(TAG, "---> BaseFragment 内网请求失败，继续请求正式平台.requestTimeOut:" + HttpWrapper.requestTimeOut);
                    GlobalApiTask.getInstance().N1A1(mHandler, MSG_RESULT_N1_A, AppInfo.URL_n1_a, false);
                    return;
                }

                requestInfos(msg);
                break;
            default:
                break;
        }
    }


    /**
     * Shows the toast, then waits 3000 ms on a separate thread so the UI thread stays free until
     * System.exit(0) ends the process.
     */
    private void exit() {
        CustomToast.show(getActivity(), "业务数据请求失败！\n应用即将退出...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                System.exit(0);
            }
        }).start();
    }
}
