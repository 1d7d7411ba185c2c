/*
 * Draws a 102×103 ViewPagerView inside a 104×105 centred container on the sort background, and
 * leaves image loading to ViewPagerView.setUrl. A click opens a VodListFragment in the tab content
 * with the stored page item as "pageItem", and does nothing while no item is stored. The context
 * must be a FragmentActivity for the fragment swap.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.fragment.BaseFragment;
import com.dalnorix.gxtv.fragment.VodListFragment;
import com.dalnorix.utils.UITools;

public class ChuPingFangItemView extends LinearLayout {

    private Context mContext;
    private LinearLayout linearLayout;
    private ViewPagerView icon_bt;
    private N3A3_PageItem n3A3_pageItem;

    public ChuPingFangItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public ChuPingFangItemView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initViews() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.sort_bj);
        linearLayout = new LinearLayout(mContext);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layout_lp = new LinearLayout.LayoutParams(
                UITools.XH(104), UITools.XH(105));
        addView(linearLayout, layout_lp);
        LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(
                UITools.XH(102), UITools.XH(103));
        icon_bt = new ViewPagerView(mContext);
        icon_bt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (n3A3_pageItem != null) {
                    VodListFragment newFragment = new VodListFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("pageItem", n3A3_pageItem);
                    newFragment.setArguments(b);
                    BaseFragment.replaceFragment(((FragmentActivity) mContext).getSupportFragmentManager(), android.R.id.tabcontent, newFragment);
                }
            }
        });
        linearLayout.addView(icon_bt, img_lp);
    }

    public void updateUI(N3A3_PageItem pageItem) {
        // The item is stored even when it is null, which turns off clicks. A null or empty URL
        // leaves the current image in place.
        n3A3_pageItem = pageItem;
        if (pageItem != null && !TextUtils.isEmpty(pageItem.url_img)) {
            icon_bt.setUrl(pageItem.url_img);
        }
    }
}
