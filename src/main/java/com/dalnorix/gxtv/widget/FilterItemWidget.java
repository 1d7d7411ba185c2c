/*
 * Vertical block of filter choices: a head option first, followed by item options, wrapped into
 * rows that are measured before layout. Only one option is checked at a time. Every click goes
 * through mOnClickListener, which unchecks the previous selectView and checks the new one. setData
 * fetches labels from GlobalApiTask and mHandler builds the rows when the reply arrives.
 * setChuPingFangData builds rows at once from producer items and can preselect one by cp_id. The
 * selected option's label id or cp id is then read through getLableId and getCpId. Both builders
 * place the single shared headView in the first row, and a view can have only one parent, so only
 * one build should run per instance.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnorix.core.domain.LabelSortItem;
import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetSortLabelItemParams;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;

public class FilterItemWidget extends LinearLayout {

    private Context mContext;
    private FilterTextView headView;
    private FilterTextView selectView;
    /**
     * The request passes this code, and mHandler's switch uses it to recognise the label reply.
     */
    private final int MSG_GET_VIDEO_LABLE = 1;

    public FilterItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public FilterItemWidget(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, UITools.XH(8), 0, UITools.XH(8));

        headView = new FilterTextView(mContext);
        headView.setHead(true);
        // The head option is marked and styled as the default before any data arrives. It shares
        // the selection listener with the item options.
        headView.setDefault();

        headView.setOnClickListener(mOnClickListener);
    }

    /**
     * Returns null while nothing is selected, and otherwise whatever id the selected option holds.
     */
    public String getLableId() {
        return selectView == null ? null : selectView.getLableId();
    }

    public String getCpId() {
        return selectView == null ? null : selectView.getCpId();
    }

    public void setData(String package_id, String category_id, String label_id, String name) {
        // The reply comes back later through mHandler. Meanwhile the head gets its name and is
        // selected immediately, so a selection exists before any rows are built.
        GlobalApiTask.getInstance().N3AG2_GetVideoLabelByType(mHandler, MSG_GET_VIDEO_LABLE,
                new GetSortLabelItemParams(package_id, category_id, label_id, 0, 50));
        headView.setText(name);
        mOnClickListener.onClick(headView);
    }

    public void setChuPingFangData(ArrayList<N3A3_PageItem> chuPingFangPageItems, String cp_id) {
        headView.setText("全部出品方");

        // An empty cp_id selects the head. Otherwise the loop clicks the item whose cp_id matches.
        // If none matches, nothing is selected.
        if (TextUtils.isEmpty(cp_id)) {
            mOnClickListener.onClick(headView);
        }

        int width = UITools.XH(430);
        LinearLayout layout = new LinearLayout(mContext);
        LayoutParams layoutParams = new LayoutParams(UITools.XH(420), LayoutParams.WRAP_CONTENT);
        addView(layout, layoutParams);
        // startX is the running row width, counting a 10-unit gap after each option. Example: a
        // head 100 wide gives 110. Two 150-wide items bring it to 270, then 430, which is not
        // above the 430 limit. A third reaches 590, so it starts a new row, and startX restarts at
        // 160.
        int startX = getChildSize(headView).width + UITools.XH(10);
        layout.addView(headView);
        for (N3A3_PageItem item : chuPingFangPageItems) {
            FilterTextView filterView = new FilterTextView(mContext);
            filterView.setText(item.name);
            filterView.setOnClickListener(mOnClickListener);
            filterView.setCpId(item.cp_id);
            if (!TextUtils.isEmpty(cp_id) && cp_id.equals(item.cp_id)) {
                mOnClickListener.onClick(filterView);
            }

            // The new item's width is added before the check, so an item that would push the row
            // past the limit moves to the next row.
            startX += (getChildSize(filterView).width + UITools.XH(10));

            if (startX > width) {
                layout = new LinearLayout(mContext);
                addView(layout, layoutParams);
                startX = getChildSize(filterView).width + UITools.XH(10);
            }

            layout.addView(filterView);
        }
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof FilterTextView) {
                if (selectView != null) {
                    selectView.setChecked(false);
                }
                selectView = (FilterTextView) v;
                selectView.setChecked(true);
            }
        }
    };

    /**
     * Created without a Looper, the Handler runs messages on the thread that built the widget,
     * which is where these views are changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_VIDEO_LABLE:
                    // A null or empty label list hides the whole widget instead of showing only
                    // the head option.
                    if (msg.obj == null) {
                        FilterItemWidget.this.setVisibility(View.GONE);
                        return;
                    }

                    // The reply object is assumed to be an ArrayList of LabelSortItem. This cast
                    // is unchecked.
                    ArrayList<LabelSortItem> labeItems = (ArrayList<LabelSortItem>) msg.obj;
                    if (labeItems.size() == 0) {
                        FilterItemWidget.this.setVisibility(View.GONE);
                        return;
                    }

                    // Same row-wrapping rule as setChuPingFangData, with options carrying label
                    // ids instead of cp ids.
                    int width = UITools.XH(430);
                    LinearLayout layout = new LinearLayout(mContext);
                    LayoutParams layoutParams = new LayoutParams(UITools.XH(420), LayoutParams.WRAP_CONTENT);
                    addView(layout, layoutParams);
                    int startX = getChildSize(headView).width + UITools.XH(10);
                    layout.addView(headView);
                    for (LabelSortItem item : labeItems) {
                        FilterTextView filterView = new FilterTextView(mContext);
                        filterView.setText(item.name);
                        filterView.setOnClickListener(mOnClickListener);
                        filterView.setLableId(item.id);

                        startX += (getChildSize(filterView).width + UITools.XH(10));

                        if (startX > width) {
                            layout = new LinearLayout(mContext);
                            addView(layout, layoutParams);
                            startX = getChildSize(filterView).width + UITools.XH(10);
                        }

                        layout.addView(filterView);
                    }
                    break;
            }
        }
    };

    private Size getChildSize(View child) {
        // Views that have not been added yet have no params. This gives them WRAP_CONTENT so they
        // can be measured, and the views keep those params when added later.
        LayoutParams p = (LayoutParams) child.getLayoutParams();
        if (p == null) {
            p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(p);
        }
        // With a zero-sized UNSPECIFIED parent spec and WRAP_CONTENT, the child gets an
        // UNSPECIFIED spec and measures to its natural text size.
        int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, p.height);
        int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, p.width);
        child.measure(childWidthSpec, childHeightSpec);
        return new Size(child.getMeasuredWidth(), child.getMeasuredHeight());
    }

    /**
     * Plain holder for a measured width and height in pixels. Only width is read by the
     * row-wrapping code.
     */
    public static class Size {
        int width;
        int height;

        public Size() {
        }

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
