/*
 * Shows a program schedule: a strip of date tabs in a horizontal scroll, with a list of the
 * programs for the selected day below it. Schedule data either comes in through setData/updateBill
 * or is requested through GlobalApiTask, whose reply arrives on mHandler as MSG_GET_BILL and is
 * passed on to updateBill. The list view is only built by refreshByStyle, which runs from
 * setData(videoId, title, style), so the style must be set before the list can show anything.
 * mSelectDateStr is shared by the adapter, the click listener and the setters: it holds a day plus
 * a begin time, and the row whose day plus begin time equals it is drawn as selected.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.PlayBillItem;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetPlayBillParams;
import com.dalnorix.core.service.SysTimeManager;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 节目单的父类
 * 该控件的显示样式分为两种：
 * STYLE_PLAYER - 播放节目单，点击播放（上中下）
 * STYLE_DESC-节目单，点击图片播放点播
 */
public class BillWidget extends LinearLayout {
    public static final String TAG = "BillWidget";
    /**
     * 该控件的显示样式分为两种：
     * STYLE_PLAYER - 播放节目单，点击播放（播放频道）
     * STYLE_DESC-节目单，点击图片播放点播（番组开播表）
     */
    public static final int STYLE_PLAYER = 1;
    public static final int STYLE_DESC = 2;
    /**
     * 当前页面风格，请在set数据前调用
     */
    private int curStyle = BillWidget.STYLE_DESC;
    /**
     * What code of the schedule reply that GlobalApiTask posts back to mHandler.
     */
    private static final int MSG_GET_BILL = 1;

