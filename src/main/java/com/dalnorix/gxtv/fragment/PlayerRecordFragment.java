/*
 * Shows the user's play history grouped into two sections, 今天 and 更早, in a pinned-header list with
 * pull-to-refresh and an edit mode for deleting records. Data comes from the play-record cache in
 * UserCPLLogic when that cache is marked ready. Otherwise, for a logged-in user, it comes from a
 * server request whose reply reaches mHandler and also refreshes the cache. changeToTypeList turns
 * a flat record list into sections and hands them to PlayerListAdapter, which gives one row per
 * section, each drawn by a RecordItemWidget. When no section has records, the list is hidden and a
 * tips view is shown instead.
 */
package com.dalnorix.gxtv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.service.SysTimeManager;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.adapter.MediaListAdapter;
import com.dalnorix.gxtv.widget.MediaListView;
import com.dalnorix.gxtv.widget.RecordItemWidget;
import com.dalnorix.gxtv.widget.RefreshView;
import com.dalnorix.model.TypeListItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PlayerRecordFragment extends Fragment implements RefreshView.OnHeaderRefreshListener {
    protected static final int MSG_GET_PLAY_LIST_USER = 0;
    private MediaListView mListView = null;
    private RefreshView refreshView = null;
    private LinearLayout titleLayout;
    private TextView textView;
    private PlayerListAdapter adapter;
    private ArrayList<TypeListItem> typeListItems;
    /**
     * The refresh header is closed for every MSG_GET_PLAY_LIST_USER reply, even one that carries
     * no list. Any other what value, such as the 10 used for deletes, falls to the default branch
     * and is ignored.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_PLAY_LIST_USER:
                    refreshView.onHeaderRefreshComplete();
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        ArrayList<CollectListItem> items = (ArrayList<CollectListItem>) msg.obj;
                        changeToTypeList(items, 1);
                        // The fresh server list also replaces the cached play records, so later
                        // refreshData calls can use the cache.
                        UserCPLLogic.getInstance().refreshPlayRecordList(items);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private LinearLayout playerRecordTips;

    /**
     * Builds new sections on every call. The copy is reversed and then walked from the last index
     * down, so records keep their input order within each section. Only records with video_type 0
     * are kept. A record goes to 今天 when its add_time text contains the server date formatted as
     * yyyy-MM-dd. It goes to 更早 otherwise, including when add_time is null. A section is added
     * only if it has records.
     */
    private void changeToTypeList(List<CollectListItem> collectListItems, int type) {
        List<CollectListItem> collects = new ArrayList<CollectListItem>();
        collects.addAll(collectListItems);
        Collections.reverse(collects); //将list列表倒置
        Calendar calendar = Calendar.getInstance();
        //获取当前服务器时间
        calendar.setTimeInMillis(SysTimeManager.getCurrentServerTime());
        //自定义date格式
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String time = formatter.format(calendar.getTime());

        typeListItems = new ArrayList<TypeListItem>();
        TypeListItem todayList = new TypeListItem();
        todayList.name = "今天";
        todayList.collectListItems = new ArrayList<CollectListItem>();
        TypeListItem earlyList = new TypeListItem();
        earlyList.name = "更早";
        earlyList.collectListItems = new ArrayList<CollectListItem>();

        CollectListItem item = null;
        for (int i = collects.size() - 1; i >= 0; i--) {
            item = collects.get(i);
            if (item.video_type == 0) {
                if (item.add_time != null && item.add_time.contains(time)) {
                    todayList.collectListItems.add(item);
                } else {
                    earlyList.collectListItems.add(item);
                }
            }
        }
        if (todayList.collectListItems.size() > 0) {
            typeListItems.add(todayList);
        }
        if (earlyList.collectListItems.size() > 0) {
            typeListItems.add(earlyList);
        }
        // addItems ignores an empty list. So when no sections remain, the old rows stay in the
        // adapter, but showTips hides the list view.
        adapter.addItems(typeListItems);

        if (typeListItems.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            playerRecordTips.setVisibility(View.GONE);
        } else {
            showTips();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is rebuilt each time the fragment returns to the
        // foreground.
        refreshData();
    }

    private Button toggleButton;
    private View view;

    /**
     * True means the next tap enters edit mode. onCreateView resets it, so a newly created view
     * starts outside edit mode.
     */
    private boolean isChecked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isChecked = true;
        view = inflater.inflate(R.layout.view_player_record, container, false);
        toggleButton = (Button) view.findViewById(R.id.player_record_edit);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text names the action of the next tap: 完成 while editing, 编辑
                // otherwise.
                if (isChecked) {
                    toggleButton.setText("完成");
                    adapter.setEditState(true);
                } else {
                    toggleButton.setText("编辑");
                    adapter.setEditState(false);
                }
                isChecked = !isChecked;
            }
        });
        refreshView = (RefreshView) view.findViewById(R.id.player_record_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        // Keeps the title layout in step with the pull by copying the refresh view's top margin
        // onto it. titleLayout is assigned just below, before any pull can fire this.
        refreshView.setOnTopMarginChangeListener(new RefreshView.OnTopMarginChangeListener() {
            @Override
            public void onTopMarginChange(int topMargin) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
                params.topMargin = topMargin;
                titleLayout.setLayoutParams(params);
            }
        });
        titleLayout = (LinearLayout) view.findViewById(R.id.player_record_title_layout);
        textView = (TextView) view.findViewById(R.id.player_record_date);
        mListView = (MediaListView) view.findViewById(R.id.player_record_listview);
        mListView.setIsFirstOneGone(false);
        // The title layout serves as the list's pinned header view.
        mListView.setPinnedHeaderView(titleLayout);
        adapter = new PlayerListAdapter();
        mListView.setAdapter(adapter);  //设置listview的adapter,用来展示数据
        playerRecordTips = (LinearLayout) view.findViewById(R.id.player_record_tips);
        // Returning true consumes every touch delivered to the tips view.
        playerRecordTips.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        //判断当前播放历史的缓存是否有效
        if (UserCPLLogic.getInstance().isPlayRecordListReady()) {
            // A ready cache is used without contacting the server. A user who is not logged in and
            // has no ready cache sees no change.
            List<CollectListItem> lst = UserCPLLogic.getInstance().getPlayRecordList();
            changeToTypeList(lst, 0);
        } else {
            Logger.i("refreshLisData 播放历史列表内容无效，重新请求！");
            if (GlobalLogic.getInstance().isUserLoginedByUserId()) {
                //如果用户已经登陆请求服务器播放历史列表
                GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, MSG_GET_PLAY_LIST_USER);//获取用户历史记录
            }
        }
    }

    @Override
    public void onHeaderRefresh(RefreshView view) {
        //刷新事件监听函数，当监听到事件触发的时候发出异步请求获取数据
        if (GlobalLogic.getInstance().isUserLoginedByUserId()) {
            // The refresh header stays open until the reply reaches mHandler, which closes it.
            GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, MSG_GET_PLAY_LIST_USER);//获取用户历史记录
        } else {
            //如果用户没有登录使用缓存数据
            if (UserCPLLogic.getInstance().isPlayRecordListReady()) {
                changeToTypeList(UserCPLLogic.getInstance().getPlayRecordList(), 0);
            }
            // No server request is made on this path, so the header is closed here directly.
            refreshView.onHeaderRefreshComplete();
        }
    }

    /**
     * Each section is one adapter row. The section name goes to the header, and all of the
     * section's records are drawn inside a single RecordItemWidget.
     */
    private class PlayerListAdapter extends MediaListAdapter {
        private ArrayList<TypeListItem> typeListItems = new ArrayList<TypeListItem>();
        private boolean isEdit;

        /**
         * Keeps the given list itself, so later removal of empty sections acts on the list built
         * by changeToTypeList. A null or empty argument changes nothing.
         */
        private void addItems(ArrayList<TypeListItem> items) {
            if (items != null && items.size() != 0) {
                typeListItems.clear();
                typeListItems = items;
                notifyDataSetChanged();
            }
        }

        /**
         * 刷新记录数据
         */
        private void refreshData() {
            // Walks backward so that removing an entry does not shift the indexes still to be
            // visited. For three sections where the middle one is empty, index 1 is removed and
            // index 0 is still checked afterwards.
            int size = typeListItems.size();
            for (int i = size - 1; i >= 0; i--) {
                TypeListItem typeListItem = typeListItems.get(i);
                if (typeListItem.collectListItems == null || typeListItem.collectListItems.size() == 0) {
                    typeListItems.remove(i);
                }
            }
            notifyDataSetChanged();
            if (typeListItems.size() == 0) {
                showTips();
            }
        }

        /**
         * Redraws all rows so each widget receives the new flag through updateView.
         */
        public void setEditState(boolean isEdit) {
            this.isEdit = isEdit;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return typeListItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected void bindSectionHeader(View view, int position) {
            TextView lSectionTitle = (TextView) view.findViewById(R.id.player_record_date);
            // A position past the end leaves the header text unchanged.
            if (typeListItems.size() > position) {
                TypeListItem typeListItem = typeListItems.get(position);
                if (typeListItem != null && lSectionTitle != null) {
                    lSectionTitle.setText(typeListItem.name);
                }
            }

        }

        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
            RecordItemWidget recordItemWidget = null;
            if (convertView == null) {
                // The remove listener is set only on newly created widgets, and a recycled widget
                // keeps the one it was given. After a removal, empty sections are dropped first.
                // Then the record is deleted from the cache, and a delete request is sent with
                // message code 10, which mHandler ignores.
                recordItemWidget = new RecordItemWidget(getActivity(), 0);
                recordItemWidget.setOnListViewChangeListener(new RecordItemWidget.ListViewChangeListener() {
                    @Override
                    public void remove(CollectListItem collectListItem) {
                        refreshData();
                        UserCPLLogic.getInstance().deletePlayRecord(collectListItem.id);
                        GlobalApiTask.getInstance().N3AA7_DelCollect(mHandler, 10, collectListItem.id);
                    }
                });
            } else {
                recordItemWidget = (RecordItemWidget) convertView;
            }
            recordItemWidget.updateView(typeListItems.get(position).collectListItems, isEdit);
            return recordItemWidget;
        }

        @Override
        public void configurePinnedHeader(View header, int position) {
            // Also copies the section name into textView, the fragment's own date label, so both
            // labels show the same name.
            TextView lSectionTitle = (TextView) header.findViewById(R.id.player_record_date);
            TypeListItem typeListItem = typeListItems.get(position);
            if (typeListItem != null && lSectionTitle != null) {
                lSectionTitle.setText(typeListItem.name);
                textView.setText(typeListItem.name);
            }
        }
    }

    /**
     * 显示没有数据提示
     */
    private void showTips() {
        if (playerRecordTips != null) {
            mListView.setVisibility(View.GONE);
        }
        playerRecordTips.setVisibility(View.VISIBLE);
    }
}
