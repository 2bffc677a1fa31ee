/*
 * Serves as the base class for a specific BLE device, coordinating with BleService through
 * broadcasts and a service binding. Each instance registers a receiver for BleService intents and
 * binds to the service, and once bound with a known MAC it asks the service to connect. When
 * services are discovered for its own MAC, it keeps the characteristics whose UUID contains fff6
 * or fff7. It enables notifications on the fff7 one and marks itself connected. Read, write and
 * notification calls are forwarded to the service and dropped while unbound or when given a null
 * characteristic.
 */
package com.jalribex.cuptime.blesdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.List;

/**
 * 创建连接后，硬件设备需要继承此类实现需要的方法
 */
public abstract class Bledevice{

    /**
     * Becomes true only when an fff7 characteristic is found after discovery, not on the GATT
     * connection itself. A disconnected broadcast or disconnectedDevice clears it.
     */
    private boolean isConncted=false;
    /**
     * 依赖的上下文
     */
    protected Context context=null;
    /**
     * 设备名称,用于显示给用户的设备名称
     */
    public String deviceName=null;
    /**
     * 设备的MAC地址
     */
    public String deviceMac = null;
    /**
     * 蓝牙通信服务对象
     */
    protected BleService bleService = null;
    /**
     * 当前链接的蓝牙设备
     */
    public BluetoothDevice device=null;
    /**
     * 具体的硬件设备
     */
    public int bleDeviceType;
    /**
     * 数据Characteristic，需要读写的数据
     */
    public BluetoothGattCharacteristic shujuCharateristic;
    /**
     * 实时数据Characteristic，很多数据蓝牙会主动上送，数据格式与数据Characteristic一样
     */
    public BluetoothGattCharacteristic shishiCharateristic;

    private boolean isAuto;

    /**
     * 带参数的蓝牙协调类构造函数
     * @param context 上下文对象
     * @param deviceMac 设备的MAC地址
     */
    public Bledevice(Context context,String deviceMac) {
        this.deviceMac = deviceMac;
        this.context = context;
        registerReceiver();
        if(serviceIntent==null){
        serviceIntent=new Intent(this.context,BleService.class);
        this.context.bindService(serviceIntent,serviceConnection,Context.BIND_AUTO_CREATE);}

    }

    /**
     * 不带参数的蓝牙协调类构造函数*.
     */
    public Bledevice(Context context) {
        this.context = context;
        MyLog.i("init device");
        registerReceiver();
        if(serviceIntent==null){
        serviceIntent=new Intent(this.context,BleService.class);
        this.context.bindService(serviceIntent,serviceConnection,Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The serviceIntent check keeps one instance from binding twice.
     */
    public void initServiceIntent(){
        if(serviceIntent==null){
            serviceIntent=new Intent(this.context,BleService.class);
            this.context.bindService(serviceIntent,serviceConnection,Context.BIND_AUTO_CREATE);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 连接服务，
            bleService = ((BleService.LocalBinder) service).getService();
            if (Bledevice.this.deviceMac != null) {
                bleService.initBluetoothDevice(deviceMac, context);
            }
        }
    };

    Intent serviceIntent;

    /**
     * 判断是否连接上了设备
     * @return true:连接上，false:未连接上
     */
    public boolean isConnected() {
        return isConncted;
    }

    /**
     * 重新连接设备
     */
    public void reConnected(){

        // Dropped until the binding completes. Otherwise the service reaches the device through a
        // scan for deviceMac.
        if(bleService==null){
            return;
        }
        bleService.ReccnnectBluetoothDevice(this.deviceMac,this.context);
    }

    /**
     * 读取数据蓝牙
     * @param characteristic 具体操作的特征
     */
    public void readValue(BluetoothGattCharacteristic characteristic){

        if(characteristic==null){
            MyLog.e("readValue characteristic is null");
            return;
        }
        if(bleService==null){
            return;
        }
       // The service performs the operation on its current connection. The device argument is not
       // used there.
       bleService.readValue(device,characteristic);
    }

    /**
     * 写入数据到蓝牙特征
     * @param characteristic 具体操作的特征
     */
    public void writeValue(final BluetoothGattCharacteristic characteristic) {
        if(characteristic==null){
            MyLog.e("writeValue characteristic is null");
            return;
        }
        if(bleService==null){
            return;
        }
        bleService.writeValue(device, characteristic);
    }

    /**
     * @param characteristic 具体操作的特征
     * @param enabled 使能
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,boolean enabled){
        if(characteristic==null){
            MyLog.e("Notification characteristic is null");
            return;
        }
        MyLog.i("set Notification ");
        if(bleService==null){
            return;
        }
        bleService.setCharacteristicNotification(device,characteristic,enabled);
    }

    /**
     * 断开连接
    */
    public void disconnectedDevice(){
        if(bleService!=null) {
                bleService.disconnect();
                // setNeedReconnect(false) also resets the service's reconnect counter.
                bleService.setNeedReconnect(false);
            isConncted=false;
        }
    }

    public void exitAll() {
        // Unregistering a receiver twice throws IllegalArgumentException, so exitAll is meant to
        // be the last call on an instance.
        ungisterReceiver();
        if(bleService!=null&&isConncted){
            bleService.disconnect();
        }
        if( serviceConnection!=null){
        context.unbindService(serviceConnection);
        }
    }


    private MyBroadcastReceiver gattUpdateRecevice;

    /***
     * 创建广播过滤器
     *
     * @return 返回定义的广播
     */
    protected IntentFilter bleIntentFilter() {
        // Only these six actions reach the receiver, so ACTION_GATT_RECONNECTING and the plain
        // "onDescriptorWrite" action are not delivered here.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(BleService.ACTION_GAT_RSSI);
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTING);
        return intentFilter;
    }

    public void registerReceiver() {
        gattUpdateRecevice = new MyBroadcastReceiver();
        context.registerReceiver(gattUpdateRecevice, bleIntentFilter());
    }

    public void ungisterReceiver() {
        context.unregisterReceiver(gattUpdateRecevice);
    }


    protected void discoverCharacteristicsFromService() {

    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(intent
                    .getAction())) {

                if(bleService == null){
                   return;
                }
                String address = bleService.getDeviceAddress();
                // Broadcasts go to every registered instance, so discovery results are handled
                // only when the service's current address equals this device's MAC.
                if(address==null||!address.equals(deviceMac )){
                    return;
                }
                List<BluetoothGattService> gattServices = bleService.getSupportedGattServices();

                if(gattServices == null){
                    return;
                }
                for (BluetoothGattService ser : gattServices) {

                    List<BluetoothGattCharacteristic> characteristics = ser.getCharacteristics();

                    for (BluetoothGattCharacteristic b : characteristics) {
                        // Matching is by substring of the full UUID, so a UUID such as
                        // 0000fff6-0000-1000-8000-00805f9b34fb matches. A later match overwrites
                        // an earlier one.
                        if (b.getUuid().toString().contains("fff6")){
                            shujuCharateristic = b;
                            continue;
                        }else if(b.getUuid().toString().contains("fff7")){
                            shishiCharateristic=b;
                            // The resulting descriptor write makes BleService broadcast
                            // "onDescriptorWrite" and re-arm reconnecting.
                            setCharacteristicNotification(b,true);// 需要设置notify才能接收到返回的数据
                            isConncted=true;
                        }
                    }
                }

            } else if (BleService.ACTION_GATT_DISCONNECTED.equals(intent.getAction())) {


                // The disconnected broadcast carries no address, so every instance marks itself
                // disconnected.
                isConncted = false;
            }
        }
    }


}
