/*
 * Shows the signed-in user's favourite live channels in a grid, with pull-to-refresh and an edit
 * mode for deleting entries. When onResume finds Wi-Fi or mobile data connected, it requests the
 * favourites list, and the reply comes back on mHandler. The handler stops the refresh animation,
 * hands the adapter only the items whose video_type is 1, and passes the full list to
 * UserCPLLogic. The edit button flips showDel, which getView reads on every bind. Deleting goes
 * through a confirmation dialog whose confirm button runs the adapter's delItems.
 */
package com.dalnorix.gxtv.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.CommonUtils;
import com.dalnorix.gxtv.LiveDetailActivity;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.AlterDialog;
import com.dalnorix.gxtv.widget.LiveCollectItemView;
import com.dalnorix.gxtv.widget.MaxGrideView;
import com.dalnorix.gxtv.widget.RefreshView;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveCollectFragment extends Fragment implements RefreshView.OnHeaderRefreshListener {

    /**
     * Passed to N3AA6_GetCollectList as the reply's message code and matched in handleMessage.
     */
    private final int MSG_GET_COLLECT = 0;
    private boolean isWIFI, isMOBILE;

    private View view;
    /**
     * Rebuilt from scratch by changeToTypeList on every reply, so it only ever holds type-1 items
     * from the latest list.
     */
    private ArrayList<CollectListItem> collectItems;
    private MaxGrideView collectGridView;
    private CollectGridAdapter gridAdapter;
    private RefreshView refreshView;
    private TextView edit;
    /**
     * True while the grid is in delete mode; getView scales each item by it, and the image click
     * listener ignores taps while it is set.
     */
    private boolean showDel;
    /**
     * Built lazily on the first delete tap and reused afterwards, so its listeners are attached
     * only once.
     */
    private AlterDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_live_collect, container, false);
        collectGridView = (MaxGrideView) view.findViewById(R.id.live_collect_grid);
        collectGridView.setVerticalSpacing(UITools.XH(10));
        // A recreated view always starts out of delete mode.
        recoverDefault();

        refreshView = (RefreshView) view.findViewById(R.id.live_collect_record_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);

        // The adapter starts empty and shows nothing until the first favourites reply arrives.
        gridAdapter = new CollectGridAdapter();
        collectGridView.setAdapter(gridAdapter);

        edit = (TextView) view.findViewById(R.id.live_collect_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, going from false to true sets the label to "完成".
                // notifyDataSetChanged then rebinds every visible item so scale() picks up the new
                // mode.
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

    protected Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_GET_COLLECT:
                    // Runs before the null check, so the pull-to-refresh header closes even when
                    // the request returns nothing.
                    refreshView.onHeaderRefreshComplete();
                    if (msg.obj == null)
                        return;
                    // The reply object must be an ArrayList of CollectListItem; any other type
                    // fails this unchecked cast.
                    ArrayList<CollectListItem> items = (ArrayList<CollectListItem>) msg.obj;
                    changeToTypeList(items);
                    // The store gets the whole list, including types the grid filters out.
                    UserCPLLogic.getInstance().refreshCollectList(items);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Unlike onHeaderRefresh, this path does not check the login state before requesting.
     */
    public void refreshData() {
        GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT);
    }

    @Override
    public void onHeaderRefresh(RefreshView view) {
        // When not logged in, no request is made and the header is closed at once, so the spinner
        // does not hang.
        if (GlobalLogic.getInstance().isUserLoginedByUserId()) {
            GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT);
        } else {
            CustomToast.show(getActivity(), "使用该功能请先登录");
            // Here `view` is the RefreshView parameter, not the fragment's root view field.
            view.onHeaderRefreshComplete();
        }
    }

    private void recoverDefault() {
        showDel = false;
    }

    /**
     * Copies the input so the caller's list is not reordered. It then reverses the copy and walks
     * it backwards, so the net order is the original one. For example, [A,B,C] becomes [C,B,A],
     * and reading from index 2 down to 0 gives A,B,C. Only items with video_type 1 are kept.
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
        // The adapter copies these items into its own list rather than sharing this one.
        gridAdapter.refreshItem(collectItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks run on each resume. With neither network connected, the edit button is
        // hidden, no request is sent, and the grid keeps its old contents.
        isWIFI = isWIFICon(getActivity());
        isMOBILE = isMOBILECon(getActivity());
        if (!isWIFI && !isMOBILE) {
            if (view != null) {
                edit.setVisibility(View.GONE);
            }
        } else {
            if (view != null) {
                edit.setVisibility(View.VISIBLE);
            }
            refreshData();
        }

    }

    /**
     * Returns false when the device reports no mobile NetworkInfo, for example on hardware without
     * a mobile radio.
     */
    private static boolean isMOBILECon(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mMobile != null) {
            return mMobile.isConnected();
        }
        return false;
    }

    /**
     * 判断是否为wifi连接
     *
     * @param context
     * @return
     */
    private static boolean isWIFICon(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null) {
            return mWifi.isConnected();
        }

        return false;
    }

    /**
     * Keeps its own copy of the items. currentItem holds the entry whose delete button was tapped,
     * from that tap until the dialog is confirmed.
     */
    private class CollectGridAdapter extends BaseAdapter {

        private CollectListItem currentItem;


        List<CollectListItem> itemArrayList = new ArrayList<CollectListItem>();

        public void refreshItem(List<CollectListItem> items) {
            if (itemArrayList == null) {
                return;
            }
            // Clearing first means an empty input leaves the grid empty rather than stale.
            itemArrayList.clear();
            itemArrayList.addAll(items);
            notifyDataSetChanged();
        }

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
            // The position doubles as the row id, so ids are not stable across deletions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LiveCollectItemView itemView;
            // Listeners are attached only when a view is first created. They read the view tags
            // instead of capturing the position, so recycled views still act on the item bound
            // below.
            if (convertView != null) {
                itemView = (LiveCollectItemView) convertView;
            } else {
                itemView = new LiveCollectItemView(getActivity());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(UITools.XH(218), UITools.XH(104));
                itemView.setLayoutParams(params);
                itemView.delView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the CollectListItem stored on the delete view during binding.
                        currentItem = (CollectListItem) v.getTag();
                        popupDialog();
                    }
                });

                itemView.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In delete mode, taps on the image do nothing, so only deletion is
                        // possible.
                        if (showDel) {
                            return;
                        }
                        FilmItem fItem = (FilmItem) v.getTag();
                        if (fItem != null) {
                            // A rapid repeat tap shows a toast instead of opening the detail
                            // screen a second time.
                            if (CommonUtils.isFastDoubleClick()) {
                                CustomToast.show(getActivity(), getActivity().getText(R.string.toast_tip));
                            } else {
                                Intent intent = new Intent(getActivity(), LiveDetailActivity.class);
                                intent.putExtra("film_item", fItem);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }

            CollectListItem item = itemArrayList.get(position);
            itemView.delView.setTag(item);
            // This tag is null only for a null item, and the click listener checks for that.
            itemView.imageView.setTag(covertToFilm(item));
            itemView.updateUI(item);
            itemView.scale(showDel);
            return itemView;
        }

        /**
         * Removes the first entry whose video_id matches the remembered item, then deletes it by
         * id from the local store and on the server. Does nothing if nothing was chosen.
         */
        private void delItems() {
            if (itemArrayList == null || currentItem == null) {
                return;
            }
            for (int i = 0; i < itemArrayList.size(); i++) {
                CollectListItem collect = itemArrayList.get(i);
                if (collect != null) {
                    if (collect.video_id.equals(currentItem.video_id)) {
                        itemArrayList.remove(i);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
            UserCPLLogic.getInstance().delectCollect(currentItem.id);
            // The reply uses message code 10, which handleMessage sends to its default branch, so
            // the result is not processed.
            GlobalApiTask.getInstance().N3AA7_DelCollect(mHandler, 10, currentItem.id);
        }
    }

    /**
     * 弹窗提示是否确定删除
     */
    private void popupDialog() {
        if (dialog == null) {
            dialog = new AlterDialog(getActivity(), R.style.dialog);
            // The dialog cannot be dismissed with back or an outside tap; one of the buttons must
            // be used.
            dialog.setCancelable(false);
            // The cancel listener is empty, so cancelling leaves currentItem and the list
            // unchanged.
            dialog.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // delItems reads currentItem at confirm time, so the reused dialog always
                    // deletes the most recently tapped item.
                    gridAdapter.delItems();
                }
            });
        }

        dialog.setMessage("确定要删除收藏频道吗？");
        dialog.show();
    }

    /**
     * Maps the favourite's fields onto a FilmItem for the detail screen, with media_assets_id
     * going to package_id. A null item yields null.
     */
    public FilmItem covertToFilm(CollectListItem item) {
        FilmItem filmItem = null;
        if (item != null) {
            filmItem = new FilmItem();
            filmItem.video_id = item.video_id;
            filmItem.video_type = item.video_type;
            filmItem.package_id = item.media_assets_id;
            filmItem.category_id = item.category_id;
            filmItem.film_name = item.video_name;
            filmItem.video_img_h = item.video_img_h;
        }
        return filmItem;
    }
}
