package com.dalnorix.gxtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.gxtv.widget.LiveItemView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * Sticky-header grid of channels grouped by the first letter of their pinyin. The items must
 * already be sorted by that letter, so each letter forms one run under one header (header_item,
 * its android.R.id.text1 shows the letter). The channel cells are LiveItemViews (live_item_view).
 * Subclasses holding other items than FilmItem override getPinyin and getView.
 */
public class AlphabetIndexAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    protected Context mContext;

    protected List<T> itemArrayList;

    private int mHeaderResId = 0;

    public AlphabetIndexAdapter(Context context, List<T> items, int headerResId, int itemResId) {
        mContext = context;
        itemArrayList = items;
        mHeaderResId = headerResId;
    }

    /**
     * Upper-case pinyin of the item, its first character being the section letter ("#" for
     * anything outside A-Z).
     */
    protected CharSequence getPinyin(T item) {
        return ((FilmItem) item).chinesePinyin;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(mHeaderResId, parent, false);
            holder.textView = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //set header text as first char in name
        T item = getItem(position);
        holder.textView.setText(getPinyin(item).subSequence(0, 1));

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        //return the first character of the name as ID because this is what headers are based upon
        T item = getItem(position);
        CharSequence value = getPinyin(item);
        if (value.length() < 1) {
            return 0;
        }
        // The header id is the character code of the first letter, so every item sharing a
        // letter falls under one header. This relies on the list being sorted by that letter.
        return value.subSequence(0, 1).charAt(0);
    }

    @Override
    public int getCount() {
        return itemArrayList.size();
    }

    @Override
    public T getItem(int position) {
        return itemArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveItemView itemView;
        if (convertView != null) {
            itemView = (LiveItemView) convertView;
        } else {
            itemView = new LiveItemView(mContext);
        }
        itemView.updateUI((FilmItem) getItem(position));
        return itemView;
    }

    /**
     * Returns the first position whose pinyin starts with the given character, or -1 if none
     * does. This is only meaningful once items are sorted by first letter.
     */
    public int getPositionForSection(int index) {
        for (int i = 0; i < this.getCount(); i++) {
            char first = getPinyin(itemArrayList.get(i)).charAt(0);
            if (first == index) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Position in the sticky grid of the header of the section starting at adapter position p:
     * each section before it takes a header row and its items' rows, the last of them filled up
     * with empty cells.
     */
    public int getGridPosition(int p, int numColumns) {
        int gridPosition = 0;
        int i = 0;
        while (i < p) {
            long headerId = getHeaderId(i);
            int count = 0;
            while (i < p && getHeaderId(i) == headerId) {
                i++;
                count++;
            }
            gridPosition += numColumns + (count + numColumns - 1) / numColumns * numColumns;
        }
        return gridPosition;
    }

    private class HeaderViewHolder {
        TextView textView;
    }
}
