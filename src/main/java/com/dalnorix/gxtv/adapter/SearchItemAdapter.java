/*
 * Backs a list of search results drawn as FilmItemView rows. Callers either append pages with
 * addListitems or swap the whole list with setlitstitems, and removeAllitems empties it; each
 * change calls notifyDataSetChanged so the attached view redraws.
 */
package com.dalnorix.gxtv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalnorix.core.domain.SearchListItem;
import com.dalnorix.gxtv.widget.FilmItemView;

import java.util.ArrayList;

public class SearchItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SearchListItem> searchitems =  new ArrayList<SearchListItem>();

    public SearchItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addListitems(ArrayList<SearchListItem> items) {
        // Null or empty input is ignored, so an empty page triggers no redraw.
        if(items == null || items.size() == 0)
        {
            return;
        }
        this.searchitems.addAll(items);
        notifyDataSetChanged();

    }
    public void removeAllitems() {

        searchitems.clear();
        notifyDataSetChanged();

    }
    /**
     * Holds the caller's list itself, not a copy; a null or empty argument leaves the current
     * items in place, so clearing needs removeAllitems.
     */
    public void setlitstitems(ArrayList<SearchListItem> items) {
        if(items == null || items.size() == 0)
        {
            return;
        }
        this.searchitems = items;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return searchitems.size();
    }

    @Override
    public Object getItem(int position) {
        return searchitems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilmItemView searchitem;
        if(convertView == null){
            searchitem =  new FilmItemView(mContext);
        }else
        {
            // A recycled view is cast to FilmItemView and rebound to the new item by
            // updateUIsearch, so rows are not rebuilt while scrolling.
            searchitem = (FilmItemView)convertView;
        }

        searchitem.updateUIsearch(searchitems.get(position));

        return searchitem;
    }
}
