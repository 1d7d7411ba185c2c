/*
 * Horizontal row of day labels built from yyyyMMdd strings, with exactly one day highlighted as
 * selected. updataUI clears the row, chooses sizes and colours by style, then creates one
 * DateTextView per string and selects the last one, labelled as today. Every selection goes
 * through mClickListener: setSelectedDay, selectTargetDate, a user click and the initial pick all
 * call it. It recolours the old and new label through setSelecteDay and then reports the index and
 * Date to the OnDateClickListener. The selected view and its position stay in selectDateTextView
 * and selection for getCurrentDay and getSelected.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.utils.UITools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateWidget extends LinearLayout {
    public interface OnDateClickListener {
        public void click(int which, Date date);
    }

    private static final String TAG = DateWidget.class.getSimpleName();
    private String[] dates;
    private Context mContext;
    /**
     * RES_DEF and RES_CHECK index the two-slot colors and backgrouds arrays, giving the normal and
     * selected appearance.
     */
    private final int RES_DEF = 0;
    private final int RES_CHECK = 1;
    private int[] colors = new int[2];
    private int[] backgrouds = new int[2];
    DateTextView selectDateTextView;
    private int selection;
    private OnDateClickListener dateClick;
    LayoutParams itemLayoutParams;

    public DateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public DateWidget(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    private void initViews() {
        setGravity(Gravity.CENTER_VERTICAL);
    }

    // style 1 or 2 selects the item layout and text colours; the last date is shown as today and selected
    public void updataUI(int sytle, String... dates) {
        // Clears the previous labels, but selectDateTextView keeps pointing at the old view until
        // the new last day is selected.
        removeAllViews();

        this.dates = dates;

        // Must run before refreshByDate, because each DateTextView reads colors when it is
        // constructed and addView uses itemLayoutParams. A style other than 1 or 2 keeps whatever
        // the previous call set.
        refreshResByStyle(sytle);

        refreshByDate();
    }

    public void setSelectedDay(String day) {
        // Expects a 14-digit yyyyMMddhhmmss string; only the calendar day matters for the match
        // below.
        Date param = String2Date(day);
        if (param == null) {
            Logger.d(TAG, "setSelectedDay fail param exception params-day:" + day);
        } else if (mClickListener == null) {
            Logger.d(TAG, "setSelectedDay fail mClickListener is null");
        } else {
            // Clicks the first child on the same day, through the shared listener so the callback
            // fires. With no match, nothing changes.
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v instanceof DateTextView) {
                    Date date = ((DateTextView) v).getTime();
                    if (isSameDay(date, param)) {
                        mClickListener.onClick(v);
                        break;
                    } else {
                        continue;
                    }
                } else {
                    Logger.d(TAG, "setSelectedDay childView instanceof DateTextView=false");
                }
            }
        }
    }

    private boolean isSameDay(Date day1, Date day2) {
        boolean rs = false;
        if (day1 != null && day2 != null) {
            // Formatting both dates to yyyy-MM-dd in the default time zone drops the time of day,
            // so two instants on the same calendar day compare equal.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String ds1 = sdf.format(day1);
            String ds2 = sdf.format(day2);
            if (ds1.equals(ds2)) {
                rs = true;
            }
        } else {
            Logger.e(TAG, "isSameDay param Exception day1:" + day1 + ",day2:" + day2);
        }
        return rs;
    }

    private Date String2Date(String yyyyMMddhhmmss) {
        Date date = null;
        if (TextUtils.isEmpty(yyyyMMddhhmmss)) {
            Logger.e(TAG, "String2Date params is empty");
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
                date = sdf.parse(yyyyMMddhhmmss);
            } catch (ParseException e) {
                Logger.e(TAG, "date parse Exception dataString=" + yyyyMMddhhmmss);
            }
        }
        return date;
    }

    private void refreshResByStyle(int style) {
        if (style == 2) {
            // Style 2 sizes each label to its text, with 15 scaled units of margin on each side.
            // Style 1 gives every label a fixed scaled width of 65.
            itemLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemLayoutParams.rightMargin = UITools.XH(15);
            itemLayoutParams.leftMargin = UITools.XH(15);
            colors[RES_DEF] = 0xff2e2e2e;
            colors[RES_CHECK] = 0xff2bb6fb;
        } else if (style == 1) {
            itemLayoutParams = new LayoutParams(UITools.XW(65), LayoutParams.WRAP_CONTENT);
            colors[RES_DEF] = 0xffffffff;
            colors[RES_CHECK] = 0xff29c4ff;
        }

    }

    private void refreshByDate() {
        DateTextView currentDay = null;
        // Each string becomes one label. Its index equals its position in dates, and its text is
        // the MM.dd form. With three strings, labels 0, 1 and 2 are added and label 2 is the one
        // relabelled below.
        for (int i = 0; i < dates.length; i++) {
            DateTextView dayText = new DateTextView(mContext);
            dayText.setIndex(i);
            dayText.setText(userFormate(dates[i]));
            dayText.setTime(dateFormate(dates[i]));
            dayText.setOnClickListener(mClickListener);
            addView(dayText, itemLayoutParams);
            currentDay = dayText;
        }

        // currentDay is null only when dates is empty. In that case nothing is selected and no
        // callback fires.
        if (mClickListener != null && currentDay != null) {
            currentDay.setText("今天");
            currentDay.setId(273);
            // Selects the newest day and notifies the OnDateClickListener during updataUI, so the
            // listener must be registered beforehand to receive the initial day.
            mClickListener.onClick(currentDay);
        }
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof DateTextView) {
                // setSelecteDay runs first, so selectDateTextView is already the clicked view when
                // the callback reads it.
                setSelecteDay(v);

                if (dateClick != null) {
                    dateClick.click(selectDateTextView.getIndex(), selectDateTextView.getTime());
                }

            }

        }
    };


    private Date dateFormate(String arcTime) {
        SimpleDateFormat formatSrc = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            // A string that does not parse as yyyyMMdd prints a stack trace and yields null. The
            // label then has a null time and, through userFormate, null text.
            date = formatSrc.parse(arcTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private String userFormate(String arcTime) {
        SimpleDateFormat formatDsc = new SimpleDateFormat("MM.dd");
        Date d = dateFormate(arcTime);
        if (d != null) {
            return formatDsc.format(d);
        }
        return null;
    }

    private class DateTextView extends TextView {
        private int index;
        private Date timeData;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public Date getTime() {
            return timeData;
        }

        public void setTime(Date timeDate) {
            this.timeData = timeDate;
        }


        public DateTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public DateTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Only this constructor applies the default gravity, colour, background and text size.
         * These are the only constructor refreshByDate uses.
         */
        public DateTextView(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            setGravity(Gravity.CENTER);//居中显示文字
            setTextColor(colors[RES_DEF]);
            setBackgroundResource(backgrouds[RES_DEF]);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(20));
        }

        public boolean compare(Date target_date) {
            boolean rs = false;
            if (target_date != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                try {
                    // Compares whole days as yyyyMMdd integers. A null timeData makes format
                    // throw, which the catch turns into false.
                    int target = Integer.parseInt(format.format(target_date));
                    int date = Integer.parseInt(format.format(timeData));
                    if (date == target) {
                        rs = true;
                    }
                } catch (Exception e) {
                    rs = false;
                }
            }
            return rs;
        }

    }


    private void setSelecteDay(View v) {
        // Restores the previous label to the default look before highlighting the new one, so at
        // most one label appears selected.
        if (selectDateTextView != null) {
            selectDateTextView.setTextColor(colors[RES_DEF]);
            selectDateTextView.setBackgroundResource(backgrouds[RES_DEF]);
        }

        selectDateTextView = (DateTextView) v;
        selectDateTextView.setTextColor(colors[RES_CHECK]);
        selectDateTextView.setBackgroundResource(backgrouds[RES_CHECK]);

        // Records the clicked view's child position for getSelected. Every child comes from
        // refreshByDate, so this matches the view's index.
        for (int i = 0; i < getChildCount(); i++) {
            if (selectDateTextView == getChildAt(i)) {
                selection = i;
                break;
            }
        }
    }

    /**
     * A null date, or one that no label matches, leaves the current selection unchanged.
     */
    public void selectTargetDate(Date target_date) {
        if (target_date != null) {
            int size = getChildCount();
            for (int index = 0; index < size; index++) {
                View child = getChildAt(index);
                if (child instanceof DateTextView) {
                    DateTextView dateTextView = (DateTextView) child;
                    if (dateTextView.compare(target_date)) {
                        mClickListener.onClick(dateTextView);
                        return;
                    }
                }
            }
            // 未找到匹配的日期选项
        }
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        dateClick = listener;
    }

    /**
     * Needs a selected day. selectDateTextView stays null until a non-empty updataUI or a click
     * has selected one.
     */
    public String getCurrentDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String day = format.format(selectDateTextView.getTime());
        return day;
    }

    public int getSelected() {
        return selection;
    }
}
