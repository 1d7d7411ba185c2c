/*
 * Shows the signed-in user's collected live channels in a grid, with pull-to-refresh, an edit mode
 * for deleting entries, and placeholder views for no network and no collects. On each onResume
 * with a network, and on each header pull by a logged-in user, the fragment requests the collect
 * list. The reply arrives on mHandler, which keeps only items of video_type 1 and hands them to
 * the adapter. The edit button flips showDel, which the adapter reads both to scale every cell and
 * to block opening details. Deleting goes through a confirm dialog: the cell's tag becomes the
 * adapter's currentItem, and the positive button removes it locally, from UserCPLLogic and on the
 * server.
 */
package com.dalnorix.gxtv.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.CommonUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.BroadcastDetailActivity;
import com.dalnorix.gxtv.LiveDetailActivity;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.AlterDialog;
import com.dalnorix.gxtv.widget.LiveCollectItemView;
import com.dalnorix.gxtv.widget.MaxGrideView;
import com.dalnorix.gxtv.widget.RefreshView;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.NetworkUtil;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountLiveCollectFragment extends Fragment implements RefreshView.OnHeaderRefreshListener {
    private static final String TAG = AccountLiveCollectFragment.class.getSimpleName();
    private static final int MSG_GET_COLLECT = 0;
    /**
     * Lets the first empty or null collect response pass without showing the no-collect tips;
     * every later one shows them.
     */
    private boolean isFirst = true;
    private View view;
    private MaxGrideView collectGridView;
    /**
     * Holds the filtered video_type 1 items from the last non-empty response; the adapter copies
     * it, so deletions in the grid do not change this list.
     */
    private ArrayList<CollectListItem> collectItems;
    private CollectGridAdapter gridAdapter;
    /**
     * True while the grid is in delete mode; read by getView for scaling and by the image click
     * listener to block opening details.
     */
    private boolean showDel;
    private TextView edit;
    private AlterDialog dialog;
    private RelativeLayout noCollectRl;
    private RefreshView refreshView;
    private View noNetworkErrorView;

    //没有收藏提示
    private void noCollectTips(){
        refreshView.setVisibility(View.GONE);
        edit.setVisibility(View.GONE);
        noCollectRl.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.account_view_live_collect, container, false);
        collectGridView = (MaxGrideView) view.findViewById(R.id.account_live_collect_grid);
        collectGridView.setVerticalSpacing(UITools.XH(10));
        // Resets delete mode so that a recreated view starts out of edit mode, even though the
        // fragment object keeps its fields.
        recoverDefault();

        refreshView = (RefreshView) view.findViewById(R.id.account_live_collect_record_refresh_view);
        noNetworkErrorView = view.findViewById(R.id.layoutError);
        refreshView.setOnHeaderRefreshListener(this);
        noCollectRl = (RelativeLayout) view.findViewById(R.id.account_no_collect_rl);

        gridAdapter = new CollectGridAdapter();
        collectGridView.setAdapter(gridAdapter);

        edit = (TextView) view.findViewById(R.id.account_live_collect_edit);
        // Each tap toggles delete mode and relabels the button; notifyDataSetChanged makes getView
        // run again so every visible cell applies scale(showDel).
        edit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showDel = !showDel;
                if (showDel) {
                    edit.setText("完成");
                } else {
                    edit.setText("编辑");
                }
                gridAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Requests the full collect list; the result comes back to mHandler as MSG_GET_COLLECT.
     */
    public void refreshData(){
        GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT);
    }


    @Override
    public void onHeaderRefresh(RefreshView view) {
        // Only logged-in users refresh from the server; otherwise the header is closed at once,
        // since no request is sent whose reply could complete it.
        if(GlobalLogic.getInstance().isUserLoginedByUserId()){
            Logger.i(TAG,"---> isUserLoginedByUserId() UserId:"+GlobalLogic.getInstance().getUserId());
            GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT);
        }else{
            CustomToast.show(getActivity(), "使用该功能请先登录");
            view.onHeaderRefreshComplete();
        }

    }

    private void recoverDefault() {
        showDel = false;
    }

    private class CollectGridAdapter extends BaseAdapter {
        List<CollectListItem> itemArrayList = new ArrayList<CollectListItem>();

        /**
         * Replaces the contents rather than the reference, so the adapter always works on its own
         * copy of the caller's list.
         */
        public void refreshItem(List<CollectListItem> collectListItems) {
            if (itemArrayList != null) {
                itemArrayList.clear();
                itemArrayList.addAll(collectListItems);
                notifyDataSetChanged();
            }
        }

        /**
         * Set by a delete-icon tap and read later by delItems when the dialog is confirmed; it
         * keeps the last tapped item between dialogs.
         */
        private CollectListItem currentItem;

        @Override
        public int getCount() {
            return itemArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LiveCollectItemView itemView;
            // Listeners are attached only when a cell is first created; recycled cells keep them,
            // and the tags set below point them at the item for the current position.
            if (convertView != null) {
                itemView = (LiveCollectItemView) convertView;
            } else {
                itemView = new LiveCollectItemView(getActivity());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(UITools.XH(218), UITools.XH(104));
                itemView.setLayoutParams(params);
                itemView.delView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentItem = (CollectListItem) v.getTag();
                        popupDialog();
                    }
                });

                itemView.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In delete mode image taps do nothing, so only the delete icon responds.
                        if (!showDel) {
                            FilmItem fItem = (FilmItem) v.getTag();
                            if (fItem != null) {
                                if (CommonUtils.isFastDoubleClick()){
                                    CustomToast.show(getActivity(), getActivity().getText(R.string.toast_tip));
                                } else {
                                    Intent intent;
                                    // A channel_mode_value of "2" opens BroadcastDetailActivity
                                    // and any other value opens LiveDetailActivity; both receive
                                    // the converted FilmItem as "film_item".
                                    if (fItem.channel_mode_value.equals("2")){
                                        intent = new Intent(getActivity(), BroadcastDetailActivity.class);
                                    }else{
                                        intent = new Intent(getActivity(), LiveDetailActivity.class);
                                    }
                                    intent.putExtra("film_item", fItem);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });
            }
            CollectListItem item = itemArrayList.get(position);
            // The delete icon carries the raw CollectListItem and the image carries the converted
            // FilmItem, matching what each click listener casts its tag to.
            itemView.delView.setTag(item);
            itemView.imageView.setTag(covertToFilm(item));
            itemView.updateUI(item);
            itemView.scale(showDel);
            return itemView;
        }


        /**
         * Removes the first entry whose video_id equals currentItem's, refreshes the grid, then
         * drops the collect by id from UserCPLLogic and asks the server to delete it.
         */
        private void delItems() {
            if (itemArrayList == null || currentItem == null){
                return;
            }
            // Local removal matches on video_id while the two stores are given id; with duplicate
            // video_ids only the first match leaves the grid.
            for (int i = 0; i < itemArrayList.size(); i++){
                CollectListItem collect = itemArrayList.get(i);
                if (collect != null){
                    if (collect.video_id.equals(currentItem.video_id)){
                        itemArrayList.remove(i);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
            UserCPLLogic.getInstance().delectCollect(currentItem.id);
            GlobalApiTask.getInstance().N3AA7_DelCollect(mHandler, 10, currentItem.id);
        }
    }

    /**
     * Keeps only items with video_type 1, in the order received: for [A, B, C] the copy is
     * reversed to [C, B, A] and read from the end back to index 0, giving A, B, C. Each call
     * replaces collectItems with a new list.
     */
    private void changeToTypeList(List<CollectListItem> collectListItems) {
        List<CollectListItem> collects = new ArrayList<CollectListItem>();
        collects.addAll(collectListItems);
        Collections.reverse(collects);
        collectItems = new ArrayList<CollectListItem>();
        for (int i = collects.size() - 1; i >= 0; i--) {
            CollectListItem item = collects.get(i);
            if (item.video_type == 1) {
                collectItems.add(item);
            }
        }
        gridAdapter.refreshItem(collectItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a network, every return to the fragment reloads the list; without one, only the
        // error view is shown and the current grid is left as it was.
        if(NetworkUtil.isNetworkAvailable(getActivity())){
            noNetworkErrorView.setVisibility(View.GONE);
            refreshData();
        }else{
            noNetworkErrorView.setVisibility(View.VISIBLE);
        }

    }

    private void popupDialog() {
        // The dialog is built once and reused; only its message is set on each call.
        if (dialog == null) {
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
                    gridAdapter.delItems();
                    // Once the last item is deleted, the empty-state layout replaces the grid.
                    if(gridAdapter.getCount() == 0){
                        noCollectTips();
                    }
                }
            });

        }

        dialog.setMessage("确定要删除收藏频道吗？");
        dialog.show();
    }

    /**
     * Maps a collect entry onto the FilmItem the detail screens expect: media_assets_id becomes
     * package_id and video_name becomes film_name. Null input yields null, which the image click
     * listener skips.
     */
    public FilmItem covertToFilm(CollectListItem item){
        FilmItem filmItem = null;
        if (item != null) {
            filmItem = new FilmItem();

            filmItem.video_id = item.video_id;
            filmItem.video_type = item.video_type;
            filmItem.package_id = item.media_assets_id;
            filmItem.category_id = item.category_id;
            filmItem.film_name = item.video_name;
            filmItem.video_img_h = item.video_img_h;
            filmItem.channel_mode_value = item.channel_mode_value;
        }
        return filmItem;
    }
    /**
     * Handles the server's responses to the collect list requests
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_COLLECT:
                    ArrayList<CollectListItem> collectListItems = (ArrayList<CollectListItem>) msg.obj;
                    if (refreshView != null) {
                        // The header spinner is closed for every collect response, whether or not
                        // it carries items.
                        refreshView.onHeaderRefreshComplete();
                    }
                    // A non-empty list updates the grid and then stores the whole unfiltered list
                    // in UserCPLLogic; a null or empty one leaves both unchanged.
                    if(msg.obj != null && collectListItems.size()>0){
                        changeToTypeList(collectListItems);
                        // Items may exist while none are of video_type 1, in which case the
                        // empty-state layout is shown.
                        if (collectItems.isEmpty()) {
                            noCollectTips();
                        } else {
                            refreshView.setVisibility(View.VISIBLE);
                            edit.setVisibility(View.VISIBLE);
                            noCollectRl.setVisibility(View.GONE);
                        }
                        UserCPLLogic.getInstance().refreshCollectList(collectListItems);
                    }else if(isFirst){
                        isFirst = false;
                    }else{
                        noCollectTips();
                    }
                    break;
            }
        }
    };
}
