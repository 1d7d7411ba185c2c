/*
 * Shows the user's catch-record list as one pinned-header list section, taking the data from the
 * UserCPLLogic cache or from GlobalApiTask. onResume and pull-to-refresh both end in
 * changeToTypeList, either directly from the cache or through mHandler when the server reply
 * arrives; the handler also writes that reply back into the cache. changeToTypeList keeps only
 * records whose video_type is 0, hands them to the inner adapter and switches between the list and
 * the tips panel. The adapter shares its list object with the fragment, and each row widget
 * reports removals back through the adapter, which then updates the cache and the server.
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
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.adapter.MediaListAdapter;
import com.dalnorix.gxtv.widget.MediaListView;
import com.dalnorix.gxtv.widget.RecordItemWidget;
import com.dalnorix.gxtv.widget.RefreshView;
import com.dalnorix.model.TypeListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZhuiJuFragment extends Fragment implements RefreshView.OnHeaderRefreshListener {

    /**
     * Passed to GlobalApiTask so that the reply comes back to mHandler with this what value.
     */
    protected static final int MSG_GET_ZHUIJU_LIST = 0;//获取追剧记录
    private LinearLayout playerRecordTips;   //提示

    private boolean isChecked = false;   //是否可编辑
    private LinearLayout titleLayout;    //可悬停的title

    private TextView textView;							//展示名

    private RefreshView refreshView;   //下拉刷新
    private Button toggleButton;       //编辑按钮
    private MediaListView mListView;
    private PlayerListAdapter adapter;
    private ArrayList<TypeListItem> typeListItems;  // 装type_list的容器
    private View view;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * GlobalApiTask replies are handled there and may touch views. The refresh spinner is stopped
     * first so that it ends even when the reply carries no list; a null obj leaves both the screen
     * and the cache as they were.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_ZHUIJU_LIST:
                    refreshView.onHeaderRefreshComplete();
                    if (msg.obj != null) {
                        // The reply object is taken to be an ArrayList of CollectListItem; any
                        // other type throws ClassCastException here.
                        ArrayList<CollectListItem> list = (ArrayList<CollectListItem>) msg.obj;
                        changeToTypeList(list, 1);
                        UserCPLLogic.getInstance().refreshCatchList(list);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds one unnamed group from the records whose video_type is 0, in their original order,
     * and shows it. The copy is reversed and then walked from its end, so the two reversals
     * cancel: for A(type 0), B(type 1), C(type 0) the copy is C,B,A, the walk visits A,B,C and the
     * group holds A,C. The caller's list is not modified, and isGetData does not change the
     * result.
     */
    private void changeToTypeList(List<CollectListItem> list, int isGetData) {

        List<CollectListItem> collectListItemTemp = new ArrayList<>();
        collectListItemTemp.addAll(list);
        Collections.reverse(collectListItemTemp);
        typeListItems = new ArrayList<>();

        {
            TypeListItem typeListItemCurrent = new TypeListItem();
            typeListItemCurrent.name = "";
            typeListItemCurrent.collectListItems = new ArrayList<>();
            for (int i = collectListItemTemp.size() - 1; i >= 0; i--) {
                CollectListItem collectListItem = collectListItemTemp.get(i);
                if (collectListItem.video_type != 0) {
                    continue;
                } else {
                    typeListItemCurrent.collectListItems.add(collectListItem);
                }
            }
            // An empty group is not added, so typeListItems ends up empty when no record has
            // video_type 0.
            if (typeListItemCurrent.collectListItems.size() > 0) {
                typeListItems.add(typeListItemCurrent);
            }
        }

        // addItems ignores an empty list, so in that case the adapter keeps its earlier rows and
        // showTips hides the list instead. For a non-empty list the adapter takes this same
        // ArrayList object, not a copy.
        adapter.addItems(typeListItems);
        if (typeListItems.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            playerRecordTips.setVisibility(View.GONE);
        } else {
            showTips();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every view creation, so the first tap on the edit button turns editing on.
        isChecked = true;
        view = inflater.inflate(R.layout.view_zhuiju, container, false);
        toggleButton = (Button) view.findViewById(R.id.player_record_edit);
        toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isChecked is read before it is flipped. The first tap after creation sets "完成"
                // with edit on, and the second tap sets "编辑" with edit off.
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

        refreshView = (RefreshView) view.findViewById(R.id.zhuiju_record_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        // Moves the pinned title by the same top margin as the pull-down header, so the title
        // follows the list while it is dragged. The cast needs titleLayout to be a FrameLayout
        // child; titleLayout is looked up just below, before the view is returned.
        refreshView.setOnTopMarginChangeListener(new RefreshView.OnTopMarginChangeListener() {
            @Override
            public void onTopMarginChange(int topMargin) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
                layoutParams.topMargin = topMargin;
                titleLayout.setLayoutParams(layoutParams);
            }
        });
        titleLayout = (LinearLayout) view.findViewById(R.id.player_record_title_layout);
        textView = (TextView) view.findViewById(R.id.player_record_date);

        mListView = (MediaListView) view.findViewById(R.id.zhuiju_listview);
        mListView.setIsFirstOneGone(false);
        mListView.setPinnedHeaderView(titleLayout);
        adapter = new PlayerListAdapter();
        mListView.setAdapter(adapter);

        playerRecordTips = (LinearLayout) view.findViewById(R.id.zhuiju_tips);
        // Returning true consumes every touch on the tips panel, so touches do not pass through to
        // the views beneath it.
        playerRecordTips.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * The cache is used when UserCPLLogic reports it ready, and the server is asked only
     * otherwise. Pull-to-refresh below always asks the server.
     */
    private void refreshData() {
        if (UserCPLLogic.getInstance().isCatchListReady()) {
            changeToTypeList(UserCPLLogic.getInstance().getCatchRecordList(), 0);
        } else {
            GlobalApiTask.getInstance().N3AA6_GetCatchRecodList(mHandler, MSG_GET_ZHUIJU_LIST);
        }
    }

    @Override
    public void onHeaderRefresh(RefreshView view) {
        GlobalApiTask.getInstance().N3AA6_GetCatchRecodList(mHandler, MSG_GET_ZHUIJU_LIST);
    }

    /**
     * Hides the list and shows the tips panel. It is called both when the fragment's filtered list
     * is empty and when the adapter's last group is removed.
     */
    private void showTips() {
        if (playerRecordTips != null) {
            mListView.setVisibility(View.GONE);
        }
        playerRecordTips.setVisibility(View.VISIBLE);
    }


    /**
     * Each row is one group: a single RecordItemWidget shows the group's whole record list, and
     * the group name feeds the section header and the pinned header. isEdit is handed to every row
     * on bind, so setEditState redraws all rows.
     */
    private class PlayerListAdapter extends MediaListAdapter {
        private ArrayList<TypeListItem> typeListItems = new ArrayList<>();
        private boolean isEdit;

        private void addItems(ArrayList<TypeListItem> arrayList) {
            if (arrayList == null || arrayList.size() == 0) {
                return;
            }

            // The old list is cleared before the field is repointed. Because the field may still
            // hold the fragment's earlier list object, that earlier list is emptied as well.
            typeListItems.clear();
            typeListItems = arrayList;
            refreshData();
        }

        private void refreshData() {
            // Walks backwards so that removing index i does not shift indexes still to be visited.
            // The list object is shared with the fragment, so the removals also show there.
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
            // Positions at or beyond the group count leave the header text unchanged.
            if (typeListItems.size() <= position) {
                return;
            }
            TypeListItem item = typeListItems.get(position);
            if (item == null || lSectionTitle == null) {
                return;
            }
            lSectionTitle.setText(item.name);
        }

        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
            RecordItemWidget item;
            if (convertView == null) {
                // New rows are built with a second argument of 1 and get the removal listener
                // once; recycled rows keep the listener they were created with.
                item = new RecordItemWidget(getActivity(), 1);
                item.setOnListViewChangeListener(new RecordItemWidget.ListViewChangeListener() {

                    // refreshData here resolves to the adapter's own method, which drops any group
                    // left empty and shows the tips when none remain. The record is then dropped
                    // from the cache and deleted on the server, and the reply comes to mHandler
                    // with what 10, which its switch sends to the default branch.
                    @Override
                    public void remove(CollectListItem collectListItem) {
                        refreshData();
                        UserCPLLogic.getInstance().deleteCatchRecord(collectListItem.id);
                        GlobalApiTask.getInstance()
                                .N3AA7_DelCollect(mHandler, 10, collectListItem.id);

                    }
                });
            } else {
                item = (RecordItemWidget) convertView;
            }
            // Every bind hands the row its group's list together with the current edit state.
            item.updateView(typeListItems.get(position).collectListItems,
                    isEdit);
            return item;
        }

        /**
         * Sets the group name on the pinned header and also on the fragment's date TextView.
         * Unlike bindSectionHeader, this method does not check position against the group count.
         */
        @Override
        public void configurePinnedHeader(View header, int position) {
            TextView lSectionTitle = (TextView) header.findViewById(R.id.player_record_date);
            TypeListItem item = typeListItems.get(position);
            if (item == null || lSectionTitle == null) {
                return;
            }
            lSectionTitle.setText(item.name);
            textView.setText(item.name);
        }
    }
}
