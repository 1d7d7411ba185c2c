/*
 * A popup list of multi-screen devices from App's multiscreen helper, with one row highlighted as
 * the selection. On construction it loads the device list and highlights the device whose id
 * matches the saved "device_id" preference, falling back to row 0 when none matches. Tapping a row
 * moves the highlight and passes that device to the listener from
 * setMUltiScreenOnItemClickListener. Selection is tracked by position, not by id, so it refers to
 * the list as loaded at construction.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ei.app.application.App;
import com.tordefen.multiscreen.mid.DeviceInfo;
import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备
 *
 */
public class MultiScreenListWidget extends LinearLayout {

    private ListView list;
    private MultiScreenAdatper adatper;
    private Context mContext;
    private MUltiScreenOnItemClickListener mOnItemClickListener;

    /**
     * Defaults to 0, so the first row is highlighted when no saved device matches.
     */
    private int selectPosition;
    private String checkDeviceId;


    public MultiScreenListWidget(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public MultiScreenListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        setBackgroundResource(R.drawable.resolution_bj);
        LayoutParams listParams = new LayoutParams(UITools.XH(245), UITools.XH(185));
        list = new ListView(mContext);
        list.setVerticalScrollBarEnabled(false);
        list.setCacheColorHint(android.R.color.transparent);
        list.setSelector(android.R.color.transparent);
        list.setDivider(null);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                adatper.notifyDataSetChanged();
                // The listener is called with no null check, so it must be set before the first
                // tap.
                mOnItemClickListener.click(adatper.getItem(position));
            }
        });

        adatper = new MultiScreenAdatper();
        list.setAdapter(adatper);
        addView(list, listParams);

        // Matching uses this list, while the adapter is filled from a second getDevicesList call.
        // The highlight therefore assumes both calls return devices in the same order.
        List<DeviceInfo> devices = App.getInstance().getMultiScreeHelper().getDevicesList();

        findSelectDevices(devices);

        adatper.addDevices(App.getInstance().getMultiScreeHelper().getDevicesList());
    }

    /**
     * 查找上次选中并保存的设备id
     *
     * @param devices
     */
    private void findSelectDevices(List<DeviceInfo> devices) {
        // A null or empty list, or no saved id, leaves selectPosition at 0.
        if (devices==null||devices.size()<=0)return;

        checkDeviceId=App.getPreference("device_id");
        if(TextUtils.isEmpty(checkDeviceId))return;
        for (int i=0;i<devices.size();i++){
            // checkDeviceId is known to be non-empty here, so a device with a null id simply fails
            // to match. The first match wins: if the saved id equals the device at index 2, row 2
            // is highlighted.
            if(checkDeviceId.equals(devices.get(i).getDeviceId())) {
                selectPosition=i;
                // The adapter is still empty at this point, so the highlight appears only once
                // addDevices fills it.
                adatper.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 更改监听事件
     *
     * @param listener
     */
    public void setMUltiScreenOnItemClickListener(
            MUltiScreenOnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 监听接口
     *
     *
     */
    public interface MUltiScreenOnItemClickListener {
        public void click(DeviceInfo deviceInfo);
    }

    /**
     * 适配器
     *
     *
     */
    private class MultiScreenAdatper extends BaseAdapter {
        private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

        public void addDevices(List<DeviceInfo> deviceInfoList) {
            // A null or empty list keeps the previous devices rather than clearing them, and the
            // notify still runs.
            if (deviceInfoList != null && deviceInfoList.size() > 0) {
                devices.clear();
                devices.addAll(deviceInfoList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public DeviceInfo getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceItem deviceItem;
            if (convertView == null) {
                deviceItem = new DeviceItem(mContext);
                convertView = deviceItem;
            } else {
                deviceItem = (DeviceItem) convertView;
            }

            // The highlight is cleared first because a recycled row may still carry the highlight
            // from another position.
            deviceItem.setSelected(false);
            if (selectPosition == position) {
                deviceItem.setSelected(true);
            }

            if (devices.size() > position) {
                deviceItem.setText(devices.get(position).getDeviceName());
            }
            return convertView;
        }
    }

    /**
     * 具体Item
     *
     *
     */
    private class DeviceItem extends TextView {

        public DeviceItem(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(19));
            setTextColor(0xffffffff);
            setBackgroundColor(0);
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            setPadding(0, UITools.XH(10), 0, UITools.XH(10));
        }

        /**
         * Overrides View.setSelected without calling super, so the view's selected state never
         * changes. Only the background changes: blue 0xff1775b5 when selected, transparent
         * otherwise.
         */
        public void setSelected(boolean b) {
            if (b) {
                setBackgroundColor(0xff1775b5);
            } else {
                setBackgroundColor(0);
            }
        }
    }

}
