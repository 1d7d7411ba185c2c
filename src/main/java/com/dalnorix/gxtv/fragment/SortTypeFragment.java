/*
 * Shows category items in a grid sorted by ascending order value. The items are passed through
 * newInstance in the arguments and read back in onCreate. Tapping a cell opens a VodListFragment
 * for that item in place of the activity's android.R.id.tabcontent content.
 */
package com.dalnorix.gxtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.CheckItemWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortTypeFragment extends Fragment {

    private View view;
    private GridView sortGridView;
    private SortGridAdapter gridAdapter;
    private ArrayList<N3A3_PageItem> pageItems;

    /**
     * The items are stored in the arguments under "Items", which the framework keeps when it
     * recreates the fragment.
     */
    public static SortTypeFragment newInstance(ArrayList<N3A3_PageItem> items) {
        SortTypeFragment typeFragment = new SortTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Items", items);
        typeFragment.setArguments(bundle);

        return typeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, as when the plain constructor is used, pageItems stays null and the
        // grid is empty.
        if (bundle != null && bundle.getSerializable("Items") != null) {
            pageItems = (ArrayList<N3A3_PageItem>) bundle.getSerializable("Items");
        }

        if (pageItems != null) {
            // Sorts the list read from the arguments in place. Orders 3, 1, 2 become 1, 2, 3, and
            // Collections.sort is stable, so equal orders keep their received order.
            Collections.sort(pageItems, new Comparator<N3A3_PageItem>() {
                public int compare(N3A3_PageItem lhs, N3A3_PageItem rhs) {
                    // Returns -1, 0 or 1 from comparisons rather than a subtraction, so large
                    // order values cannot overflow the result.
                    return lhs.order > rhs.order ? 1 : (lhs.order < rhs.order ? -1 : 0);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_sort_type, container, false);
        sortGridView = (GridView) view.findViewById(R.id.sort_type_grid);
        gridAdapter = new SortGridAdapter();
        sortGridView.setAdapter(gridAdapter);
        gridAdapter.addData(pageItems);
        sortGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // This adapter's getItem returns the real item, so the cast and the null check
                // apply to the tapped entry.
                N3A3_PageItem pageItem = (N3A3_PageItem) gridAdapter.getItem(position);
                if (pageItem != null) {
                    VodListFragment fragment = new VodListFragment();

                    Bundle b = new Bundle();
                    b.putSerializable("pageItem", pageItem);
                    // VodListFragment receives the item under "pageItem" and the integer 1 under
                    // "from".
                    b.putInt("from", 1);
                    fragment.setArguments(b);

                    // The activity's fragment manager is used, not the child manager, so the whole
                    // tab content is replaced, not just this pager page.
                    BaseFragment.replaceFragment(getActivity().getSupportFragmentManager(), android.R.id.tabcontent, fragment);

                }
            }
        });
        return view;
    }

    private class SortGridAdapter extends BaseAdapter {

        ArrayList<N3A3_PageItem> pageItems = new ArrayList<N3A3_PageItem>();

        /**
         * A non-empty list is appended, not swapped in; onCreateView builds a new adapter each
         * time, so each list is added once. Null or empty input clears the grid.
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
            return pageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckItemWidget checkItem;
            // A recycled cell is reused and simply redrawn with the item at this position.
            if (convertView != null) {
                checkItem = (CheckItemWidget) convertView;
            } else {
                checkItem = new CheckItemWidget(getActivity());
            }
            checkItem.updateUI(pageItems.get(position));
            return checkItem;
        }
    }
}
