/*
 * Hosts the live-TV screen: up to five tabs (all, CCTV, local stations, broadcast and favourites)
 * above a content area that shows a different child fragment for each tab. onCreateView checks
 * connectivity first. If category info is already held, it reuses it; otherwise it calls the base
 * class's isRefreshMediaList. The category reply reaches processMessage, which validates it,
 * inserts a local broadcast entry, records the id of the "全部" entry in the static allChannalID,
 * shows the tabs and selects the first. buffer records which tabs have been opened, so the error
 * screen's retry can refresh those child fragments.
 */
package com.dalnorix.gxtv.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnorix.core.domain.CategoryOtherChildItem;
import com.dalnorix.core.domain.CategoryOtherInfo;
import com.dalnorix.core.domain.CategoryOtherItem;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.R;
import com.dalnorix.utils.CustomToast;

import java.util.ArrayList;

public class LiveFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message code for the category request, matched in processMessage.
     */
    private final int REQUEST_INFO = 5;
    private FragmentManager fragmentManager;
    /**
     * Each child fragment is created the first time its tab is selected and kept in its field, so
     * returning to a tab reuses the same instance.
     */
    private IndexedChannelFragment allFragment, cctvFragment, localStationFragment, broadcastFragment;
    private IndexedLiveCollectFragment collectFragment;

    /**
     * Instance fields survive when the view is recreated, which lets onCreateView skip the network
     * request.
     */
    private CategoryOtherInfo info;
    private CategoryOtherItem categoryOtherItem;
    /**
     * Static and public, so it is shared beyond this fragment. It stays null until a reply
     * contains an entry named "全部".
     */
    public static String allChannalID;

    // 全部
    private TextView allTextView;
    // 央视
    private TextView cctvTextView;
    // 地方台
    private TextView localStationTextView;
    // 广播
    private TextView broadcastTextView;
    // 收藏
    private TextView collectTextView;

    // 点击标签的状态
    private ArrayList<String> buffer = new ArrayList<String>();
    private boolean isWIFI, isMOBILE;// wifi和流量是否可用
    // 主内容layout
    private LinearLayout liveItemContentLayout;

    // 判断mobile是否连接
    private static boolean isMOBILECon(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络服务

        NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 获取网络状态
        // No mobile NetworkInfo, for example on hardware without a mobile radio, counts as not
        // connected.
        if (mMobile != null) {
            return mMobile.isConnected();
        }
        return false;
    }

    // 判断wifi是否连接
    private static boolean isWIFICon(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null) {
            return mWifi.isConnected();
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be set before initViews, which looks up the tab views in it.
        setContentView(R.layout.view_live);
        initViews();

        // The child manager nests the tab fragments inside this one. It must be set before any
        // setTabSelection call.
        fragmentManager = getChildFragmentManager();
        isWIFI = isWIFICon(getActivity());
        isMOBILE = isMOBILECon(getActivity());
        if (!isWIFI && !isMOBILE) {
            error();
        } else {
            // Runs when the view is rebuilt after a reply was already received, so the old
            // categories are shown without a new request.
            if (info != null && categoryOtherItem != null) {
                setViewInfo();
                setTabSelection(0);
                // Marks the "all" tab as opened so that a later retry refreshes it.
                buffer.add("all");
                // 显示进度条的停顿
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
                        liveItemContentLayout.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            } else {
                isRefreshMediaList();
            }
        }
        return view;
    }

    private void initViews() {
        allTextView = (TextView) view.findViewById(R.id.live_item_all);
        allTextView.setOnClickListener(this);
        cctvTextView = (TextView) view.findViewById(R.id.live_CCTV);
        cctvTextView.setOnClickListener(this);
        localStationTextView = (TextView) view.findViewById(R.id.live_local_station);
        localStationTextView.setOnClickListener(this);
        broadcastTextView = (TextView) view.findViewById(R.id.live_local_broadcast);
        broadcastTextView.setOnClickListener(this);
        collectTextView = (TextView) view.findViewById(R.id.live_collect);
        collectTextView.setOnClickListener(this);

        liveItemContentLayout = (LinearLayout) view.findViewById(R.id.live_item_content_layout);
    }

    @Override
    protected void upDateMediaList() {
        upDateUI();
    }

    @Override
    protected void upDateUI() {
        // Requests the categories for the "mobile_live_v2" key; the reply arrives in
        // processMessage under REQUEST_INFO.
        GlobalApiTask.getInstance().N3AD1_GetMediaAssetsInfoOther(mHandler, REQUEST_INFO, "mobile_live_v2");
    }

    @Override
    protected void processMessage(Message msg) {
        super.processMessage(msg);
        switch (msg.what) {
            case REQUEST_INFO:
                if (msg.obj == null) {
                    error();
                    return;
                }
                info = (CategoryOtherInfo) msg.obj;
                // At least three server entries are required, because setTabSelection reads cList
                // entries 0 to 2 directly to build the first three tabs.
                if (info == null || info.categoryOtherItem == null || info.categoryOtherItem.cList == null
                        || info.categoryOtherItem.cList.size() < 3) {
                    error();
                    return;
                } else {
                    liveItemContentLayout.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
                }
                categoryOtherItem = info.categoryOtherItem;

                // A local entry without an id is inserted at index 3, or appended to a shorter list,
                // so the broadcast tab appears.
                // For example, three server entries give len 4, and all four tabs show.
                CategoryOtherChildItem categoryOtherChildItem = new CategoryOtherChildItem();
                categoryOtherChildItem.name = "广播";
                categoryOtherItem.cList.add(Math.min(3, categoryOtherItem.cList.size()), categoryOtherChildItem);

                // The inserted entry is named "广播", so it never matches the "全部" search.
                findAllChannelID();
                setViewInfo();
                setTabSelection(0);
                break;
        }
    }

    /**
     * Shows one tab per category, in order, for the first 4 entries. An empty list leaves all four
     * hidden. The favourites tab is never touched here.
     */
    private void setViewInfo() {
        if (categoryOtherItem != null && categoryOtherItem.cList != null && categoryOtherItem.cList.size() != 0) {
            // All four category tabs are hidden first, so a tab left over from an earlier, longer
            // list does not stay visible.
            hideAllChannelTab();
            int len = categoryOtherItem.cList.size();
            if (len == 1) {
                setViewName(allTextView, 0);
            } else if (len == 2) {
                setViewName(allTextView, 0);
                setViewName(cctvTextView, 1);
            } else if (len == 3) {
                setViewName(allTextView, 0);
                setViewName(cctvTextView, 1);
                setViewName(localStationTextView, 2);
            } else if (len >= 4) {
                setViewName(allTextView, 0);
                setViewName(cctvTextView, 1);
                setViewName(localStationTextView, 2);
                setViewName(broadcastTextView, 3);
            }
        } else {
            error();
        }
    }

    //隐藏所有频道的分类
    private void hideAllChannelTab() {
        allTextView.setVisibility(View.GONE);
        cctvTextView.setVisibility(View.GONE);
        localStationTextView.setVisibility(View.GONE);
        broadcastTextView.setVisibility(View.GONE);
    }

    // 获取allChannelID
    private void findAllChannelID() {
        // The first entry named "全部" wins. If there is none, allChannalID keeps whatever value it
        // had before.
        for (CategoryOtherChildItem childItem : categoryOtherItem.cList) {
            if (childItem != null) {
                if (childItem.name.equals("全部")) {
                    allChannalID = childItem.id;
                    break;
                }
            }
        }
    }

    // 填充标签的名字
    private void setViewName(TextView textView, int index) {
        // The index is always below the list size, because setViewInfo picks its indices from the
        // list length. A null entry leaves its tab hidden.
        CategoryOtherChildItem categoryOtherChildItem = categoryOtherItem.cList.get(index);
        if (categoryOtherChildItem != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(categoryOtherChildItem.name);
        }
    }

    // 重连
    @Override
    protected void error() {
        // Every call installs a fresh retry listener on the error view, replacing the previous
        // one.
        view.findViewById(R.id.errorLoading).setVisibility(View.VISIBLE);
        view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
        view.findViewById(R.id.errorLoading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry checks connectivity again instead of trusting the flags from the first
                // check.
                isWIFI = isWIFICon(getActivity());
                isMOBILE = isMOBILECon(getActivity());
                if (isWIFI || isMOBILE) {
                    view.findViewById(R.id.errorLoading).setVisibility(View.GONE);
                    view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
                    // Reloads the category info, then refreshes the child fragments of the tabs
                    // opened so far.
                    isRefreshMediaList();

                    Logger.i(TAG, "---> buffer refresh buffer:" + String.valueOf(buffer));
                    // 判断buffer添加了哪个tab，就刷新哪个tab
                    if (buffer.contains("all")) {
                        Logger.i(TAG, "---> buffer refresh all...");
                        allFragment.refreshData();
                    }
                    if (buffer.contains("cctv")) {
                        Logger.i(TAG, "---> buffer refresh cctv...");
                        cctvFragment.refreshData();
                    }
                    if (buffer.contains("local")) {
                        Logger.i(TAG, "---> buffer refresh local...");
                        localStationFragment.refreshData();
                    }
                    if (buffer.contains("broadcast")) {
                        // The broadcast tab only gets a toast here; its fragment's data is not
                        // reloaded.
                        Toast.makeText(getActivity(), "broadcast refresh data", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // While still offline, the error view stays up and the same listener remains
                    // for the next tap.
                    view.findViewById(R.id.errorLoading).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_item_all:
                setTabSelection(0);

                // The contains check keeps each tab name in buffer at most once from clicks.
                if (!buffer.contains("all")) {
                    buffer.add("all");
                }
                break;
            case R.id.live_CCTV:
                setTabSelection(1);

                if (!buffer.contains("cctv")) {
                    buffer.add("cctv");
                }
                break;
            case R.id.live_local_station:
                setTabSelection(2);

                if (!buffer.contains("local")) {
                    buffer.add("local");
                }
                break;
            case R.id.live_local_broadcast:
                if (!buffer.contains("broadcast")) {
                    buffer.add("broadcast");
                }
                setTabSelection(3);
                break;
            case R.id.live_collect:
                // A user who is not logged in sees a toast, but the favourites tab is still
                // opened.
                if (!GlobalLogic.getInstance().isUserLoginedByUserId()) {
                    CustomToast.show(getActivity(), "使用该功能请先登录");
                }
                setTabSelection(4);
                break;
            default:
                break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页
     *
     * @param index
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // 开启一个transaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each case gives its tab the selected style and swaps its fragment into the content area.
        // Cases 0 to 2 use the ids of cList entries 0 to 2 with type 1.
        switch (index) {
            case 0:
                // 当点击了"全部"tab时，改变其状态
                allTextView.setBackgroundColor(0xFFF1F5F8);
                allTextView.setTextColor(0xFF006090);
                if (allFragment == null) {
                    // 全部列表
                    allFragment = IndexedChannelFragment.newInstance(categoryOtherItem.cList.get(0).id, 1);
                }
                // replace removes the previously shown fragment from the container, while this one
                // stays in its field for reuse.
                transaction.replace(R.id.live_frame_content_layout, allFragment);
                break;
            case 1:
                // 当点击了"央视"tab时，改变其状态
                cctvTextView.setBackgroundColor(0xFFF1F5F8);
                cctvTextView.setTextColor(0xFF006090);
                if (cctvFragment == null) {
                    // 央视
                    cctvFragment = IndexedChannelFragment.newInstance(categoryOtherItem.cList.get(1).id, 1);
                }
                transaction.replace(R.id.live_frame_content_layout, cctvFragment);
                break;
            case 2:
                // 当点击了"地方台"tab时，改变其状态
                localStationTextView.setBackgroundColor(0xFFF1F5F8);
                localStationTextView.setTextColor(0xFF006090);
                if (localStationFragment == null) {
                    // 地方台
                    localStationFragment = IndexedChannelFragment.newInstance(categoryOtherItem.cList.get(2).id, 1);
                }
                transaction.replace(R.id.live_frame_content_layout, localStationFragment);
                break;
            case 3:
                // 当点击了"广播"tab时，改变其状态
                broadcastTextView.setBackgroundColor(0xFFF1F5F8);
                broadcastTextView.setTextColor(0xFF006090);
                // The broadcast fragment uses an empty id and type 2, so it does not depend on the
                // inserted entry, which has no id.
                if (broadcastFragment == null) {
                    // 广播
                    broadcastFragment = IndexedChannelFragment.newInstance("", 2);
                }
                transaction.replace(R.id.live_frame_content_layout, broadcastFragment);
                break;
            case 4:
                // 当点击了"收藏"tab时，改变其状态
                collectTextView.setBackgroundColor(0xFFF1F5F8);
                collectTextView.setTextColor(0xFF006090);
                if (collectFragment == null) {
                    // 收藏
                    collectFragment = new IndexedLiveCollectFragment();
                }
                transaction.replace(R.id.live_frame_content_layout, collectFragment);
                break;
        }
        // This allows the switch even after the host's state has been saved, for example when a
        // reply arrives late. In that case the change can be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Gives all five tabs the unselected style, which reverses the selected one: white text on
        // the colour that selected tabs use for their text.
        allTextView.setBackgroundColor(0xFF006090);
        allTextView.setTextColor(Color.WHITE);
        cctvTextView.setBackgroundColor(0xFF006090);
        cctvTextView.setTextColor(Color.WHITE);
        localStationTextView.setBackgroundColor(0xFF006090);
        localStationTextView.setTextColor(Color.WHITE);
        collectTextView.setBackgroundColor(0xFF006090);
        collectTextView.setTextColor(Color.WHITE);
        broadcastTextView.setBackgroundColor(0xFF006090);
        broadcastTextView.setTextColor(Color.WHITE);
    }

}
