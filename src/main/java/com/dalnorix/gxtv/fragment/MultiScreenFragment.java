/*
 * Shows this device's model and Wi-Fi IP address, a switch that turns multi-screen interaction on
 * or off, and a list of discovered devices from which one is chosen. The switch state and the
 * chosen device id are kept in the app's preferences under "multiscreen_set" and "device_id", so
 * they last across visits. Device lists arrive twice: once from the helper's current list when the
 * view is built, and later through a discovery callback registered on the App instance, which
 * onDestroyView clears. Each list first goes through findSelectDevices, which maps the stored id
 * to a row position, and then replaces the adapter's contents.
 */
package com.dalnorix.gxtv.fragment;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ei.app.application.App;
import com.tordefen.multiscreen.mid.DeviceInfo;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.SwitchButton;
import com.dalnorix.gxtv.widget.TitleWidget;
import com.dalnorix.utils.MultiScreenHelper;

import java.util.ArrayList;
import java.util.List;

public class MultiScreenFragment extends BaseFragment{

    private TextView deviceName;
    private TextView ip;
    private SwitchButton switchBtn;
    private TextView switchText;
    private ListView list;
    /**
     * The highlighted row. It starts at 0, so the first row is highlighted until a stored device
     * id is matched or a row is tapped.
     */
    private int selectPosition;
    private DeviceListAdapter adapter;
    private String checkDeviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState){
        super.onCreateView(inflater, container, saveInstanceState);

        setContentView(R.layout.view_multiscreen);
        view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
        titleWidget.setTitleBackIsShow();
        titleWidget.setOnClickBackListener(new TitleWidget.OnClickBackListener() {
            @Override
            public void back() {
                // Back pops this fragment's entry from the activity's back stack; the activity
                // itself is not finished.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        titleWidget.setTitleText("多屏互动");

        initViews();

        return view;
    }

    private void initViews() {
        deviceName = (TextView) view.findViewById(R.id.multiscreen_device_name);
        deviceName.setText(Build.MODEL);

        switchBtn = (SwitchButton) view.findViewById(R.id.mulitscreen_switch);
        // A missing or empty preference counts as enabled and is written back as "1", so the first
        // visit stores the default.
        String type = App.getPreference("multiscreen_set");
        if (TextUtils.isEmpty(type)){
            App.savePreference("multiscreen_set", "1");
            type = "1";
        }
        switchBtn.setChecked("1".equals(type));
        // The listener is attached only after the initial setChecked, and its body uses list,
        // which is assigned further down in this method.
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    App.savePreference("multiscreen_set", "1");
                    list.setVisibility(View.VISIBLE);
                }else {
                    App.savePreference("multiscreen_set", "0");
                    list.setVisibility(View.GONE);
                }
            }
        });

        ip = (TextView) view.findViewById(R.id.mulitscreen_ip);
        ip.setText(getIp());

        switchText = (TextView) view.findViewById(R.id.mulitscreen_switch_text);

        list = (ListView) view.findViewById(R.id.mulitscreen_list);

        adapter = new DeviceListAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The device id is stored, not the position, so the choice can be found again
                // after the list is rebuilt in a different order. notifyDataSetChanged redraws
                // every row so the highlight moves.
                selectPosition = position;
                App.savePreference("device_id", adapter.getItem(position).getDeviceId());
                adapter.notifyDataSetChanged();
            }
        });
        // Visibility is also set here from the stored value, so the list matches the switch on
        // first display.
        if ("1".equals(type))
            list.setVisibility(View.VISIBLE);
        else
            list.setVisibility(View.GONE);

        // This replaces any callback set earlier on the App instance. onDestroyView resets it to
        // null, so later discovery events no longer reach this adapter.
        App.getInstance().setActionCallback(new MultiScreenHelper.ActionCallback() {
            @Override
            public void onDiscoverNewDevice(List<DeviceInfo> devices) {
                super.onDiscoverNewDevice(devices);
                findSelectDevices(devices);
                adapter.addDevices(devices);
            }
        });
        // Fills the list from devices the helper already knows, before any new discovery event
        // arrives.
        List<DeviceInfo> devices = App.getInstance().getMultiScreeHelper().getDevicesList();
        findSelectDevices(devices);
        adapter.addDevices(App.getInstance().getMultiScreeHelper().getDevicesList());

    }

    /**
     * Sets selectPosition to the index of the first device whose id equals the stored device_id.
     * For example, a stored id found at index 2 highlights the third row. The method returns early
     * and leaves the current selection unchanged when the list is null or empty, when no id is
     * stored, or when no device matches.
     */
    private void findSelectDevices(List<DeviceInfo> devices) {
        if (devices == null || !(devices.size() > 0)) {
            return;
        }
        checkDeviceId = App.getPreference("device_id");
        if (TextUtils.isEmpty(checkDeviceId)){
            return;
        }
        for (int i = 0; i < devices.size(); i++) {
            if (checkDeviceId.equals(devices.get(i).getDeviceId())) {
                selectPosition = i;
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Switches Wi-Fi on if it is off, then formats the address taken from the current connection
     * info.
     */
    private String getIp() {
        WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        if(!wm.isWifiEnabled())
            wm.setWifiEnabled(true);

        WifiInfo wi=wm.getConnectionInfo();
        int ipAdd=wi.getIpAddress();
        String ip=intToIp(ipAdd);
        return ip;
    }

    private String intToIp(int i) {
        return (i & 0xFF ) + "." + ((i >> 8 ) & 0xFF) + "." + ((i >> 16 ) & 0xFF) + "." + (i >> 24 & 0xFF)  ;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so the App no longer holds a callback that refers to this
        // fragment's adapter.
        App.getInstance().setActionCallback(null);
        super.onDestroyView();
    }

    @Override
    protected void upDateUI() {

    }

    @Override
    protected void error() {

    }

    @Override
    protected void upDateMediaList() {

    }

    /**
     * Holds its own copy of the device list. The fragment's selectPosition decides which row gets
     * the checked background.
     */
    private class DeviceListAdapter extends BaseAdapter {
        private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

        /**
         * A null or empty list leaves the current rows in place, so a discovery report with no
         * devices does not empty the list. Otherwise the contents are replaced, not merged. It
         * notifies in both cases.
         */
        public void addDevices(List<DeviceInfo> deviceInfoList){
            if(deviceInfoList != null && deviceInfoList.size() > 0){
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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no view is recycled. A recycled row brings its
            // ViewHolder in its tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.discover_device_item, null);
                holder.deviceImg = (ImageView)convertView.findViewById(R.id.device_img);
                holder.deviceCheckIco = (ImageView)convertView.findViewById(R.id.device_check_ico);
                holder.deviceCheckBg = (TextView)convertView.findViewById(R.id.device_check_bg);
                holder.deviceName = (TextView)convertView.findViewById(R.id.device_id);
                holder.deviceIp = (TextView)convertView.findViewById(R.id.device_ip);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Both branches set a background, so a recycled row drops the checked look it had at
            // another position.
            if (selectPosition == position) {
                holder.deviceCheckBg.setBackgroundResource(R.drawable.device_checked_bg);
            }else {
                holder.deviceCheckBg.setBackgroundResource(R.drawable.device_default_bg);
            }
            if(devices.size() > position){
                holder.deviceName.setText(devices.get(position).getDeviceName());
                String deviceType = devices.get(position).getDeviceType();
                // Other types clear the image, so a recycled row does not keep the image it last showed.
                if("phone".equals(deviceType)){
                    holder.deviceImg.setBackgroundResource(R.drawable.device_phone);
                }else if("stb".equals(deviceType)){
                    holder.deviceImg.setBackgroundResource(R.drawable.device_tv);
                }else if("pc".equals(deviceType)){
                    holder.deviceImg.setBackgroundResource(R.drawable.device_pc);
                }else if("pad".equals(deviceType)){
                    holder.deviceImg.setBackgroundResource(R.drawable.device_pad);
                }else{
                    holder.deviceImg.setBackgroundResource(0);
                }
            }
            return convertView;
        }
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * getView.
     */
    private class ViewHolder{
        ImageView deviceImg;
        ImageView deviceCheckIco;
        TextView deviceCheckBg;
        TextView deviceName;
        TextView deviceIp;
    }

}
