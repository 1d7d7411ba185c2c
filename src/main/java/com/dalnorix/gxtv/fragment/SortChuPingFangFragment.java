/*
 * Shows a grid with one ChuPingFangItemView per N3A3_PageItem from the list handed to newInstance.
 * The list travels in the fragment arguments, onCreate reads it back, and onCreateView gives it to
 * a fresh SortGridAdapter. The cells have no click handling.
 */
package com.dalnorix.gxtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.ChuPingFangItemView;

import java.util.ArrayList;

public class SortChuPingFangFragment extends Fragment {

    private View view;
    private GridView sortGridView;
    private ArrayList<N3A3_PageItem> pageItems;
    private SortGridAdapter gridAdapter;

    /**
     * The items are stored in the arguments under "Items", which the framework keeps when it
     * recreates the fragment.
     */
    public static SortChuPingFangFragment newInstance(ArrayList<N3A3_PageItem> items) {
        SortChuPingFangFragment cpfFragment = new SortChuPingFangFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Items", items);
        cpfFragment.setArguments(bundle);

        return cpfFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A fragment made with the plain constructor has no arguments. pageItems then stays null,
        // and addData shows an empty grid.
        if (bundle != null && bundle.getSerializable("Items") != null) {
            pageItems = (ArrayList<N3A3_PageItem>) bundle.getSerializable("Items");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_sort_chupingfang, container, false);
        sortGridView = (GridView) view.findViewById(R.id.sort_chupingfang_grid);
        gridAdapter = new SortGridAdapter();
        sortGridView.setAdapter(gridAdapter);
        // Called after setAdapter, so notifyDataSetChanged reaches the grid that now uses this
        // adapter.
        gridAdapter.addData(pageItems);
        return view;
    }

    private class SortGridAdapter extends BaseAdapter {

        ArrayList<N3A3_PageItem> pageItems = new ArrayList<N3A3_PageItem>();

        /**
         * A non-empty list is appended, not swapped in, so a second call would double the cells.
         * onCreateView avoids that by building a new adapter each time. Null or empty input clears
         * the grid.
         */
        private void addData(ArrayList<N3A3_PageItem> items) {
            if (items != null && items.size() != 0) {
                this.pageItems.addAll(items);
                notifyDataSetChanged();
            } else {
                pageItems.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return pageItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; getView reads pageItems directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChuPingFangItemView checkItem;
            // A recycled cell is reused and simply redrawn with the item at this position.
            if (convertView != null) {
                checkItem = (ChuPingFangItemView) convertView;
            } else {
                checkItem = new ChuPingFangItemView(getActivity());
            }
            checkItem.updateUI(pageItems.get(position));
            return checkItem;
        }

    }
}
