/*
 * Shows the user's collected live channels in a sticky-header grid grouped by the first letter of
 * each name's pinyin, with a side letter list that scrolls the grid to a section. onResume checks
 * Wi-Fi and mobile connectivity; when either is connected it calls refreshData, which shows the
 * spinner and asks GlobalApiTask for the collect list, delivering the reply to mHandler. The
 * handler stops the spinner, changeToTypeList keeps only items with video_type 1, and the
 * adapter's refreshItem computes pinyin keys, sorts the items and rebuilds the letter list. The
 * edit button toggles delete mode, and a confirmed delete clears the grid and refetches the list
 * one second later. The letter lists index and existedIndex are shared by the fragment's click
 * handling and the adapter.
 */
package com.dalnorix.gxtv.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ei.app.application.App;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.CommonUtils;
import com.dalnorix.gxtv.BroadcastDetailActivity;
import com.dalnorix.gxtv.LiveDetailActivity;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.adapter.AlphabetIndexAdapter;
import com.dalnorix.gxtv.widget.AlterDialog;
import com.dalnorix.gxtv.widget.LiveCollectItemView;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.PinYinUtil;
import com.dalnorix.utils.UITools;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexedLiveCollectFragment extends Fragment {

    private View view;

    private View noNetworkErrorView;

    private TextView edit;

    private ListView alphaList;

    private ArrayAdapter alphaListAdapter;

    private StickyGridHeadersGridView collectGridView;

    private CollectGridAdapter gridAdapter;

    private ArrayList<CollectListItem> collectItems;

    private ImageView ivLoading;

    private RotateAnimation loadingAnima;

    /**
     * True while in delete mode; getView passes it to each item's scale call, and channel taps are
     * ignored while it is set.
     */
    private boolean showDel;

    private AlterDialog dialog;

    /**
     * The what-code for the collect-list reply; the delete request uses 10, which handleMessage
     * does not handle.
     */
    private final int MSG_GET_COLLECT = 0;

    private boolean isWIFI;

    private boolean isMOBILE;

    /**
     * Returns true only when the mobile network info exists and reports connected; a null
     * NetworkInfo, as on a device without that network type, counts as not connected.
     */
    private static boolean isMOBILECon(Context context) {
        //  确认是否有可用的网络连接到Internet
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return net != null ? net.isConnected() : false;
    }

    /**
     * Same check as isMOBILECon but for the Wi-Fi network type; a null NetworkInfo counts as not
     * connected.
     */
    private static boolean isWIFICon(Context context) {
        //  确认是否有可用的网络连接到Internet
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return net != null ? net.isConnected() : false;
    }

    /**
     * The 26 letters plus a "#" bucket; refreshItem moves any name whose pinyin starts with a
     * character outside this list, such as a digit, into "#".
     */
    private String[] alpha = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Pivot type 1 with 0.5 puts the pivot at the image's own center; 0 to 358 degrees at
        // linear speed over 1000 ms, repeated without end (-1), so the spinner turns until
        // stopLoading cancels it.
        loadingAnima = new RotateAnimation (0, 358, 1 ,0.5f ,1 ,0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnima.setInterpolator(lin);
        loadingAnima.setDuration(1000);
        loadingAnima.setRepeatCount(-1);

        view = inflater.inflate(R.layout.indexed_live_collect, container, false);
        collectGridView = (StickyGridHeadersGridView) view.findViewById(R.id.live_collect_grid);
        ivLoading = (ImageView) view.findViewById(R.id.imgProgress);
        noNetworkErrorView = view.findViewById(R.id.layoutError);

        collectGridView.setVerticalSpacing(UITools.XH(10));

        // Resets delete mode before the adapter is created, so a newly built view starts with its
        // delete controls hidden.
        recoverDefault();
        gridAdapter = new CollectGridAdapter(R.layout.header_item);
        collectGridView.setAdapter(gridAdapter);

        edit = (TextView) view.findViewById(R.id.live_collect_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the done and edit labels; notifyDataSetChanged re-runs getView so
                // every visible item is rescaled with the new showDel.
                showDel = !showDel;
                if (showDel){
                    edit.setText("完成");
                }else{
                    edit.setText("编辑");
                }
                gridAdapter.notifyDataSetChanged();
            }
        });

        alphaList = (ListView) view.findViewById(R.id.alphaList);
        alphaList.setDivider(null);
        alphaList.setDividerHeight(8);

        // index must be filled before refreshItem runs, because it decides which first letters
        // keep their own section.
        index.addAll(Arrays.asList(alpha));

        return view;
    }


    /**
     * The request is asynchronous: the grid and letter list stay hidden behind the spinner until
     * mHandler receives MSG_GET_COLLECT.
     */
    public void refreshData() {
        startLoading();
        GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT);
    }

    private void recoverDefault() {
        showDel = false;
    }

    /**
     * Copying, reversing and then walking backwards leaves the original order: [a,b,c] becomes
     * [c,b,a], and i from 2 down to 0 adds a, b, c. Only items with video_type 1 are kept; the
     * stable sort in refreshItem then preserves this order within each letter.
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

    /**
     * A null reply only stops the spinner and leaves the grid as it was. UserCPLLogic receives the
     * full list, including items filtered out of the grid.
     */
    protected android.os.Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_COLLECT:
                    stopLoading();
                    if (msg.obj != null) {
                        ArrayList<CollectListItem> items = (ArrayList<CollectListItem>) msg.obj;
                        changeToTypeList(items);
                        UserCPLLogic.getInstance().refreshCollectList(items);
                    }
                    break;
            }
        }
    };

    /**
     * Every resume refetches when a network is up; otherwise the edit button is hidden and the
     * error layout shown, and no request or spinner is started.
     */
    @Override
    public void onResume() {
        super.onResume();
        isWIFI = isWIFICon(getActivity());
        isMOBILE = isMOBILECon(getActivity());
        if (isWIFI || isMOBILE){
            edit.setVisibility(View.VISIBLE);
            noNetworkErrorView.setVisibility(View.GONE);
            refreshData();
        }else {
            if (view!=null){
                edit.setVisibility(View.GONE);
                noNetworkErrorView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The dialog is built once and reused; it cannot be cancelled, so the user must pick a button.
     * The negative button does nothing, and the positive one calls delItems, which deletes
     * currentItem as set by the tapped delete view.
     */
    private void popupDialog(final int position) {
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
                    gridAdapter.delItems(position);
                }
            });
        }
        dialog.setMessage("确定要删除收藏频道吗？");
        dialog.show();
    }

    /**
     * Returns null for null input; otherwise maps media_assets_id to package_id and video_name to
     * film_name. The result is the image tag that the tap handler opens a detail screen with.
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
            filmItem.channel_mode_value=item.channel_mode_value;
        }
        return filmItem;
    }

    /**
     * Hides the grid and letter list while the spinner runs; stopLoading reverses each of these
     * steps.
     */
    private void startLoading() {
        ivLoading.setVisibility(View.VISIBLE);
        ivLoading.setAnimation(loadingAnima);
        loadingAnima.startNow();
        collectGridView.setVisibility(View.GONE);
        alphaList.setVisibility(View.GONE);
    }

    private void stopLoading() {
        ivLoading.setVisibility(View.GONE);
        ivLoading.clearAnimation();
        loadingAnima.cancel();
        collectGridView.setVisibility(View.VISIBLE);
        alphaList.setVisibility(View.VISIBLE);
    }

    private class CollectGridAdapter extends AlphabetIndexAdapter<CollectListItem> {

        private CollectListItem currentItem;

        /**
         * Orders letter keys by their first character only, with "#" placed after every letter;
         * for example "#", "B", "A" sorts to A, B, #.
         */
        class AlphaComparator implements Comparator<String> {
            @Override
            public int compare(String lhs, String rhs) {
                String sub1 = lhs.substring(0, 1);
                String sub2 = rhs.substring(0, 1);
                if (!sub1.equals("#")) {
                    if (sub2.equals("#")) {
                        return -1;
                    } else {
                        return sub1.compareTo(sub2);
                    }
                } else {
                    return 1;
                }
            }
        }

        /**
         * Compares only the first pinyin character, so items under the same letter stay in their
         * incoming order under Collections.sort, which is stable. Two "#" keys compare equal, and
         * an empty key on the left sorts before the other item.
         */
        class PinyinComparator implements Comparator<CollectListItem> {
            @Override
            public int compare(CollectListItem lhs, CollectListItem rhs) {
                CollectListItem o1 = lhs;
                CollectListItem o2 = rhs;

                int result = 1;
                if (o1.chinesePinyin.length() >= 1 && o2.chinesePinyin.length() >= 1) {
                    String sub1 = o1.chinesePinyin.substring(0, 1);
                    String sub2 = o2.chinesePinyin.substring(0, 1);
                    if (!sub1.equals("#")) {
                        if (sub2.equals("#")) {
                            result = -1;
                        } else {
                            result = sub1.compareTo(sub2);
                        }
                    } else {
                        result = sub2.equals("#") ? 0 : 1;
                    }
                } else {
                    result = -1;
                }
                return result;
            }
        }


        /**
         * Starts with an empty list; headerResId is the layout used for the section headers.
         */
        public CollectGridAdapter(int headerResId) {
            super(App.getInstance(), new ArrayList<CollectListItem>(), headerResId, 0);
        }

        @Override
        protected CharSequence getPinyin(CollectListItem item) {
            return item.chinesePinyin;
        }

        /**
         * Builds each item's sort key: a null name becomes "#", the pinyin is upper-cased, and a
         * first character missing from index is replaced, so "1ABC" becomes "#ABC". Each distinct
         * first character is added once to existedIndex. The passed list is sorted in place before
         * it is copied into the adapter.
         */
        public void refreshItem(List<CollectListItem> items) {
            existedIndex.clear();
            for (CollectListItem item : items) {
                String pinyin = PinYinUtil.getStringPinYin(item.video_name == null ? "#" : item.video_name);
                if (pinyin.length() < 1) {
                    pinyin = "#";
                }
                item.chinesePinyin = pinyin;

                item.chinesePinyin = item.chinesePinyin.toUpperCase();
                if (item.chinesePinyin.length() >= 1) {
                    String first = item.chinesePinyin.substring(0, 1);
                    if (!index.contains(first)) {
                        item.chinesePinyin = "#" + item.chinesePinyin.substring(1);
                    }
                    if (!existedIndex.contains(item.chinesePinyin.substring(0, 1))) {
                        existedIndex.add(item.chinesePinyin.substring(0, 1));
                    }
                }
            }
            // Natural string order puts "#" before "A", since its character code is lower.
            Collections.sort(index);
            Collections.sort(existedIndex, new AlphaComparator());
            Collections.sort(items, new PinyinComparator());
            if (itemArrayList != null) {
                itemArrayList.clear();
                itemArrayList.addAll(items);
                notifyDataSetChanged();
            }

            // A new ArrayAdapter is built on each refresh, backed directly by existedIndex, so
            // changes made in notifyDataSetChanged show once alphaListAdapter is notified.
            alphaListAdapter = new ArrayAdapter(App.getInstance(),
                    R.layout.alpha_index_item, R.id.text,
                    existedIndex);
            alphaList.setAdapter(alphaListAdapter);
            alphaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getPositionForSection returns -1 when no item starts with the tapped letter,
                    // and then the grid is left where it is.
                    char temp = existedIndex.get(position).charAt(0);
                    int p = gridAdapter.getPositionForSection(temp);
                    if (p != -1) {
                        // p is the adapter position of the first item under the tapped letter.
                        collectGridView.setSelection(gridAdapter.getGridPosition(p, collectGridView.getNumColumns()));
                    }
                }
            });
            UITools.setListViewHeightBasedOnChildren(alphaList);

            // An empty collection hides the letter list, as there is nothing to jump to.
            if (itemArrayList.size() == 0) {
                alphaList.setVisibility(View.GONE);
            } else {
                alphaList.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Views are recycled, and listeners are attached only when a view is created. The handlers
         * therefore read the item from the view's tag at click time, and the tag is reset on every
         * bind below.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LiveCollectItemView itemView;
            if (convertView != null) {
                itemView = (LiveCollectItemView) convertView;
            } else {
                itemView = new LiveCollectItemView(getActivity());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        UITools.XH(218), UITools.XH(104));
                itemView.setLayoutParams(params);
                itemView.delView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentItem = (CollectListItem) v.getTag();
                        popupDialog(position);
                    }
                });

                itemView.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!showDel) {
                            FilmItem fItem = (FilmItem) v.getTag();
                            if (fItem != null) {
                                // A second tap within the double-click window shows a toast
                                // instead of opening a screen.
                                if (CommonUtils.isFastDoubleClick()) {
                                    CustomToast.show(getActivity(), getActivity().getText(R.string.toast_tip));
                                } else {
                                    // Channel mode "2" opens BroadcastDetailActivity and every
                                    // other value opens LiveDetailActivity; both receive the
                                    // FilmItem under "film_item".
                                    if(fItem.channel_mode_value.equals("2")) {
                                        Intent intent = new Intent(getActivity(), BroadcastDetailActivity.class);
                                        intent.putExtra("film_item", fItem);
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(getActivity(), LiveDetailActivity.class);
                                        intent.putExtra("film_item", fItem);
                                        startActivity(intent);
                                    }

                                }
                            }
                        }
                    }
                });
            }
            CollectListItem item = itemArrayList.get(position);

            itemView.delView.setTag(item);
            itemView.imageView.setTag(covertToFilm(item));

            itemView.updateUI(item);
            // Shows or hides this item's delete control according to the current mode.
            itemView.scale(showDel);

            return itemView;
        }

        /**
         * Removes the item locally and sends the server request, then clears the grid and shows
         * the spinner. After 1000 ms refreshData refetches, so the grid is rebuilt from the
         * server's list rather than by dropping a single row.
         */
        private void delItems(final int position) {
            UserCPLLogic.getInstance().delectCollect(currentItem.id);
            GlobalApiTask.getInstance().N3AA7_DelCollect(mHandler, 10, currentItem.id);

            itemArrayList.clear();
            notifyDataSetChanged();
            startLoading();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 1000);

        }

        /**
         * After the base refresh, rebuilds existedIndex from the current items so the letter list
         * matches the grid. It relies on every chinesePinyin being non-empty, which refreshItem
         * ensures with its "#" fallback.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            existedIndex.clear();
            for (CollectListItem item : itemArrayList) {
                if (!existedIndex.contains(item.chinesePinyin.substring(0, 1))) {
                    existedIndex.add(item.chinesePinyin.substring(0, 1));
                }
            }
            if (itemArrayList.size() == 0) {
                alphaList.setVisibility(View.GONE);
            } else {
                alphaList.setVisibility(View.VISIBLE);
            }
            Collections.sort(existedIndex, new AlphaComparator());
            if (alphaListAdapter != null) {
                alphaListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * index holds every possible section letter; existedIndex holds only the letters present in
     * the current data and backs the side letter list.
     */
    List<String> index = new ArrayList<String>();
    List<String> existedIndex = new ArrayList<String>();
}
