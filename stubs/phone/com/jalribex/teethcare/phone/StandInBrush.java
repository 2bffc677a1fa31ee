// Stand-in for the toothbrush: the Bluetooth LE peripheral the app pairs with, on Robolectric's
// Bluetooth shadows. It advertises "Teethcare 1741" to the phone's LE scans, accepts a GATT link
// with a write characteristic (...fff6...) and a notify one (...fff7..., with its CCCD), and
// answers each command of the app's protocol from its own state: clock, battery, firmware
// version, brushing-time segments, hand, gear, status (idle, brushing, charging), the records it
// keeps, progress ticks of a guided session, its button. After 0x47 it drops the link and
// advertises "DfuTarg". Everything runs on the phone's main looper, so it moves with the
// phone's clock. The phone sees it only while the phone's Bluetooth is on; switched off, the
// link is gone. A person (or a test) handles it through command(...): see README.
package com.jalribex.teethcare.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class StandInBrush {
    public static final String ADDRESS = "C8:FD:19:17:41:01";
    public static final String NAME = "Teethcare 1741";
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    static final int ADVERTISE_MS = 500, CONNECT_MS = 100, TICK_MS = 300;

    private static StandInBrush brush;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
    private final HashSet<BluetoothAdapter.LeScanCallback> scans;

    // the brush's own state
    public boolean inRange = true, charging, brushing, guided, dfu;
    public int rssi = -60, battery = 80, gear = 1, hand = 1, area;
    public byte[] segments = {30, 30, 30, 30};
    public String firmware = "1.0.4";
    /** Its clock runs from 2020-01-01 00:00 when it is switched on, until the app sets it. */
    private long clockOffset;
    /** Records kept: bytes 1..34 of the 0x23 layout each (date, time, seconds, surfaces). */
    public final List<byte[]> records = new ArrayList<>();
    /** Every packet the brush took from the link, in order. */
    public final List<byte[]> received = new ArrayList<>();
    private long brushingSince;
    private Calendar brushingStart;

    // the link
    private BluetoothGatt gatt;
    private BluetoothGattCallback central;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean notifying, advertising;

    /** The brush of this test's phone, switched on next to it (made on first use). */
    public static StandInBrush get() {
        if (brush == null || brush.app != RuntimeEnvironment.getApplication()) {
            brush = new StandInBrush();
        }
        return brush;
    }

    @SuppressWarnings("serial")
    private StandInBrush() {
        Calendar start = Calendar.getInstance();
        start.set(2020, Calendar.JANUARY, 1, 0, 0, 0);
        clockOffset = start.getTimeInMillis() - System.currentTimeMillis();
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
        // the phone's LE scan: adverts are seen while a scan runs, so a new scan wakes the adverts
        scans = new HashSet<BluetoothAdapter.LeScanCallback>() {
            @Override
            public boolean add(BluetoothAdapter.LeScanCallback callback) {
                boolean added = super.add(callback);
                advertise();
                return added;
            }
        };
        scans.addAll(shadowOf(adapter).getLeScanCallbacks());
        ReflectionHelpers.setField(shadowOf(adapter), "leScanCallbacks", scans);
        // the phone's Bluetooth switched off ends its scans and the link
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (adapter.isEnabled()) {
                    advertise();
                } else {
                    scans.clear();
                    dropLink();
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        advertise();
    }

    private boolean linked() {
        return gatt != null;
    }

    private void advertise() {
        if (advertising || scans.isEmpty() || !inRange || linked() || !adapter.isEnabled()) {
            return;
        }
        advertising = true;
        handler.postDelayed(() -> {
            advertising = false;
            if (!inRange || linked() || !adapter.isEnabled()) return;
            for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(scans)) {
                callback.onLeScan(device, rssi, advert());
            }
            advertise();
        }, ADVERTISE_MS);
    }

    /** Flags, the complete local name, the 16-bit service UUID FFF0. */
    private byte[] advert() {
        byte[] name = (dfu ? "DfuTarg" : NAME).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2); out.write(0x01); out.write(0x06);
        out.write(name.length + 1); out.write(0x09); out.write(name, 0, name.length);
        out.write(3); out.write(0x03); out.write(0xF0); out.write(0xFF);
        return out.toByteArray();
    }

    /** The phone opens a link: taken when the brush is in range and free. */
    private void onConnect(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.setGattCallback(new Link(newGatt, shadow.getGattCallback()));
        handler.postDelayed(() -> {
            if (!inRange || linked() || shadow.isClosed() || !adapter.isEnabled()) return;
            BluetoothGattService service = new BluetoothGattService(dfu ? DFU_SERVICE : SERVICE,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            if (!dfu) {
                service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE));
                notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY,
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
                notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(notifyCharacteristic);
            }
            shadow.addDiscoverableService(service);
            gatt = newGatt;
            central = ((Link) shadow.getGattCallback()).app;
            shadow.notifyConnection(ADDRESS);
            // the brush asks for a larger ATT MTU, so a 36-byte record fits one notification
            central.onMtuChanged(newGatt, 247, BluetoothGatt.GATT_SUCCESS);
        }, CONNECT_MS);
    }

    /** Sits between the phone's GATT and the app's callback: sees the writes and the link's end. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt own;
        final BluetoothGattCallback app;

        Link(BluetoothGatt own, BluetoothGattCallback app) {
            this.own = own;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED && gatt == own) linkDown();
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (gatt == own && WRITE.equals(c.getUuid())) {
                byte[] data = c.getValue().clone();
                handler.post(() -> receive(data));
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (gatt == own && CCCD.equals(d.getUuid())) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    private void linkDown() {
        gatt = null;
        notifying = false;
        guided = false;
        advertise();
    }

    /** The brush ends the link (out of range, reboot). */
    private void dropLink() {
        if (linked()) shadowOf(gatt).notifyDisconnection(ADDRESS);
        linkDown();
    }

    /** Sends a notification on fff7 when the app has enabled them. */
    public void notifyApp(byte[] data) {
        if (!linked() || !notifying) return;
        notifyCharacteristic.setValue(data);
        central.onCharacteristicChanged(gatt, notifyCharacteristic);
    }

    /** A 16-byte answer: opcode, payload, zeros, checksum (sum of bytes 0..14) in byte 15. */
    static byte[] frame(int... bytes) {
        byte[] frame = new byte[16];
        int sum = 0;
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
            sum += frame[i];
        }
        frame[15] = (byte) sum;
        return frame;
    }

    static int bcd(int value) {
        return (value / 10) << 4 | value % 10;
    }

    static int decimal(byte bcd) {
        return (bcd >> 4 & 0x0F) * 10 + (bcd & 0x0F);
    }

    public Calendar clock() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return now;
    }

    private int status() {
        return charging ? 9 : brushing ? gear : 0;
    }

    /** One packet from the app (protocol table: README and notes/code-facts.md Part B). */
    private void receive(byte[] data) {
        received.add(data);
        Calendar now = clock();
        switch (data[0] & 0xFF) {
            case 0x01: // set the clock, echo
                Calendar set = Calendar.getInstance();
                set.set(2000 + decimal(data[1]), decimal(data[2]) - 1, decimal(data[3]),
                        decimal(data[4]), decimal(data[5]), decimal(data[6]));
                clockOffset = set.getTimeInMillis() - System.currentTimeMillis();
                notifyApp(data);
                break;
            case 0x41:
                notifyApp(frame(0x41, bcd(now.get(Calendar.YEAR) - 2000), bcd(now.get(Calendar.MONTH) + 1),
                        bcd(now.get(Calendar.DAY_OF_MONTH)), bcd(now.get(Calendar.HOUR_OF_DAY)),
                        bcd(now.get(Calendar.MINUTE)), bcd(now.get(Calendar.SECOND))));
                break;
            case 0x06:
                segments = Arrays.copyOfRange(data, 1, 5);
                break;
            case 0x07:
                notifyApp(frame(0x07, segments[0], segments[1], segments[2], segments[3]));
                break;
            case 0x15: // the records, then 15 FF
                for (int i = 0; i < records.size(); i++) {
                    byte[] record = new byte[36];
                    record[0] = 0x15;
                    record[1] = (byte) i;
                    System.arraycopy(records.get(i), 0, record, 2, 34);
                    handler.post(() -> notifyApp(record));
                }
                handler.post(() -> notifyApp(frame(0x15, 0xFF)));
                break;
            case 0x27: // version digits in ASCII
                byte[] digits = firmware.replace(".", "").getBytes(StandardCharsets.US_ASCII);
                notifyApp(frame(0x27, digits[0], digits[1], digits[2]));
                break;
            case 0x2E:
                reboot(false);
                break;
            case 0x35:
                hand = data[1];
                break;
            case 0x36:
                notifyApp(frame(0x36, hand));
                break;
            case 0x47: // into the bootloader
                reboot(true);
                break;
            case 0x12:
                records.clear();
                segments = new byte[]{30, 30, 30, 30};
                hand = 1;
                gear = 1;
                break;
            case 0x19: // guided session: 0 stop, 1 start or resume at area, 2 switch to area
                if (data[1] == 0) { // stopped by the app: a tick later it answers with its finish, 28 99
                    brushing = guided = false;
                    handler.postDelayed(() -> notifyApp(frame(0x28, 0x99, 0, 0)), TICK_MS);
                } else {
                    area = data[2];
                    if (data[1] == 1) {
                        boolean ticking = brushing && guided;
                        brushing = guided = true;
                        if (!ticking) tick();
                    }
                }
                break;
            case 0x21: // 21 00: status; 21 01 g: gear
                if (data[1] == 1) gear = data[2];
                else notifyApp(frame(0x21, status()));
                break;
            case 0x13:
                notifyApp(frame(0x13, battery));
                break;
            case 0x23: // a record of the app's guided session
                records.add(Arrays.copyOfRange(data, 1, 35));
                break;
            default: // not this brush's command
        }
    }

    /** One progress tick of the area being brushed (OK: success 0, finish 1). */
    private void tick() {
        handler.postDelayed(() -> {
            if (!brushing || !guided || !linked()) return;
            notifyApp(frame(0x28, area, 0x00, 0x01));
            tick();
        }, TICK_MS);
    }

    private void reboot(boolean toBootloader) {
        dropLink();
        brushing = guided = false;
        dfu = toBootloader;
        shadowOf(device).setName(dfu ? "DfuTarg" : NAME);
        advertise();
    }

    /** The button: starts brushing (28 88 to the app), or ends it (28 99; kept as a record). */
    private void button() {
        if (charging) return;
        if (!brushing) {
            brushing = true;
            brushingSince = SystemClock.uptimeMillis();
            brushingStart = clock();
            notifyApp(frame(0x28, 0x88, 0, 0));
            return;
        }
        notifyApp(frame(0x28, 0x99, 0, 0));
        if (!guided) { // brushed on its own: the brush keeps the record (type 1, no surfaces)
            int seconds = (int) ((SystemClock.uptimeMillis() - brushingSince) / 1000);
            Calendar c = brushingStart;
            byte[] record = new byte[34];
            int[] head = {bcd(c.get(Calendar.YEAR) - 2000), bcd(c.get(Calendar.MONTH) + 1),
                    bcd(c.get(Calendar.DAY_OF_MONTH)), bcd(c.get(Calendar.HOUR_OF_DAY)),
                    bcd(c.get(Calendar.MINUTE)), bcd(c.get(Calendar.SECOND)), seconds & 0xFF, seconds >> 8};
            for (int i = 0; i < head.length; i++) record[i] = (byte) head[i];
            records.add(record);
        }
        brushing = guided = false;
    }

    /**
     * A person's hand on the brush: button | charger on|off | battery PCT | away | near |
     * rssi DBM | firmware X.Y.Z | reboot | notify HEX.. | status. Returns (and prints) the answer.
     */
    public static String command(String... args) {
        StandInBrush b = get();
        String[] a = String.join(" ", args).trim().split("\\s+");
        String arg = a.length > 1 ? a[1] : "";
        switch (a[0]) {
            case "button":
                b.button();
                break;
            case "charger":
                b.charging = arg.equals("on");
                if (b.charging) b.brushing = b.guided = false;
                break;
            case "battery":
                b.battery = Integer.parseInt(arg);
                break;
            case "away":
                b.inRange = false;
                b.dropLink();
                break;
            case "near":
                b.inRange = true;
                b.advertise();
                break;
            case "rssi":
                b.rssi = Integer.parseInt(arg);
                break;
            case "firmware":
                b.firmware = arg;
                break;
            case "reboot":
                b.reboot(false);
                break;
            case "notify":
                byte[] data = new byte[a.length - 1];
                for (int i = 1; i < a.length; i++) data[i - 1] = (byte) Integer.parseInt(a[i], 16);
                b.notifyApp(data);
                break;
            case "status":
                break;
            default:
                throw new IllegalArgumentException("unknown brush command: " + String.join(" ", args));
        }
        String status = String.format("[brush] %s %s, %s, link %s, battery %d%%, status %d, gear %d, "
                        + "segments %s, hand %d, firmware %s, %d records, clock %tF %<tT",
                b.dfu ? "DfuTarg" : NAME, ADDRESS, b.inRange ? "in range (rssi " + b.rssi + ")" : "out of range",
                b.linked() ? (b.notifying ? "up, notifying" : "up") : "down", b.battery, b.status(), b.gear,
                Arrays.toString(b.segments), b.hand, b.firmware, b.records.size(), b.clock());
        System.out.println(status);
        return status;
    }
}