    /**
     * Created in initViews and attached to the list in refreshByStyle; updateBill, the date
     * listener and the selection setters all refresh the list through this one adapter.
     */
    public BillListAdapter billListAdapter;
    private DateWidget dateWidget;
    private Context mContext;
    private TextView txtName;
    public static String currentFilmName;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view. It receives the schedule replies and runs the post-layout scroll in
     * updateBill.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //获取节目单
                case MSG_GET_BILL:
                    updataBill(msg);
                    break;
                default:
                    break;
            }
        }
    };
    private HorizontalScrollView hScroll;
    private String videoId;
    private AbsListView absListView = null;
    private OnBillItemClickListener mOnBillItemClickListener = null;

    public static interface OnBillItemClickListener {
        /**
         * tstv_len is the program's timeLen when the program has already ended by server time, and
         * 0 when it has not; see mItemClickListener.
         */
        public void click(String billName, String day, String beginTime, int tstv_len, int can_play);
    }

    /**
     * A tap on a date tab points the adapter at that day's index and date, then reloads the list.
     */
    private DateWidget.OnDateClickListener mDateClickListener = new DateWidget.OnDateClickListener() {
        @Override
        public void click(int index, Date d) {
            billListAdapter.updataAdapter(index, d);
        }
    };

    public BillWidget(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public BillWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    /**
     * 初期化的Views
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated into this vertical container, and refreshByStyle appends the list
        // view after it.
        LayoutInflater.from(mContext).inflate(R.layout.widget_bill, this);
        txtName = (TextView) findViewById(R.id.bill_title);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(18));
        hScroll = (HorizontalScrollView) findViewById(R.id.bill_scroll);
        dateWidget = (DateWidget) findViewById(R.id.bill_navi_date);
        // Only the adapter is created here; refreshByStyle creates the list view that shows it.
        billListAdapter = new BillListAdapter();
    }

    /**
     * 更新节目单
     *
     * @param bill 节目单数据
     */
    public void updateBill(ArrayList<PlayBillStruct> bill) {
        // An empty list is logged and ignored, so the previous days and programs stay on screen.
        if (bill.size() == 0) {
            Logger.e(TAG, "updataBill 收到消息 - 节目单列表无数据!");
            return;
        }

        // Day strings are kept in bill order, so date tab i matches bill.get(i), which is the
        // element the adapter reads through mIndex.
        String[] bill_day = new String[bill.size()];
        for (int i = 0; i < bill_day.length; i++) {
            bill_day[i] = bill.get(i).day;
        }

        // 更新UI
        billListAdapter.setBillStruct(bill);
        Logger.i(TAG, "3---> updateBill bill  :" + bill);
        billListAdapter.notifyDataSetChanged();//更新下载完成的UI数据
        dateWidget.setOnDateClickListener(mDateClickListener);//设置日期监听器
        dateWidget.updataUI(curStyle, bill_day);//更新日期UI

        // The date tabs were just rebuilt, so the saved selection is applied to them again.
        refreshDateUI();

        // 滑动到选中日期的位置
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that it runs after layout, when the tab strip has a measured width.
                // The scroll offset is the selected index times the average tab width: with 7 tabs
                // in 700 px and tab 3 selected, it scrolls to x = 300.
                int s = dateWidget.getSelected();
                int w = dateWidget.getWidth() / dateWidget.getChildCount();
                int current = s * w;
                hScroll.smoothScrollTo(current, 0);
            }
        });
    }

    /**
     * 更新数据
     *
     * @param msg 消息
     */
    private void updataBill(Message msg) {
        // A reply with no object means the request returned no schedule.
        if (msg.obj == null) {
            Logger.e(TAG, "updataBill 返回节目单数据为NULL！");
            return;
        }

        // The cast assumes the request task posts an ArrayList of PlayBillStruct as the message
        // object.
        @SuppressWarnings("unchecked")
        ArrayList<PlayBillStruct> bill = (ArrayList<PlayBillStruct>) msg.obj;
        updateBill(bill);
    }

    public void resetLive() {
        // Formats the current device time as yyyyMMddHHmmss, then selects the day that matches it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        mSelectDateStr = sdf.format(new Date());
        dateWidget.setSelectedDay(mSelectDateStr);
    }

    /**
     * 设置数据
     *
     * @param filmItem 影片数据
     * @param style 节目单的样式
     * @param bill 节目单
     */
    public void setData(FilmItem filmItem, int style, ArrayList<PlayBillStruct> bill) {

        Logger.i(TAG, "5--->BillWidget setData : " + bill);
        // A null item or a null schedule returns before any state changes.
        if (filmItem == null || bill == null) {
            return;
        }

        // Preselects a row only when both the day and the begin time are present. It concatenates
        // them in the same day-then-time shape that the adapter compares against.
        if (!TextUtils.isEmpty(filmItem.nns_day) && !TextUtils.isEmpty(filmItem.begin_time)) {
            mSelectDateStr = filmItem.nns_day + filmItem.begin_time;
        }

        Logger.i(TAG, "2--->BillWidget setData : " + bill);
        // videoId is stored before the overload is called. The overload then sees the same id, so
        // it only refreshes the date selection and sends no network request for the schedule it
        // was just given.
        this.videoId = filmItem.video_id;
        updateBill(bill);//更新节目单
        setData(filmItem.video_id, filmItem.film_name, style);//更新节目标题
    }

    public void refreshDateUI() {
        if (!TextUtils.isEmpty(mSelectDateStr) && dateWidget != null) {
            dateWidget.setSelectedDay(mSelectDateStr);
        }
    }

    /**
     * 设置节目单要显示的内容：节目ID
     *
     * @param videoId
     * @param title
     * @param style
     */
    public void setData(String videoId, String title, int style) {
        Logger.i(TAG, "BillWidget.setData 设置数据 videoId:" + videoId + ", 控件是否改变：" + this.hashCode() + ", 样式：" + style);
        // The style is stored and the list is built before the same-video early return, so a style
        // change takes effect even when the video does not change.
        this.curStyle = style;
        refreshByStyle();
        txtName.setText("节目单：" + title);

        //如果设置的是相同的设置，不需刷新
        if (this.videoId != null && this.videoId.equals(videoId)) {
            refreshDateUI();
            Logger.d(TAG, "setData 设置的数据相同，不需要重构界面");
            return;
        }

        //记住当前播放剧集的videoId
        this.videoId = videoId;

        // 节目变化时请求数据
        if (billListAdapter != null) {
            // The request is sent only once the adapter exists. This call returns before the data
            // arrives.
            GetPlayBillParams params = new GetPlayBillParams(BillWidget.this.videoId, 6, 0);
            // The reply is delivered later on mHandler with MSG_GET_BILL, which leads through
            // updataBill to updateBill.
            GlobalApiTask.getInstance().N3AA8_GetPlayBill(mHandler, MSG_GET_BILL, params);
        }
    }

    /**
     * 以播放器的数据显示
     *
     * @param params
     * @param style
     */
    public void setData(PlayerIntentParams params, int style) {
        // The selection is set before the call below, so it still applies if the same-video branch
        // returns early.
        mSelectDateStr = params.nns_day + params.nns_beginTime;
        Logger.d(TAG, "setData 设置初始数据：mSelectDateStr：" + mSelectDateStr);
        setData(params.video_id, params.video_title, style);
    }

    /**
     * 根据style改变样式
     */
    private void refreshByStyle() {
        // Both styles hide the title and set the date strip height to 35. The list is created only
        // once, while absListView is null, so a later style change keeps the first list. Only
        // STYLE_DESC adds a 2-px grey line above it.
        if (curStyle == BillWidget.STYLE_DESC) {//番组开播表
            txtName.setVisibility(View.GONE);
            dateWidget.getLayoutParams().height = UITools.XH(35);

            if (absListView == null) {
                ImageView line = new ImageView(mContext);
                line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UITools.XH(2)));
                line.setBackgroundColor(0xFFB9B9B9);
                addView(line);

                ListView billList = new ListView(mContext);
                billList.setCacheColorHint(0);
                billList.setDivider(null);
                billList.setVerticalScrollBarEnabled(false);
                billList.setSelector(android.R.color.transparent);
                absListView = billList;
                addView(absListView);
                absListView.setAdapter(billListAdapter);
                absListView.setOnItemClickListener(mItemClickListener);
            }
            billListAdapter.notifyDataSetChanged();
        } else if (curStyle == BillWidget.STYLE_PLAYER) {//播放器
            txtName.setVisibility(View.GONE);//隐藏标题
            dateWidget.getLayoutParams().height = UITools.XH(35);
            if (absListView == null) {
                ListView playerList = new ListView(mContext);
                playerList.setBackgroundResource(R.drawable.player_content_top_line);
                playerList.setDivider(null);
                playerList.setVerticalScrollBarEnabled(false);
                playerList.setCacheColorHint(0);
                playerList.setSelector(android.R.color.transparent);
                absListView = playerList;
                // The player list is added with MATCH_PARENT (-1) as both its width and its
                // height.
                addView(absListView, -1, -1);
                absListView.setAdapter(billListAdapter);
                absListView.setOnItemClickListener(mItemClickListener);
            }
            billListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds a yyyyMMdd day followed by a begin time, or a full yyyyMMddHHmmss string from
     * resetLive. An empty string matches no row.
     */
    public String mSelectDateStr = "";

    /**
     * Lists the programs of the day at index mIndex within the current schedule.
     */
    public class BillListAdapter extends BaseAdapter {

        private List<PlayBillStruct> billStruct;
        /**
         * mIndex starts at 0. lDate stays null until updataAdapter gives it a date.
         */
        private int mIndex;
        private Date lDate;

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                UITools.XH(34));

        /**
         * Turns lDate into the day part of each row's match key in getView.
         */
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMdd");

        public void setBillStruct(ArrayList<PlayBillStruct> bill) {
            this.billStruct = bill;
        }

        public List<PlayBillStruct> getBillStruct() {
            return billStruct;
        }

        /**
         * Called by the date tab listener, and rebuilds the rows for the chosen day.
         */
        public void updataAdapter(int index, Date date) {
            this.mIndex = index;
            this.lDate = date;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int count = 0;
            // Returns 0 when there is no schedule, when mIndex is past the last day, or when that
            // day has no program list.
            if (billStruct != null && mIndex < billStruct.size() && billStruct.get(mIndex).arrPlayBill != null) {
                count = billStruct.get(mIndex).arrPlayBill.size();
            } else {
                Logger.i(TAG, "getCount == 0");
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            if (billStruct != null && mIndex < billStruct.size() && billStruct.get(mIndex).arrPlayBill != null) {
                return billStruct.get(mIndex).arrPlayBill.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BillItemView billItemView;//控件
            // A recycled row is reused as is; only a new row gets its fixed 34-px height.
            if (convertView == null) {
                billItemView = new BillItemView(mContext);
                billItemView.setLayoutParams(lp);
                convertView = billItemView;
            } else {
                billItemView = (BillItemView) convertView;
            }
            // The selected state is cleared first, because a recycled row may still be marked from
            // an earlier position.
            billItemView.setSelected(false);
            PlayBillItem playBillItem = billStruct.get(mIndex).arrPlayBill.get(position);
            billItemView.setData(curStyle, lDate, playBillItem);

            // The key is lDate formatted as yyyyMMdd followed by the row's begin time, and lDate
            // must already have been set by updataAdapter. If mSelectDateStr equals the key, that
            // row is shown as selected.
            String targetDateStr = simpleDateFormat1.format(lDate) + playBillItem.begin;
            if (mSelectDateStr.equals(targetDateStr)) {
                billItemView.setSelected(true);
            }

            return convertView;
        }
    }

    /**
     * Clears the selection, so no row is highlighted on the next redraw.
     */
    public void setSelectNull() {
        if (null != billListAdapter) {
            mSelectDateStr = "";
            billListAdapter.notifyDataSetChanged();
        }
    }

    public void selectTargetDate(Date target_date) {
        dateWidget.selectTargetDate(target_date);
    }

    /**
     * Expects the same day-plus-begin shape that getView builds, so that a row can match it.
     */
    public void setSelectItem(String select) {
        if (null != billListAdapter) {
            mSelectDateStr = select;
            billListAdapter.notifyDataSetChanged();
            Logger.i(TAG, "setSelectItem notifyDataSetChanged select=" + select);
        }
    }

    public void setOnBillItemClickListener(OnBillItemClickListener l) {
        mOnBillItemClickListener = l;
    }

    public void selectTargetDate(String target_date) {
        // Expects a yyyyMMdd string. If parsing fails, the day falls back to today.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date = format.parse(target_date);
            selectTargetDate(date);
        } catch (Exception e) {
            Logger.e(TAG, "selectTargetDate(); Exception:" + e.getMessage() + ";默认选中'今天'");
            selectTargetDate(new Date());
        }
    }

    public DateWidget getDateWidget(){
        return this.dateWidget;
    }

    /**
     * 节目单单个Item点击事件监听器
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap on a disabled row is logged and ignored.
            if ((view != null) && !view.isEnabled()) {
                Logger.w(TAG, "AdapterView.OnItemClickListener isEnabled = false");
                return;
            }
            Object object = billListAdapter.getItem(position);
            if (object instanceof PlayBillItem) {
                PlayBillItem playBillItem = (PlayBillItem) object;
                // The selection is rebuilt from the date strip's current day plus the program's
                // begin time, and the list is redrawn so the tapped row is highlighted.
                mSelectDateStr = dateWidget.getCurrentDay() + playBillItem.begin;
                Logger.i(TAG, "OnItemClickListener mSelectDateStr=" + mSelectDateStr);
                billListAdapter.notifyDataSetChanged();
                // 回调
                if (mOnBillItemClickListener != null) {
                    int tstvLen = playBillItem.timeLen;
                    // 如果节目尚未播完，就采用实时点播
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
                    try {
                        Date mySelectedDate = simpleDateFormat1.parse(mSelectDateStr);
                        long now_sec = mySelectedDate.getTime();

                        // The start in milliseconds plus timeLen seconds gives the end time. For a
                        // 10:00 start with timeLen 3600, the program ends at 11:00: if server time
                        // is 10:30, tstvLen becomes 0; if it is past 11:00, 3600 is passed on.
                        // When parsing fails, timeLen is passed unchanged.
                        if ((now_sec+playBillItem.timeLen*1000) > SysTimeManager.getCurrentServerTime()) {
                            tstvLen = 0;
                            Logger.i(TAG, "--> AdapterView.OnItemClickListener change TimeLen:" + tstvLen);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mOnBillItemClickListener.click(playBillItem.desc, dateWidget.getCurrentDay(), playBillItem.begin, tstvLen, playBillItem.can_play);
                }
            }
        }
    };
}
