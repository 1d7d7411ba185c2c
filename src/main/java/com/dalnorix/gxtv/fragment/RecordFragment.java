/*
 * Shows the user's play history as a sectioned list: records whose add_time contains the date
 * taken from SysTimeManager.getCurrentServerTime go under one header, the rest under another.
 * Records come from the list UserCPLLogic already holds or, for a logged-in user, from
 * GlobalApiTask.N3AA6_GetPlayList, whose reply is handled in mHandler. Both paths go through
 * changeToTypeList into PlayerListAdapter. Pull-to-refresh repeats that load. An edit toggle
 * passes an edit flag to every row widget, and a row's remove callback deletes the record locally
 * and through N3AA7_DelCollect.
 */
package com.dalnorix.gxtv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dalnorix.gxtv.widget.TitleWidget;
import com.dalnorix.model.TypeListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class RecordFragment extends BaseFragment implements RefreshView.OnHeaderRefreshListener{

    /**
     * The what code passed with mHandler to N3AA6_GetPlayList, so the play-list reply is routed to
     * the first case below.
     */
    protected static final int MSG_GET_PLAY_LIST = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * changeToTypeList and the view updates in handleMessage run on that thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_GET_PLAY_LIST:
                // Completed before the null check, so the pull header stops spinning even when the
                // request brings back no list.
                refreshView.onHeaderRefreshComplete();
                if (msg.obj != null) {
                    // Unchecked cast: the reply object must be an ArrayList of CollectListItem, or
                    // this throws ClassCastException.
                    ArrayList<CollectListItem> collectListItems = (ArrayList<CollectListItem>) msg.obj;
                    changeToTypeList(collectListItems, 1);
                    UserCPLLogic.getInstance().refreshPlayRecordList(collectListItems);
                }
                break;
            // The what code passed to N3AA7_DelCollect; its reply needs no handling because the
            // row was already removed locally.
            case 10:
                break;
            }

        }
    };

    private MediaListView mListView;
    private LinearLayout titleLayout;
    private Button toggleButton;// 编辑切换
    private PlayerListAdapter adapter;
    private RefreshView refreshView;
    private TextView textView;
    /**
     * Rebuilt as a new list on each changeToTypeList; after addItems the adapter holds this same
     * list instance.
     */
    private ArrayList<TypeListItem> typeListItems;
    /**
     * Edit-mode flag mirrored by the toggle button label and by the adapter's isEdit.
     */
    private boolean isChecked = false;
    /**
     * Empty-state panel; it swaps visibility with mListView.
     */
    private LinearLayout playerRecordTips;

    // Only records with video_type 0 are listed, split into today and earlier by add_time
    private void changeToTypeList(List<CollectListItem> collectListItems, int type) {
        // Works on a copy so reversing never reorders the caller's list, which may be the one
        // UserCPLLogic holds.
        List<CollectListItem> collects = new ArrayList<CollectListItem>();
        collects.addAll(collectListItems);
        // Reversing here and then walking from the end keeps the input order: [A, B, C] becomes
        // [C, B, A], and the loop from index 2 down to 0 visits A, B, C.
        Collections.reverse(collects);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SysTimeManager.getCurrentServerTime());

        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Formatted in the device's default time zone, so the day boundary follows that zone even
        // though the instant is server time.
        String time = dateFormat.format(calendar.getTime());
        typeListItems = new ArrayList<TypeListItem>();
        TypeListItem typeItemToday = new TypeListItem();
        typeItemToday.name = "今天";
        typeItemToday.collectListItems = new ArrayList<CollectListItem>();
        TypeListItem typeItemEalier = new TypeListItem();
        typeItemEalier.name = "更早";
        typeItemEalier.collectListItems = new ArrayList<CollectListItem>();
        for (int i = collects.size() - 1; i >= 0; i--) {
            CollectListItem collectListItem = collects.get(i);
            if (collectListItem.video_type != 0) {
                continue;
            }
            // A substring match: any add_time that contains today's date string counts as today. A
            // null add_time falls into the earlier section.
            if (collectListItem.add_time != null && collectListItem.add_time.contains(time)) {
                typeItemToday.collectListItems.add(collectListItem);
            } else {
                typeItemEalier.collectListItems.add(collectListItem);
            }
        }

        // Empty sections are left out, so the list ends with zero, one or two sections, today
        // first when both exist.
        if (typeItemToday.collectListItems.size() > 0) {
            typeListItems.add(typeItemToday);
        }
        if (typeItemEalier.collectListItems.size() > 0) {
            typeListItems.add(typeItemEalier);
        }

        // addItems ignores an empty list, so when no records qualify the adapter keeps what it
        // showed before.
        adapter.addItems(typeListItems);
        // This only reveals the list; the tips panel is shown again only through showTips.
        if (typeListItems.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            playerRecordTips.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.view_player_record);
        // onCreateView can run again on the same instance when the fragment comes back from the
        // back stack, so the flag is reset to match the fresh adapter, whose edit state starts
        // false.
        isChecked = false;
        view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);

        // view and titleWidget are inherited from BaseFragment and are ready once setContentView
        // has run.
        titleWidget.setTitleBackIsShow();
        titleWidget.setOnClickBackListener(new TitleWidget.OnClickBackListener() {

            @Override
            public void back() {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        titleWidget.setTitleText("播放记录");
        toggleButton = (Button) view.findViewById(R.id.player_record_edit);
        toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label and the adapter state are set from the old flag value, which is
                // flipped only afterwards.
                if (!isChecked) {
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
        // The pull-down listener moves the pinned title by the same top margin. It reads
        // titleLayout when called, so the field must be assigned before the first margin change.
        // The layout params must be FrameLayout.LayoutParams.
        refreshView.setOnTopMarginChangeListener(new RefreshView.OnTopMarginChangeListener() {

            @Override
            public void onTopMarginChange(int topMargin) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
                lp.topMargin = topMargin;
                titleLayout.setLayoutParams(lp);
            }
        });
        titleLayout = (LinearLayout) view.findViewById(R.id.player_record_title_layout);
        textView = (TextView) view.findViewById(R.id.player_record_date);
        mListView = (MediaListView) view.findViewById(R.id.player_record_listview);
        mListView.setIsFirstOneGone(false);
        // titleLayout becomes the pinned header that configurePinnedHeader fills.
        mListView.setPinnedHeaderView(titleLayout);
        // The adapter must exist before refreshData, because changeToTypeList writes into it.
        adapter = new PlayerListAdapter();
        mListView.setAdapter(adapter);
        playerRecordTips = (LinearLayout) view.findViewById(R.id.player_record_tips);
        // Returning true consumes every touch, so the tips panel blocks taps on the views beneath
        // it.
        playerRecordTips.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        refreshData();
        return view;
    }

    /**
     * Load callbacks from BaseFragment that this screen leaves empty; its data arrives through
     * refreshData and mHandler instead.
     */
    @Override
    protected void upDateMediaList() {

    }

    @Override
    protected void error() {

    }

    @Override
    protected void upDateUI() {

    }

    /**
     * Each adapter position is one section (TypeListItem), and each row is one RecordItemWidget
     * that draws that section's whole record list.
     */
    private class PlayerListAdapter extends MediaListAdapter {

        private ArrayList<TypeListItem> typeListItems;
        private boolean isEdit;

        public PlayerListAdapter() {
            super();
            this.typeListItems = new ArrayList<TypeListItem>();
        }

        /**
         * Null or empty input is ignored. Otherwise the previous list object is emptied and the
         * reference swapped, so the adapter and the fragment's typeListItems then share one list.
         */
        private void addItems(ArrayList<TypeListItem> lTypeListItems) {
            if (lTypeListItems == null || lTypeListItems.size() == 0) {
                return;
            }
            this.typeListItems.clear();
            this.typeListItems = lTypeListItems;
            notifyDataSetChanged();
        }

        /**
         * Drops only sections whose record lists are already empty; it does not remove the record
         * itself. It walks backwards so removing index i does not shift unvisited indices. When no
         * section remains it shows the tips panel.
         */
        private void refreshData() {
            for (int i = typeListItems.size() - 1; i >= 0; i--) {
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
         * Redraws every row so each RecordItemWidget receives the new flag in updateView.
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
            // Bounds-checked, so a header requested past the last section is left unchanged.
            TextView lSectionTitle = (TextView) view.findViewById(R.id.player_record_date);

            if (typeListItems.size() > position) {
                TypeListItem typeListItem = typeListItems.get(position);

                if (typeListItem != null && lSectionTitle != null) {
                    lSectionTitle.setText(typeListItem.name);
                }
            }
        }

        /**
         * The remove listener is attached only when a widget is first made. It does not use
         * position, so reused widgets keep a correct callback.
         */
        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
            RecordItemWidget recordItemWidget;
            if (convertView == null) {
                recordItemWidget = new RecordItemWidget(getActivity(), 0);
                recordItemWidget.setOnListViewChangeListener(new RecordItemWidget.ListViewChangeListener() {

                    @Override
                    public void remove(CollectListItem collectListItem) {
                        // This calls the adapter's refreshData, not the fragment's, because the
                        // inner class member shadows the outer one. Empty sections are pruned
                        // first, then the record is deleted in UserCPLLogic, and then on the
                        // server.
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
            // The section name goes into the header's title and also into the fragment's textView.
            TextView lSectionTitle = (TextView) header.findViewById(R.id.player_record_date);
            TypeListItem typeListItem = typeListItems.get(position);

            if (typeListItem != null && lSectionTitle != null) {
                lSectionTitle.setText(typeListItem.name);
                textView.setText(typeListItem.name);
            }

        }

    }

    /**
     * Uses the list UserCPLLogic holds when it reports ready. Otherwise it requests a new one, but
     * only for a logged-in user. With no login nothing is requested and the list stays as it was.
     */
    private void refreshData() {
        if (UserCPLLogic.getInstance().isPlayRecordListReady()) {
            changeToTypeList(UserCPLLogic.getInstance().getPlayRecordList(), 0);

        } else {
            Logger.i("refreshLisData 播放历史列表内容无效，重新请求！");
            if (GlobalLogic.getInstance().isUserLoginedByUserId()) {
                GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, MSG_GET_PLAY_LIST);

            }
        }

    }

    @Override
    public void onHeaderRefresh(RefreshView view) {
        // A logged-in user always fetches a fresh list, and the header is completed later in
        // mHandler. Otherwise the held list is redrawn if ready, and the header is completed right
        // away.
        if (GlobalLogic.getInstance().isUserLoginedByUserId()) {
            GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, MSG_GET_PLAY_LIST);
        } else {
            if (UserCPLLogic.getInstance().isPlayRecordListReady()) {
                changeToTypeList(UserCPLLogic.getInstance().getPlayRecordList(), 0);
            }

            refreshView.onHeaderRefreshComplete();
        }

    }

    /**
     * Replaces the list with the empty-state panel.
     */
    private void showTips() {
        if (playerRecordTips != null) {
            mListView.setVisibility(View.GONE);
        }

        playerRecordTips.setVisibility(View.VISIBLE);
    }

}
