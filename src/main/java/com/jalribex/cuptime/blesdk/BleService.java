/*
 * Runs as a bound Android service that holds a single GATT connection (mgatt) to one BLE device
 * and reports its events to the rest of the app as broadcast intents. A client binds and gets this
 * instance through LocalBinder. It then calls initBluetoothDevice to connect directly, or
 * ReccnnectBluetoothDevice to scan for the stored address first, and the scan callback connects
 * once that device is seen with a strong enough signal. The GATT callback starts service discovery
 * one second after connecting. On disconnect it either rescans or, when NeedReconnect is false or
 * after ten tries, broadcasts ACTION_GATT_DISCONNECTED. Reads, writes, notification setup and RSSI
 * requests all go through mgatt and return early while it is null.
 */
package com.jalribex.cuptime.blesdk;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.jalribex.teethcare.utils.Tools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 *
 * 用于连接蓝牙,发送数据等的蓝牙服务
 */
public final class BleService extends Service {

	/**
	 * Decides whether a disconnect starts a new scan. It is cleared by disconnect() and after ten
	 * failed reconnects. It is set again by onBind, initBluetoothDevice, a successful descriptor
	 * write, and any write whose first byte is 0x47.
	 */
	private boolean NeedReconnect = true;

	public boolean getNeedReconnect() {
		return NeedReconnect;
	}
	public void setNeedReconnect(boolean need){
		NeedReconnect=need;
		// Restarts the ten-try reconnect budget counted in reconnect_time.
		reconnect_time=0;
	}

	public HashMap<BluetoothDevice, BluetoothGatt> gattByDevice = new HashMap<>();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// mBluetoothAdapter is only assigned in initAdapter, so scanning or connecting before the
		// first bind would use a null adapter.
		initAdapter();
		NeedReconnect = true;
		return kBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private final IBinder kBinder = new LocalBinder();

	protected List<BluetoothGattService> services;

	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();

	private static final String TAG = "BleService";
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothManager bluetoothManager;

	private HashMap<String, BluetoothGatt> gattHash = new HashMap<String, BluetoothGatt>();

	/** 是否需要在收到通知后写入第二个数据包 **/
	private boolean NeedPacket;
	/**
	 * When NeedPacket is true, the next notification writes secondPacket to
	 * writebBluetoothGattCharacteristic once, and then the flag is cleared.
	 */
	private byte[] secondPacket;
	private BluetoothGattCharacteristic writebBluetoothGattCharacteristic;

	public BleService() {
	}


