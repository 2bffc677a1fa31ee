/*
 * Runs two jobs in the background: a loop on the handler built in onCreate that checks four user
 * reminders once a minute and posts a notification on a match, and, on a sync command, a chain of
 * requests to the toothbrush driven by its BLE replies. Both read and write the shared
 * Common.userInfo; the sync saves each change through SyncToLocal and stores brushing records
 * through DBHelper. The chain asks for battery, then brushing time, then hand, then brushing
 * records, each request sent from the handler of the previous reply, and ends when the record
 * stream sends its end marker.
 */
package com.jalribex.teethcare.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.jalribex.teethcare.MainActivity;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.DBHelper;
import com.jalribex.teethcare.utils.Util;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class TimerService extends Service {
	public static int NOTIFICATION_ID = 9888;

	public TimerService() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent starts no sync.
		if (intent != null) {
			int intCommand = intent.getIntExtra(EXTRA_COMMAND_ID, 0);
			if (intCommand == COMMAND_SYNC) {
				IntentFilter mFilter = new IntentFilter();
				mFilter.addAction("com.jalribex.teethcare.ble.service.ACTION_DATA_AVAILABLE");
				// The receiver must be registered before the first request, or the battery reply
				// could arrive with no one listening; it unregisters itself only on the record
				// stream's end marker.
				registerReceiver(receiver, mFilter);
				MainActivity.mDevice.getBattery();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	NotificationManager mNotificationManager;
	public static final int COMMAND_SYNC = 2725;
	public static final String EXTRA_COMMAND_ID = "COMMAND_ID";
	MyHandler mHandler;

	/**
	 * Holds the service only through a weak reference, so a queued message cannot keep it alive;
	 * messages are ignored.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<TimerService> serviceReference;

		public MyHandler(TimerService service) {
			serviceReference = new WeakReference<TimerService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	Runnable mTimerRunnable = new Runnable() {

		@Override
		public void run() {
			// Each of the four reminder slots is checked on its own; two slots matching in the
			// same minute post under the same notification ID, so the user sees one.
			if (Common.userInfo.isClockSwitch1()) {
				if (isTimerMatched(Common.userInfo.getClockTime1(),
						Common.userInfo.getClockDayOfWeek1())) {
					sendNotification();
				}
			}
			if (Common.userInfo.isClockSwitch2()) {
				if (isTimerMatched(Common.userInfo.getClockTime2(),
						Common.userInfo.getClockDayOfWeek2())) {
					sendNotification();
				}
			}
			if (Common.userInfo.isClockSwitch3()) {
				if (isTimerMatched(Common.userInfo.getClockTime3(),
						Common.userInfo.getClockDayOfWeek3())) {
					sendNotification();
				}
			}
			if (Common.userInfo.isClockSwitch4()) {
				if (isTimerMatched(Common.userInfo.getClockTime4(),
						Common.userInfo.getClockDayOfWeek4())) {
					sendNotification();
				}
			}
			// Schedules the next check 60 s after this one, so the loop runs from its first post
			// in onCreate until the callback is removed.
			handler.postDelayed(this, 60000);  //60s
		}
	};

	/**
	 * clockTime is read as a two-digit hour, one separator and the minutes: "07:30" gives hour 7
	 * and minute 30. clockDay is a weekday bitmask, bit 0 Sunday to bit 6 Saturday, so 0x22
	 * enables Monday and Friday. Returns true only when today's bit is set and the current hour
	 * and minute equal the clock's.
	 */
	private boolean isTimerMatched(String clockTime, int clockDay) {
		Calendar calendar = Calendar.getInstance();
		int clockHour = Integer.parseInt(clockTime.substring(0, 2));
		int clockMinute = Integer.parseInt(clockTime.substring(3));
		boolean bTimematched = calendar.get(Calendar.HOUR_OF_DAY) == clockHour
				&& calendar.get(Calendar.MINUTE) == clockMinute;
		boolean bEnabled = false;
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
				&& (clockDay & 0x01) != 0)
			bEnabled = true;
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY
				&& (clockDay & 0x02) != 0)
			bEnabled = true;
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY
				&& (clockDay & 0x04) != 0)
			bEnabled = true;
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY
				&& (clockDay & 0x08) != 0)
			bEnabled = true;
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY
				&& (clockDay & 0x10) != 0)
			bEnabled = true;
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY
				&& (clockDay & 0x20) != 0)
			bEnabled = true;
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
				&& (clockDay & 0x40) != 0)
			bEnabled = true;
		if (bEnabled && bTimematched)
			return true;
		return false;
	}

	/**
	 * From Android 8.0 a notification needs a channel, so the "reminder" channel is created on
	 * each call. The fixed NOTIFICATION_ID makes each reminder replace the previous one, and
	 * auto-cancel removes it when tapped.
	 */
	private void sendNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			mNotificationManager.createNotificationChannel(new NotificationChannel("reminder", getString(R.string.reminder_text), NotificationManager.IMPORTANCE_DEFAULT));
		mNotificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, "reminder").setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.reminder_text)).setAutoCancel(true).build());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		dbHelper = DBHelper.getDbHelper(getApplicationContext());
		handler = new Handler();
		mNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		// Runs the first reminder check at once; later checks are re-posted by the runnable
		// itself.
		handler.post(mTimerRunnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the minute checks, which would otherwise re-post themselves for good.
		handler.removeCallbacks(mTimerRunnable);
	}

	DBHelper dbHelper = null;
	Handler handler = new Handler();
	/**
	 * Handles data reported by the toothbrush over BLE.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final byte[] data = intent
					.getByteArrayExtra("com.jalribex.teethcare.ble.service.EXTRA_DATA");
			// Every reply needs an opcode in data[0] and at least one payload byte.
			if (data == null || data.length < 2)
				return;
			// Opcode 19 carries the battery level as an unsigned byte, so 0xFF gives 255, and
			// triggers the brushing-time request.
			if (data[0] == 19) {
				Common.battery = data[1] & 0xff;
				MainActivity.mDevice.getBrushingTime();
			} else if (data[0] == 7 && data.length >= 5) {
				// Adds the four bytes read unsigned, 0 to 255 each.
				Common.userInfo.setBrushTime((data[1] & 0xff) + (data[2] & 0xff)
						+ (data[3] & 0xff) + (data[4] & 0xff));
				// For example, bytes 120, 0, 0, 0 give a target of 120, which is saved before the
				// hand is requested.
				Common.userInfo.SyncToLocal(getApplicationContext());
				MainActivity.mDevice.getHand();
			} else if (data[0] == 54) {
				// Opcode 54: 1 means right hand and any other value left; after saving,
				// getBrushingData is called with 0 to start the records.
				if ((data[1] & 0xff) == 1) // right
					Common.userInfo.setHand(1);
				else
					// left
					Common.userInfo.setHand(0);
				Common.userInfo.SyncToLocal(getApplicationContext());

				MainActivity.mDevice
						.getBrushingData((byte) 0);
			} else if (data[0] == 21) {
				// Opcode 21 with 0xFF (-1 as a signed byte) in data[1] ends the stream: the sync
				// time is stamped so later syncs skip these records, and the receiver is removed,
				// ending this sync.
				if (data[1] == -1) {
					Common.userInfo.setLastSyncTime(Calendar
							.getInstance().getTimeInMillis());
					Common.userInfo.SyncToLocal(getApplicationContext());
					unregisterReceiver(receiver);
					return;
				}
				// Each record needs bytes 0 to 9; a shorter one is ignored without ending the
				// sync.
				if (data.length < 10)
					return;
				Calendar calendar = Calendar.getInstance();
				// Bytes 2 to 4 hold the year after 2000, the month and the day, each passed
				// through Util.ConvertBCD2Decimal; Calendar months start at 0, hence the minus
				// one.
				int year = Util.ConvertBCD2Decimal(data[2]) + 2000, month = Util.ConvertBCD2Decimal(data[3]) - 1, day = Util.ConvertBCD2Decimal(data[4]);
				int hour, minute, second, total, type = 0;
				// data[5] holds the hour and the record type together: values of 36 (0x24) or more
				// mark normal brushing and have 48 (0x30) subtracted before decoding, so 0x38
				// becomes 0x08; lower values are electric brushing and are decoded as they are.
				if (data[5] >= 36) {
					type = 0; // normal brushing
					hour = Util.ConvertBCD2Decimal((byte) (data[5] - 48));
				} else {
					type = 1; // electric brushing
					hour = Util.ConvertBCD2Decimal(data[5]);
				}
				minute = Util.ConvertBCD2Decimal(data[6]);
				second = Util.ConvertBCD2Decimal(data[7]);
				calendar.set(year, month, day, hour, minute, second);
				// Records no later than the time stamped at the end of an earlier sync are
				// skipped, so a resent record is not stored twice.
				if (calendar.getTimeInMillis() <= Common.userInfo
						.getLastSyncTime()) // discard old data
					return;
				// Bytes 8 and 9 give the duration low byte first: 0x2C, 0x01 gives 44 + 256 = 300;
				// the 0xff00 mask removes the sign bits that the shift of a negative byte brings
				// in.
				total = ((int) data[8] & 0xff) + (((int) data[9] << 8) & 0xff00);
				if (type == 1) { // electric
					// Electric records must last 30 to 180; one or two over the target is snapped
					// to it, so with a target of 120 a total of 121 or 122 is stored as 120.
					if (total < 30 || total > 180)
						return;

					if (Common.userInfo.getBrushTime() + 1 == total
							|| Common.userInfo.getBrushTime() + 2 == total)
						total = Common.userInfo.getBrushTime();
				} else { // normal brushing
					// Normal records may last 30 to 300.
					if (total < 30 || total > 300)
						return;
				}
				BrushingRecord brushingRecord = new BrushingRecord();
				brushingRecord.setTotalTime(total);
				brushingRecord.setStartTime(calendar);
				brushingRecord.setType(type);
				int score = 0;
				boolean bIsGoodRecord = false;
				if (type == 0) {
					// Normal records also carry 16 zone bytes at indexes 20 to 35; without them
					// the record is dropped.
					if (data.length < 36)
						return;
					int nInnerCount = 0, nOuterCount = 0, nLeftCount = 0, nRightCount = 0, nTopCount = 0, nBottomCount = 0;
					int nInner, nOuter, nLeft, nRight, nTop, nBottom;
					nInner = nOuter = nLeft = nRight = nTop = nBottom = 0;
					// A zone byte equal to 0x0a counts as brushed; each adds one to a side counter
					// and a 1, 2 or 4 bit to one area mask.
					if (data[20] == 0x0a) {
						nOuterCount++;
						nInner += 1;
					}
					if (data[21] == 0x0a) {
						nRightCount++;
						nInner += 4;
					}
					if (data[22] == 0x0a) {
						nInnerCount++;
						nOuter += 1;
					}
					if (data[23] == 0x0a) {
						nRightCount++;
						nOuter += 4;
					}
					if (data[24] == 0x0a) {
						nOuterCount++;
						nLeft += 1;
					}
					if (data[25] == 0x0a) {
						nBottomCount++;
						nLeft += 2;
					}
					if (data[26] == 0x0a) {
						nLeftCount++;
						nLeft += 4;
					}
					if (data[27] == 0x0a) {
						nInnerCount++;
						nRight += 1;
					}
					if (data[28] == 0x0a) {
						nBottomCount++;
						nRight += 2;
					}
					if (data[29] == 0x0a) {
						nLeftCount++;
						nRight += 4;
					}
					if (data[30] == 0x0a) {
						nOuterCount++;
						nTop += 1;
					}
					if (data[31] == 0x0a) {
						nBottomCount++;
						nTop += 2;
					}
					if (data[32] == 0x0a) {
						nLeftCount++;
						nTop += 4;
					}
					if (data[33] == 0x0a) {
						nInnerCount++;
						nBottom += 1;
					}
					if (data[34] == 0x0a) {
						nBottomCount++;
						nBottom += 2;
					}
					if (data[35] == 0x0a) {
						nLeftCount++;
						nBottom += 4;
					}
					brushingRecord.setArea1(nInner);
					brushingRecord.setArea2(nOuter);
					brushingRecord.setArea3(nLeft);
					brushingRecord.setArea4(nRight);
					brushingRecord.setArea5(nTop);
					brushingRecord.setArea6(nBottom);
					// Every matched byte adds to exactly one counter, so the total is the number
					// of brushed zones, 0 to 16.
					int nTotalCount = nOuterCount + nInnerCount + nLeftCount
							+ nRightCount + nTopCount + nBottomCount;
					score = nTotalCount;
				}

				float percent = 0;
				// The percentage is time against the target for electric records (90 of 120 gives
				// 75) and brushed zones out of 16 for normal ones (12 gives 75); it is cut to 100
				// before storing.
				if (type == 1) /* electric */{
					percent = (float) total
							/ (float) Common.userInfo.getBrushTime()
							* (float) 100;
				} else {
					percent = (float) (score)
							/ (float) 16
							* (float) 100;
				}
				int nPercent = (int) percent;
				brushingRecord.setPercent(nPercent > 100 ? 100 : nPercent);

				if ((float) (total) / Common.userInfo.getBrushTime() > 1) {
					bIsGoodRecord = true;
				} else {
					bIsGoodRecord = false;
				}
				if (bIsGoodRecord)
					score = 10;
				else
					score = 10;
				dbHelper.insertBrushRecord(brushingRecord);
				// Each stored record adds 10 to the user's score, saved with userInfo on the next
				// line.
				Common.userInfo.setScore(Common.userInfo.getScore() + score);
				Common.userInfo.SyncToLocal(getApplicationContext());
			}
		}
	};
}
