/*
 * Supplies one text row per entry in the given HotWord's hotWordItems list, creating SearchItem
 * views or reusing recycled ones, each showing the word's name after a leading space.
 */
package com.dalnorix.gxtv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnorix.core.domain.HotWord;
import com.dalnorix.gxtv.widget.SearchItem;

public class HotWordListAdapter extends BaseAdapter {

    public Context mContext;
    private HotWord hotwordlist;

    public HotWordListAdapter(Context context,
                              HotWord hotwordlist) {
        this.mContext = context;
        this.hotwordlist = hotwordlist;
    }

    @Override
    public int getCount() {
        // A null HotWord gives an empty list instead of failing.
        return hotwordlist == null ? 0: hotwordlist.hotWordItems.size();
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
        }else
        {
            searchItem = (TextView)convertView;
        }
        // A failed lookup is caught and logged, so a recycled view keeps its previous text instead
        // of the list crashing.
        try {
            searchItem.setText(" "+hotwordlist.hotWordItems.get(position).name);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Long names are cut at the end with an ellipsis instead of wrapping.
        searchItem.setEllipsize(TextUtils.TruncateAt.END);
        return searchItem;
    }
}
