/*
 * Backs a scan result list of Bluetooth devices. addDevice stores each new device once and keeps
 * its signal strength, name and type in side maps keyed by the device, then refreshes the list.
 * getView recycles rows through a ViewHolder tag and shows the name, address, a three-level signal
 * icon and a type icon for each row. The adapter starts with its own empty list rather than the
 * list passed to the constructor.
 */
package com.jalribex.teethcare.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalribex.teethcare.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ScanDeviceAdapter extends BaseAdapter {
    private ArrayList<BluetoothDevice> devices;
    private HashMap<BluetoothDevice, Integer> rssis;  //ble信号强度
    private HashMap<BluetoothDevice, String> names;
    private HashMap<BluetoothDevice, String> devTypes;
    private LayoutInflater mInflator;
    Context context;

    public ScanDeviceAdapter(Context context, ArrayList<BluetoothDevice> devices) {
        super();
        this.devices = new ArrayList<BluetoothDevice>();
        mInflator = LayoutInflater.from(context);
        rssis = new HashMap<BluetoothDevice, Integer>();
        names = new HashMap<BluetoothDevice, String>();
        devTypes = new HashMap<BluetoothDevice, String>();
        this.context = context;
    }

    public int getCount() {
        return devices.size();
    }

    public BluetoothDevice getItem(int position) {
        return devices.get(position);
    }

    /**
     * Returns null for a device that was never added.
     */
    public String getName(BluetoothDevice device) {
        return names.get(device);
    }

    public String getDeviceType(BluetoothDevice device) {
        return devTypes.get(device);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // General ListView optimization code.
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.listitem_device, null);
            viewHolder = new ViewHolder();
            viewHolder.deviceAddress = (TextView) convertView
                    .findViewById(R.id.device_address);
            viewHolder.deviceName = (TextView) convertView
                    .findViewById(R.id.device_name);
            viewHolder.iv_rssi = (ImageView) convertView.findViewById(R.id.device_rssi);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.device_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BluetoothDevice device = devices.get(position);
        final String deviceName = names.get(device);
        // A null or empty name falls back to the fixed placeholder text.
        if (deviceName != null && deviceName.length() > 0) {
            viewHolder.deviceName.setText(deviceName);
        } else {
            viewHolder.deviceName.setText("Unkown Device");
        }

        viewHolder.deviceAddress.setText(device.getAddress());

        // Unboxing is safe for listed devices because addDevice fills the rssi map in the same
        // step that adds the device.
        int rssi = rssis.get(device);
        // Above -65 shows icon_rssi3, below -95 shows icon_rssi1, and -95 to -65 inclusive shows
        // icon_rssi2; e.g. -70 gets the middle icon.
        if (rssi > -65) {
            viewHolder.iv_rssi.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_rssi3));
        } else if (rssi < -95) {
            viewHolder.iv_rssi.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_rssi1));
        } else {
            viewHolder.iv_rssi.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_rssi2));
        }

        // The deviceType passed to addDevice must be non-null, or this call throws. Only "1741"
        // sets an icon here; any other type clears the one a recycled row may still show.
        String deviceType = devTypes.get(device).toLowerCase();
        switch (deviceType) {
            case "1741":
                viewHolder.iv_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_tb));
                break;
            default:
                viewHolder.iv_icon.setImageDrawable(null);
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        TextView deviceName;
        TextView deviceAddress;
        ImageView iv_rssi;
        ImageView iv_icon;
    }

    /**
     * Only the device list is emptied; the side maps keep old entries, which addDevice overwrites
     * if the device appears again. No change notification is sent here.
     */
    public void clear() {
        devices.clear();
    }

    public void addDevice(BluetoothDevice device, int rssi, String name, String deviceType) {
        // A device already listed is ignored entirely, so later scan results do not update its
        // rssi, name or type.
        if (!devices.contains(device)) {
            devices.add(device);
            rssis.put(device, rssi);  //信号强度
            names.put(device, name);
            devTypes.put(device, deviceType);
            notifyDataSetChanged();
        }
    }
}