	/**
	 * Created during field initialization, so it posts to the Looper of the thread that constructs
	 * the service. Scan start, scan stop and scan-triggered connects run there.
	 */
	private Handler handler = new Handler();
	/**
	 * Connects directly with autoConnect false and replaces mgatt. getRemoteDevice throws
	 * IllegalArgumentException for a malformed MAC string.
	 */
	public void initBluetoothDevice(String mac,final  Context context) {
		NeedReconnect = true;
		MyLog.i("开始连接");
		address = mac;
		final BluetoothDevice remoteDevice = mBluetoothAdapter
				.getRemoteDevice(mac);
		mgatt = remoteDevice
				.connectGatt(context, false, bleGattCallback);
		if (mgatt == null) {
			System.out.println(remoteDevice.getAddress() + "gatt is null");
		}
	}
	private Context mContext;
	/**
	 * mContext is stored because the scan callback later needs a context for connectGatt.
	 */
	public void ReccnnectBluetoothDevice(String mac,Context context) {
		MyLog.i("开始连接");
		address = mac;
		mContext = context;
		startScan(true);

	}
	/**
	 * 扫描的蓝牙MAC
	 */
	private String address;
	/**
	 * 获取当前设备地址
	 * @return
	 */
	public String getDeviceAddress(){
	    return address;
    }
	/**
	 * Acts only when the requested state differs from isScaning, so repeated calls do nothing.
	 * With Bluetooth off it returns without changing isScaning.
	 */
	private void startScan(boolean enable){
		if(!mBluetoothAdapter.isEnabled()){
			return;
		}
		if(isScaning!=enable){
			isScaning =enable;
			if(enable){
				handler.post(new Runnable() {
					@Override
					public void run() {
						mBluetoothAdapter.startLeScan(mLeScanCallback);
					}
				});
			}else{
				handler.post(new Runnable() {
					@Override
					public void run() {
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
					}
				});
				System.out.println("停止扫描");
			}
		}
	}
	private BluetoothAdapter.LeScanCallback mLeScanCallback =
			new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
					// Only the stored address is considered, and only when the absolute RSSI is
					// under 90. For example, -75 becomes 75 and passes, while -95 becomes 95 and
					// is ignored. A device advertising the name DfuTarg is ignored.
					if (device.getAddress().equals(address)) {
						rssi=Math.abs(rssi);
						if(rssi<90){
							String devicename = Tools.decodeDeviceName(scanRecord);
							if(!TextUtils.isEmpty(devicename)&&devicename.equals("DfuTarg")){
							}else{
								// An existing mgatt means a connection is already in progress or
								// open, so no second connectGatt is issued.
								if(mgatt!=null){
                                    return;
								}
								startScan(false);
								handler.post(new Runnable() {
									@Override
									public void run() {
										mgatt = mBluetoothAdapter.getRemoteDevice(device.getAddress())
												.connectGatt(mContext, false,bleGattCallback);
										if (mgatt == null) {
											System.out.println("gatt is null ");
										}
									}
								});

							}
						}
					}

				}
			};
	private boolean isScaning;
	/**
	 * Caches the BluetoothManager. If the system service is unavailable, mBluetoothAdapter keeps
	 * its previous value.
	 */
	private void initAdapter(){
		if(bluetoothManager==null){
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if(bluetoothManager==null){
				return;
			}
		}
		mBluetoothAdapter = bluetoothManager.getAdapter();
	}
	public class LocalBinder extends Binder {
		public BleService getService() {
			return BleService.this;
		}
	}
	public static BluetoothGattCharacteristic colorCharacteristic;
	/** reaches notify's uuid **/
	private final static UUID NOTIY = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static final String ACTION_GATT_CONNECTING="com.jalribex.teethcare.ble.service.ACTION_GATT_CONNECTING";
	public static final String ACTION_GATT_CONNECTED="com.jalribex.teethcare.ble.service.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_RECONNECTING="com.jalribex.teethcare.ble.service.ACTION_GATT_RECONNECTING";
	public static final String ACTION_GATT_DISCONNECTED="com.jalribex.teethcare.ble.service.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED="com.jalribex.teethcare.ble.service.ACTION_GATT_SERVICES_DISCOVERED";


	/** 特征值变化 **/
	public final static String ACTION_DATA_AVAILABLE = "com.jalribex.teethcare.ble.service.ACTION_DATA_AVAILABLE";
	/** 广播中携带的特征值数据 **/
	public final static String EXTRA_DATA = "com.jalribex.teethcare.ble.service.EXTRA_DATA";
	/**
	 * Extra key holding the characteristic UUID string in data broadcasts.
	 */
	public final static String RFSTAR_CHARACTERISTIC_ID = "com.jalribex.teethcare.ble.service.characteristic";
	/**蓝牙连接信号强度**/
	public final static String ACTION_GAT_RSSI = "com.jalribex.teethcare.ble.service.RSSI";

	// Implements callback methods for GATT events that the app cares about. For
	// example,connection change and services discovered.
	int reconnect_time=0;
    private BluetoothGatt mgatt;
	private BluetoothGattCallback bleGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
											int newState) {
			if(newState==BluetoothGatt.STATE_CONNECTED){
				reconnect_time=0;
				// A completed connection ends any reconnect scan.
				startScan(false);
                // A connect reported with status 133 is discarded by closing and clearing mgatt,
                // so no discovery is scheduled.
                if(status == 133){
						mgatt.close();
						mgatt = null;
                    Log.d("onConnectionStateChange:connected","133");
                }else{
					arrayGatts.add(gatt);
					try {
						// Discovery runs 1000 ms later on mgatt. The null check skips it if a
						// disconnect cleared mgatt in the meantime.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								MyLog.i("连接,开始搜索服务");
								if(mgatt!=null){
									mgatt.discoverServices();
								}
							}
						}, 1000);
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}

			}else if(newState == BluetoothGatt.STATE_DISCONNECTED){
				arrayGatts.remove(gatt);
				// Clearing mgatt is what lets the scan callback connect again, since it returns
				// while mgatt is non-null.
				if(mgatt!=null){
					mgatt.close();
					mgatt=null;
					MyLog.i("close");
				}
				MyLog.i("断开");
				// With NeedReconnect true, disconnects one to nine each start a scan. The tenth
				// resets the counter, clears NeedReconnect and broadcasts
				// ACTION_GATT_DISCONNECTED.
				if(NeedReconnect){
					reconnect_time++;
					if(reconnect_time==10){
						reconnect_time=0;
						NeedReconnect=false;
						broadcastUpdate(ACTION_GATT_DISCONNECTED);
					}else{
						startScan(true);
					}
				}else{
					broadcastUpdate(ACTION_GATT_DISCONNECTED);
				}
			}
		}
		// Shared by every GATT using this callback and reset only on a successful discovery, so
		// failures allow up to three retries.
		private int discoverCount=0;
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {

				String address = gatt.getDevice().getAddress();
				BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
				String devicename = bluetoothDevice.getName();
				// A device named DfuTarg gets the plain "onDescriptorWrite" broadcast instead of
				// ACTION_GATT_SERVICES_DISCOVERED.
				if(!TextUtils.isEmpty(devicename)&&devicename.equals("DfuTarg")){
					broadcastUpdate("onDescriptorWrite");

				}else{
					broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
				}
				System.out.println("discover services "+status);
				discoverCount=0;
			} else {
				if(discoverCount++<3){
					gatt.discoverServices();
				}
				Log.w("servieDiscovered", "onServicesDiscovered received: "
						+ status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
										 BluetoothGattCharacteristic characteristic, int status) {

			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic,gatt.getDevice().getAddress());

				MyLog.i("onCharacteristicRead received: "+ status+Tools.byte2Hex(characteristic.getValue()));
			} else {
				Log.i("onCharacteristicRead", "onCharacteristicRead false "
						+ status + characteristic.toString());
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
									  BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				MyLog.i("onDescriptorWrite");
				// A successful descriptor write, such as the notification enable, re-arms
				// reconnecting.
				NeedReconnect = true;
				broadcastUpdate("onDescriptorWrite");
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
											BluetoothGattCharacteristic characteristic) {
			// Notifications are dropped once mgatt has been cleared by a disconnect.
			if(mgatt==null){
				return;
			}
			MyLog.i("notify "+ gatt.getDevice().getAddress() + "  "
					+ Tools.byte2Hex(characteristic.getValue()));
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic,gatt.getDevice().getAddress());
			if (NeedPacket) {
				writebBluetoothGattCharacteristic.setValue(secondPacket);
				mgatt.writeCharacteristic(writebBluetoothGattCharacteristic);
				NeedPacket = false;
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
										  BluetoothGattCharacteristic characteristic, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				MyLog.i("status" + status);
			}
		}
	};

	/**
	 * 
	 * 断开当前的连接
	 */

	public void disconnect() {
		// NeedReconnect is cleared before disconnecting, so the resulting STATE_DISCONNECTED
		// callback broadcasts ACTION_GATT_DISCONNECTED instead of rescanning.
		if(isScaning){
			startScan(false);
		}
		NeedReconnect = false;
		if(mgatt==null){
			return;
		}
		mgatt.disconnect();
	}

	/**
	 * Closes each tracked GATT for the address and clears mgatt if it was one of them. Matches are
	 * collected and removed after the loop, because removing from arrayGatts while iterating it
	 * would throw ConcurrentModificationException.
	 */
	public void disconnect(String address) {

		List<BluetoothGatt> disconnect = new ArrayList<>();
		for (BluetoothGatt gatt : arrayGatts) {
			if (gatt != null && gatt.getDevice().getAddress().equals(address)) {
				disconnect.add(gatt);
				gatt.close();
				if(gatt==mgatt){
					mgatt=null;
				}
			}
		}
		arrayGatts.removeAll(disconnect);
	}

	/**
	 * Calls BluetoothGatt's refresh method by reflection. It returns that method's boolean, or
	 * false when the lookup or the call throws.
	 */
	public boolean refreshDeviceCache(BluetoothGatt gatt) {
		try {
			Method localMethod = gatt.getClass().getMethod(
					"refresh");
			if (localMethod != null) {
				return ((Boolean) localMethod.invoke(
						gatt, new Object[0])).booleanValue();
			}
		} catch (Exception localException) {
			Log.e("s", "An exception occured while refreshing device");
		}
		return false;
	}

	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	// 带有特征值的广播
	protected void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		byte[] data = characteristic.getValue();
		// The data and UUID extras are added only for a non-empty value, otherwise the intent
		// carries just the action.
		if (data != null && data.length > 0) {
			intent.putExtra(EXTRA_DATA, characteristic.getValue());
			intent.putExtra(RFSTAR_CHARACTERISTIC_ID, characteristic.getUuid()
					.toString());
		}
		sendBroadcast(intent);
	}
	/** 带有特征值的广播 **/
	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic ,String address) {
		final Intent intent = new Intent(action);
		byte[] realData=new byte[14];
		byte[] bt=characteristic.getValue();
		// For a value longer than 14 bytes that starts with 0xA9, bytes 1 through 14 are sent. For
		// example, a 20-byte packet loses its first byte and its last five. Any other value is
		// sent whole.
		if(bt!=null&&bt.length>realData.length&&bt[0]==(byte)0xA9){// 以0xA9开头的数据去掉首字节，取后14字节
			for(int i=0;i<realData.length;i++){
				realData[i]=bt[i+1];
			}
			intent.putExtra(EXTRA_DATA,realData);
		}else{
			intent.putExtra(EXTRA_DATA,characteristic.getValue());
		}
		intent.putExtra(RFSTAR_CHARACTERISTIC_ID, characteristic.getUuid()
				.toString());
		// The sender's MAC lets receivers tell which device the data came from.
		intent.putExtra("BT-MAC",address);
		sendBroadcast(intent);
	}

	/**
	 * 读取数据
	 * @param device
	 * @param characteristic
	 */
	public void readValue(final BluetoothDevice device,final BluetoothGattCharacteristic characteristic){

		if (mgatt == null) {
			MyLog.i("BluetoothGatt 没有初始化，所以不能读取数据");
			return;
		}
		try {
			// Blocks the calling thread for 15 ms before issuing the asynchronous read, whose
			// result arrives in onCharacteristicRead.
			Thread.sleep(15);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mgatt.readCharacteristic(characteristic);
	}

	/**
	 * write value into the characteristic
	 * 
	 * @param device
	 *            :the target device
	 * @param characteristic
	 *            :the characteristic whose value is sent to the device.
	 */
	public void writeValue(final BluetoothDevice device,
			final BluetoothGattCharacteristic characteristic) {

		if (mgatt == null) {
			MyLog.e("BluetoothGatt 没有初始化，所以不能写入数据");
			return;
		}
		byte[] value = characteristic.getValue();
		// A write whose first byte is 0x47 re-arms automatic reconnecting.
		if(value!=null&&value.length>0&&value[0]==0x47){
			NeedReconnect =true;
		}
		MyLog.i("write"+Tools.byte2Hex(value));
		if (value == null) {
			MyLog.e("特征值为0 不能写入数据");
			return;
		}

		// Asynchronous: onCharacteristicWrite receives the outcome and only logs failures.
		mgatt.writeCharacteristic(characteristic);

	}

	/**
	 * enable the pear device send a notification .when the characteristic value
	 * has changed.will receiver the callBACK
	 * "onCharacteristicChanged".becasue the device can't aware whether the
	 * phone application is ok to receive notify or not ,it will sent a write
	 * command to remind the pear device .
	 * 
	 * @param characteristic
	 *            ：the characteristic you want to receive notify
	 */
	public void setCharacteristicNotification(final BluetoothDevice device,
			final BluetoothGattCharacteristic characteristic,
			final boolean enabled) {

		if (mgatt == null) {
			MyLog.e("setCharacteristicNotification  BluetoothGatt=null，所以不能发送使能数据");
			return;
		}
		// Enables notifications locally first, then writes the descriptor so the device starts
		// sending. Completion arrives in onDescriptorWrite.
		mgatt.setCharacteristicNotification(characteristic, enabled);
		try {
			Thread.sleep(20);
		}catch (InterruptedException ex){
			ex.printStackTrace();
		}
		final BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(NOTIY);
		if (descriptor==null) {
			MyLog.e("setCharacteristicNotification  descriptor=null，所以不能发送使能数据");
			return;
		}
		descriptor.setValue(enabled?BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE:BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		if(mgatt==null){
			return;
		}
		mgatt.writeDescriptor(descriptor);// execute asynchronous
	}

	/**
	 * get support bluetooth service
	 * 
	 * @return
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
        if(mgatt == null){
			MyLog.e("getServices, gatt is null ");
			return null;
		}
		return mgatt.getServices();
	}

	/**
	 * Static, so the list is shared by every instance of this service class.
	 */
	private static ArrayList<BluetoothGatt> arrayGatts = new ArrayList<BluetoothGatt>();

	private Object ob = new Object();

	// 根据Gatt获取系统GATT
	private BluetoothGatt getBluetoothGatt(BluetoothDevice device) {
		// Returns the single current connection whatever device is passed.
		return mgatt;
	}

	/**
	 * 读取蓝牙rssi即信号强度
	 * 
	 * */
	public void readRssi(BluetoothDevice device) {
		if(mgatt==null){
			return;
		}
		// Asynchronous request for the remote signal strength.
		mgatt.readRemoteRssi();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
		// disconnect() clears NeedReconnect, then the connection is closed.
		disconnect();
		if(mgatt!=null){
			mgatt.close();
		}
		MyLog.i("servicer destory");
    }
}
