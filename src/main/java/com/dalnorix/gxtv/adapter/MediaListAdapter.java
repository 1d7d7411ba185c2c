package com.dalnorix.gxtv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dalnorix.gxtv.widget.MediaListView;

/**
 * This would show how to extend BaseAdapter to make a ListView
 * with a Pinned Header.
 */
public abstract class MediaListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {


    /**
     * When true, list position 0 is not a data row, so every position is shifted down by one
     * before the checks below.
     */
    private boolean isGone = false;

    public boolean getIsFirstOneGone(){
        return isGone;
    }
    public void setIsFirstOneGone(boolean isGone){
        this.isGone = isGone;
    }
    /**
     * These are the only values getPinnedHeaderState returns.
     */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;



    /**
     * Computes the desired state of the pinned header for the given
     * position of the first visible list item. Allowed return values are
     * PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE or PINNED_HEADER_PUSHED_UP.
     */
    public int getPinnedHeaderState(int position) {
        int state;
        if (isGone) {
            // With the first row gone, row 1 maps to index 0 and row 0 falls below zero, which
            // returns PINNED_HEADER_GONE.
            position--;
            if (position < 0 ||getCount() == 0)
                return PINNED_HEADER_GONE;
        }else{
            if(position < 0 ||getCount() == 0 )
                return PINNED_HEADER_GONE;
        }

        state = PINNED_HEADER_VISIBLE;
        int nextSectionPosition = position + 1;
        if (nextSectionPosition != -1
                && position == (nextSectionPosition - 1)) {
            state = PINNED_HEADER_PUSHED_UP;
        }
        return state;
    }

    /**
     * Configures the pinned header view to match the first visible list item.
     *
     * @param header pinned header view.
     * @param position position of the first visible list item.
     */
    public abstract void configurePinnedHeader(View header, int position);

    /**
     * Only a MediaListView host gets its header reconfigured, using the first visible position on
     * every scroll callback.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof MediaListView) {
            ((MediaListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    /**
     * This is final, so subclasses supply rows through getAmazingView. Every row, recycled or new,
     * then passes through bindSectionHeader, so stale headers are rebound.
     */
    public final View getView(final int position, final View dealView, final ViewGroup dealParent) {
        View res =  getAmazingView(position,dealView,dealParent);
        bindSectionHeader(res,position);
        return res;
    }

    /**
     * Configures the section header views to match the given list item position.
     * 
     * @param view section header view.
     * @param position position of the list item.
     */
    protected abstract void bindSectionHeader(View view, final int position);
    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);
}
