/*
 * Builds a banner carousel: a ViewPager of full-size images, with a bottom strip holding a
 * scrolling name and one radio-button indicator per page. Callers add pages with setInfos, which
 * fills mListViews, arrRB, arrName and pageItems at the same index. They then call
 * updataCheckButton, which sets listIndex, selects the first page and starts a five-second
 * auto-advance through mHandler. The timer and manual swipes both keep currentItem, the checked
 * indicator and the name text in step. Tapping an image acts on the pageItems entry at
 * currentItem, either opening a web page after a login check or launching another app.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ei.app.application.App;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.gxtv.HotActivity;
import com.dalnorix.gxtv.R;
import com.dalnorix.model.Page;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;

public class ActivityPagerWidget extends FrameLayout {

    public interface OnItemClick {
        void click(FilmItem filmItem);
    }

    private ViewPager mViewPager;
    private ArrayList<View> mListViews;
    private ImageView mImageView;
    private Context mContext;
    private RadioButton rb;
    private ArrayList<RadioButton> arrRB;
    private TabsAdapter mTabsAdapter;
    private RadioGroup rb_group;
    private int currentItem;
    private TextView nameText;
    private ArrayList<String> arrName;

    /**
     * Page data at the same index as its image, indicator and name; entries may be null.
     */
    private ArrayList<N3A3_PageItem> pageItems;
    private final int MSG_CHANGE_VIEWPAGER = 1;
    /**
     * Page count used by the modulo steps. It stays 0 until updataCheckButton runs, and clear does
     * not reset it.
     */
    private int listIndex = 0;
    /**
     * Each tick moves the pager one page forward and posts the next tick five seconds later, so
     * the rotation runs as a self-renewing chain. With three pages and page 2 showing, index is (2
     * + 1) % 3 = 0 and currentItem becomes 0, wrapping to the first page. Any exception in the
     * step, such as a zero listIndex in the modulo, skips the re-post, and the chain stops until
     * updataCheckButton or a reattach posts again.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_VIEWPAGER:
                    try {
                        int index = (mViewPager.getCurrentItem() + 1) % listIndex;
                        arrRB.get(index).setChecked(true);
                        currentItem = (currentItem + 1) % mListViews.size();
                        mViewPager.setCurrentItem(currentItem);
                        // An empty name leaves the previous page's name on screen.
                        if (!TextUtils.isEmpty(arrName.get(index))) {
                            nameText.setText(arrName.get(index));
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_VIEWPAGER,
                                5 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }

        ;
    };

    public ActivityPagerWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Writes a height scaled by UITools.XH into the layout params the parent supplied,
        // replacing whatever height they held.
        getLayoutParams().height = UITools.XH(250);
        // The pending tick is removed before posting, so a reattach never runs two chains at once.
        // Before updataCheckButton has run, nothing is posted.
        if (listIndex > 0) {
            mHandler.removeMessages(MSG_CHANGE_VIEWPAGER);
            mHandler.sendEmptyMessageDelayed(MSG_CHANGE_VIEWPAGER, 5 * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the rotation so that no tick runs while the view is detached.
        mHandler.removeMessages(MSG_CHANGE_VIEWPAGER);
        super.onDetachedFromWindow();
    }

    public ActivityPagerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public ActivityPagerWidget(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    /**
     * Every constructor ends here. The adapter is created first because its constructor creates
     * mListViews, which the handler and the adapter both read.
     */
    private void initViews() {
        mTabsAdapter = new TabsAdapter();

        LayoutParams vp_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mViewPager = new ViewPager(mContext);
        mViewPager.setAdapter(mTabsAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        addView(mViewPager, vp_lp);

        // The bottom strip overlays the pager's lower edge, with the name on the left and the
        // indicators aligned right.
        LayoutParams bl_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                UITools.XH(45));
        bl_lp.gravity = Gravity.BOTTOM;
        RelativeLayout bottomLayout = new RelativeLayout(mContext);
        bottomLayout.setBackgroundColor(0x80000000);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomLayout.setPadding(UITools.XH(15), 0, UITools.XH(15), 0);

        RelativeLayout.LayoutParams name_lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        name_lp.addRule(RelativeLayout.CENTER_VERTICAL);

        nameText = new MarqueeTextView(mContext);
        nameText.setTextColor(Color.WHITE);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(21));

        bottomLayout.addView(nameText, name_lp);

        RelativeLayout.LayoutParams in_lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        in_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        in_lp.addRule(RelativeLayout.CENTER_VERTICAL);

        rb_group = new RadioGroup(mContext);
        rb_group.setOrientation(LinearLayout.HORIZONTAL);

        bottomLayout.addView(rb_group, in_lp);
        addView(bottomLayout, bl_lp);

        arrRB = new ArrayList<>();
        arrName = new ArrayList<>();
        pageItems = new ArrayList<>();
    }

    /**
     * Replaces all pages with those of the given Page. updataCheckButton must still be called to
     * refresh the pager and restart the rotation.
     */
    public void setInfos(Page page) {
        clear();
        for (N3A3_PageItem pageItem : page.getN3a3_PageItems()) {
            setInfos(pageItem);
        }
    }

    /**
     * Appends one page. A null item still adds a blank image, an empty name and a null entry, so
     * the four lists stay index-aligned. mImageView and rb hold only the most recently added
     * page's views.
     */
    public void setInfos(final N3A3_PageItem pageItem) {
        mImageView = new ImageView(mContext);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        rb = new IndicatorRadioButton(mContext);

        if (pageItem != null) {
            UITools.displayImage(pageItem.url_img, mImageView, R.drawable.bj_poster);
            arrName.add(pageItem.name);
        } else
            arrName.add("");

        pageItems.add(pageItem);

        // Reads currentItem rather than the captured pageItem, so the tap acts on whichever page
        // is showing. go_std_web needs a logged-in user and opens HotActivity with the item's
        // title and url; start_activity opens the app named by app_pkg; any other action does
        // nothing.
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (pageItems.size() <= currentItem)
                    return;
                N3A3_PageItem item = pageItems.get(currentItem);
                if (item == null)
                    return;

                if ("go_std_web".equals(item.action)) {
                    if (!GlobalLogic.getInstance().isUserLoginedByUserId()) {
                        CustomToast.show(getContext(), "请先登录后,再使用该功能");
                    } else {
                        Intent intent = new Intent(getContext(), HotActivity.class);
                        intent.putExtra("title", item.name);
                        intent.putExtra("url", item.url);
                        getContext().startActivity(intent);
                    }
                } else if ("start_activity".equals(item.action)) {
                    App.getInstance().openApp(item.app_pkg);
                }

            }
        });

        mTabsAdapter.addView(mImageView);
        rb_group.addView(rb);
        arrRB.add(rb);
    }

    /**
     * Empties the views and lists but leaves listIndex, currentItem and the timer as they were.
     */
    private void clear() {
        mTabsAdapter.clearView();
        rb_group.removeAllViews();
        arrName.clear();
        pageItems.clear();
        arrRB.clear();
    }

    /**
     * Must follow setInfos. With one page its indicator is hidden but keeps its space. With no
     * pages nothing is selected, listIndex becomes 0, and the first tick stops the rotation
     * through its caught exception.
     */
    public void updataCheckButton() {
        listIndex = arrRB.size() > 0 ? arrRB.size() : 0;
        if (arrRB.size() == 1) {
            arrRB.get(0).setVisibility(View.INVISIBLE);
        }
        if (arrName.size() > 0) {
            nameText.setText(arrName.get(0));
            arrRB.get(0).setChecked(true);
        }
        // The adapter is notified here, not in setInfos, so the pager picks up all added pages at
        // once.
        mTabsAdapter.notifyDataSetChanged();
        mHandler.removeMessages(MSG_CHANGE_VIEWPAGER);
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_VIEWPAGER, 5 * 1000);

    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Both swipes and timer moves arrive here, so currentItem follows the visible page and
            // the next tick starts from it. The modulo with listIndex maps the position to its
            // indicator; if listIndex is 0 the exception is caught and the indicator is left as it
            // was.
            currentItem = position;
            try {
                int index = currentItem % listIndex;
                arrRB.get(index).setChecked(true);
                ;
                if (!TextUtils.isEmpty(arrName.get(index))) {
                    nameText.setText(arrName.get(index));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private class TabsAdapter extends PagerAdapter {
        /**
         * Creates the outer mListViews, which getCount and the handler read.
         */
        public TabsAdapter() {
            mListViews = new ArrayList<View>();
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        public void addView(View view) {
            mListViews.add(view);
        }

        public void clearView() {
            if (mListViews != null)
                mListViews.clear();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0.equals(arg1);
        }

        @Override
        public Object instantiateItem(View container, int position) {

            if (mListViews != null && mListViews.size() > 0) {
                ((ViewPager) container).addView(mListViews.get(position));
            } else {
                return null;
            }
            return mListViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * A ViewPager that asks its parent not to intercept any touch it receives, so an enclosing
     * scrolling view cannot take over its swipes.
     */
    public class MyViewPager extends ViewPager {

        public MyViewPager(Context context) {
            super(context);
        }

        public MyViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(ev);
        }
    }
}
