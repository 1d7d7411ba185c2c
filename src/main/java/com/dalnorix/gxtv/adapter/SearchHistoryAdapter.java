/*
 * Shows up to six search-history entries as text rows, newest first, by reading the caller's list
 * from its end. The adapter holds the caller's list reference, so clearItems empties that same
 * list and then asks the attached view to redraw.
 */
package com.dalnorix.gxtv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnorix.core.domain.HotWordItem;
import com.dalnorix.gxtv.widget.SearchItem;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private int currtposition;

    private ArrayList<HotWordItem> searchhistoryList = new ArrayList<HotWordItem>();

    public SearchHistoryAdapter(Context context,ArrayList<HotWordItem> searchhistoryList) {
        this.mContext = context;
        this.searchhistoryList = searchhistoryList;
    }
    public void clearItems(){
        searchhistoryList.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Caps the row count at 6; a null list reports 0.
        return searchhistoryList == null ? 0: (searchhistoryList.size() < 6 ? searchhistoryList.size():6);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView searchItem;
        if(convertView == null){
            searchItem =  new SearchItem(mContext);
            // Only newly created views get black text; recycled ones keep the colour they already
            // have.
            searchItem.setTextColor(Color.BLACK);
        }else
        {
            searchItem = (TextView)convertView;
        }
        try {
            // newest entries first
            currtposition = searchhistoryList.size() -(position + 1) ;
            searchItem.setText(" "+searchhistoryList.get(currtposition).name);
        }catch (Exception e) {
            e.printStackTrace();
        }
        searchItem.setEllipsize(TextUtils.TruncateAt.END);

        return searchItem;
    }
}
