/*
 * Hosts two grids in a ViewPager under the title bar. Page 0 is SortChuPingFangFragment, page 1 is
 * SortTypeFragment, and a title button switches between them. The pages are built in upDateUI from
 * GlobalLogic.getN3A3MetaGroups; upDateMediaList reaches the same code, and error shows a retry
 * panel that reloads. The position field is shared by the button, the pager and the page-change
 * listener, so they stay in step.
 */
package com.dalnorix.gxtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalnorix.core.domain.N3A3_GroupPage;
import com.dalnorix.core.domain.N3A3_MetaDataGroup;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class SortFragment extends BaseFragment {

    private String TAG = SortFragment.class.getSimpleName();

    private ViewPager vPager;
    private SortChuPingFangFragment chuPingFangFragment;
    private SortTypeFragment typeFragment;
    private List<Fragment> fragments;
    private Button toggleButton;
    /**
     * Page index, only ever 0 or 1.
     */
    private int position = 1; // 默认显示按分类列表list

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.view_sort);

        // A button of UITools.XH(168) by UITools.XH(37), centered in the title bar.
        RelativeLayout.LayoutParams toggle_lp = new RelativeLayout.LayoutParams(UITools.XH(168), UITools.XH(37));
        toggle_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        toggleButton = new Button(getActivity());
        // Set before any pager exists, so the button shows the default page's drawable from the
        // start.
        setButtonBg();
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // XOR with 1 flips 1 to 0 and 0 to 1.
                position ^= 1;
                setButtonBg();
                // vPager is null until upDateUI has built the pages; before then a click only
                // changes the button.
                if (vPager != null) {
                    vPager.setCurrentItem(position);
                }
            }
        });

        titleWidget.addView(toggleButton, toggle_lp);
        titleWidget.setMultiScreenGone();
        // isRefreshMediaList is inherited from BaseFragment; the pages themselves are set up in
        // upDateUI.
        isRefreshMediaList();

        return view;
    }

    private void setButtonBg() {
        if (position == 0) {
            toggleButton.setBackgroundResource(R.drawable.sort_left);
        } else {
            toggleButton.setBackgroundResource(R.drawable.sort_right);
        }
    }

    @Override
    protected void upDateUI() {
        // Runs only when groups exist. Otherwise nothing is built and the progress view stays.
        if (GlobalLogic.getInstance().getN3A3MetaGroups() != null
                && GlobalLogic.getInstance().getN3A3MetaGroups().size() > 0) {
            view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);// 隐藏加载按钮

            for (N3A3_MetaDataGroup n3a3MetaDataGroup : GlobalLogic.getInstance().getN3A3MetaGroups()) {
                // Groups are matched by id and only the first page of each is used. If several
                // groups share an id, the last one wins.
                if (n3a3MetaDataGroup.id.equals("phone_index_cp_list")) {
                    ArrayList<N3A3_GroupPage> groupPage = n3a3MetaDataGroup.groupPage;
                    if (groupPage != null && groupPage.size() > 0) {
                        chuPingFangFragment = SortChuPingFangFragment.newInstance(groupPage.get(0).pageItem);
                    }
                }
                if (n3a3MetaDataGroup.id.equals("phone_category_list")) {
                    ArrayList<N3A3_GroupPage> groupPage = n3a3MetaDataGroup.groupPage;
                    if (groupPage != null && groupPage.size() > 0) {
                        typeFragment = SortTypeFragment.newInstance(groupPage.get(0).pageItem);
                    }
                }
            }

            // Missing pages are replaced by fragments with no arguments, which show empty grids.
            // The pager therefore always has two pages, in the order that position 0 and 1 and the
            // button drawables assume.
            fragments = new ArrayList<Fragment>();
            if (chuPingFangFragment == null) {
                chuPingFangFragment = new SortChuPingFangFragment();
            }
            fragments.add(chuPingFangFragment);
            if (typeFragment == null) {
                typeFragment = new SortTypeFragment();
            }
            fragments.add(typeFragment);
            vPager = (ViewPager) view.findViewById(R.id.vPager_sort_fragment_layout);
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            vPager.setAdapter(new SortFragmentPagerAdapter(getChildFragmentManager(), fragments));
            // Opens on the page the button currently shows, 1 by default.
            vPager.setCurrentItem(position);
            vPager.setOnPageChangeListener(new SortFragmentOnPageChangListener());
        }
    }

    @Override
    protected void upDateMediaList() {
        this.upDateUI();
    }

    @Override
    protected void error() {
        // Replaces the spinner with the retry panel. A tap restores the spinner and reloads.
        view.findViewById(R.id.errorLoading).setVisibility(View.VISIBLE);
        view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
        view.findViewById(R.id.errorLoading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.errorLoading).setVisibility(View.GONE);
                view.findViewById(R.id.circularTextProgressbar).setVisibility(View.VISIBLE);
                isRefreshMediaList();
            }
        });
    }

    /**
     * Pages come from a fixed list handed in at construction.
     */
    private class SortFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public SortFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public SortFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    private class SortFragmentOnPageChangListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Swipes update the shared position and the button drawable, so the next click flips from
         * the page on screen.
         */
        @Override
        public void onPageSelected(int position) {
            SortFragment.this.position = position;

            if (position == 0) {
                toggleButton.setBackgroundResource(R.drawable.sort_left);
            } else {
                toggleButton.setBackgroundResource(R.drawable.sort_right);
            }
        }
    }
}
