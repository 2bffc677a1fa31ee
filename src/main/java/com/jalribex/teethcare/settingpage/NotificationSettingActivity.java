/*
 * Edits one reminder slot picked by the "id" extra by loading its stored day mask and "HH:mm" time
 * from Common.userInfo into a WeekendAdapter list and a 24-hour TimePicker. Days move between two
 * forms: toSelectedIndexes turns the seven-bit mask into list indexes for the adapter, and
 * getDaysOfWeek folds the adapter's checked indexes back into a mask when saving. Save needs at
 * least one checked day, then writes the slot's time and mask, calls SyncToLocal and closes the
 * screen.
 */
package com.jalribex.teethcare.settingpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalribex.teethcare.BaseActivity;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.adapter.WeekendAdapter;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.ToastUtil;
import com.jalribex.teethcare.utils.Util;

import java.util.ArrayList;

public class NotificationSettingActivity   extends BaseActivity implements  View.OnClickListener  {
    ImageView iv_back;
    TextView tv_save;
    TimePicker tp;
    ListView lv;
    /**
     * Slot 1 to 4 of Common.userInfo that is read and written; any other value loads no days and
     * no time, and save then does nothing.
     */
    int notificationId;
    WeekendAdapter adapter;
    /**
     * Stored time of the slot, read once in getViews; null or empty leaves the picker unchanged.
     */
    String time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        // Must be read before getViews, which uses it to pick the slot.
        notificationId=getIntent().getIntExtra("id", 1);
        getViews();
    }

    private void getViews() {
        
        iv_back=(ImageView) findViewById(R.id.personalInfo_iv_back);iv_back.setOnClickListener(this);
        tv_save=(TextView) findViewById(R.id.notificationSetting_tv_save);tv_save.setOnClickListener(this);
        tp=(TimePicker) findViewById(R.id.notificationSetting_timepicker);tp.setIs24HourView(true);
        lv=(ListView) findViewById(R.id.notificationSetting_lv);
        // Starts empty, so an id outside 1 to 4 shows no day checked.
        ArrayList<Integer>selectedIndexArray=new ArrayList<Integer>();
        if(notificationId==1)
        {
            selectedIndexArray=toSelectedIndexes(Common.userInfo.getClockDayOfWeek1());
            time=Common.userInfo.getClockTime1();
        }
        else if(notificationId==2)
        {
            selectedIndexArray=toSelectedIndexes(Common.userInfo.getClockDayOfWeek2());
            time=Common.userInfo.getClockTime2();
        }
        else if(notificationId==3)
        {
            selectedIndexArray=toSelectedIndexes(Common.userInfo.getClockDayOfWeek3());
            time=Common.userInfo.getClockTime3();
        }
        else if(notificationId==4)
        {
            selectedIndexArray=toSelectedIndexes(Common.userInfo.getClockDayOfWeek4());
            time=Common.userInfo.getClockTime4();
        }
        // The adapter receives the checked indexes and later reports the user's choice through
        // getCheckItem.
        adapter=new WeekendAdapter(getApplicationContext(),selectedIndexArray);
        lv.setAdapter(adapter);
        // The stored time is in "HH:mm" form, as saved in onClick, for example "07:30" gives hour
        // 7 and minute 30. With no stored time (or an id outside 1 to 4) the picker keeps its own.
        if(!TextUtils.isEmpty(time)) {
            int hour=Integer.parseInt(time.substring(0, 2));
            int minute=Integer.parseInt(time.substring(3));
            tp.setCurrentHour(hour);
            tp.setCurrentMinute(minute);
        }
    }

    /**
     * Each checked index i adds bit 1<<i, the reverse of toSelectedIndexes. For example, indexes 0
     * and 2 give 1+4=5. An index listed twice would add its bit twice and carry into the next day.
     */
    private int getDaysOfWeek()
    {
        int days=0;
        for(Integer i:adapter.getCheckItem())
        {
            days+=(1<<i);
        }
        Common.userInfo.SyncToLocal(getApplicationContext());
        return days;
    }
   
    /**
     * Bit i set adds index i, in ascending order; for example 5 gives [0, 2] and 0 gives an empty
     * list. Bits above 6 are dropped.
     */
    private ArrayList<Integer> toSelectedIndexes(int daysOfWeek)
    {
        ArrayList<Integer>selectedIndex=new ArrayList<Integer>();
        if ((daysOfWeek & 0x01) != 0) {
            selectedIndex.add(0);
        }
        if ((daysOfWeek & 0x02) != 0) {
            selectedIndex.add(1);
        }
        if ((daysOfWeek & 0x04) != 0) {
            selectedIndex.add(2);
        }
        if ((daysOfWeek & 0x08) != 0) {
           selectedIndex.add(3);
        }
        if ((daysOfWeek & 0x10) != 0) {
           selectedIndex.add(4);
        }
        if ((daysOfWeek & 0x20) != 0) {
            selectedIndex.add(5);
        }
        if ((daysOfWeek & 0x40) != 0) {
            selectedIndex.add(6);
        }
       return selectedIndex;
    }
    @Override
    public void onClick(View v) {
        if(iv_back==v)
        {
            finish();
        }
        else if(v==tv_save)
        {
            // Each branch runs the same steps on its own slot's setters.
            if(notificationId==1)
            {
                // With no day picked nothing is stored: the toast shows and the screen stays open.
                if(getDaysOfWeek()==0)
                {
                    ToastUtil.showShortToast(this, R.string.strings70);
                    return;
                }
                // The time is hour, ":" and minute, the layout getViews splits at fixed offsets,
                // so each part must come back from Util.concateZero as two characters.
                Common.userInfo.setClockTime1(Util.concateZero(tp.getCurrentHour())+":"+Util.concateZero(tp.getCurrentMinute()));
                // getDaysOfWeek is called again to get the mask; it reads the same checked items
                // the check above saw.
                Common.userInfo.setClockDayOfWeek1(getDaysOfWeek());
                // getDaysOfWeek synced before the days were set, so they are synced here.
                Common.userInfo.SyncToLocal(getApplicationContext());
                finish();
            }
            else if(notificationId==2)
            {
                if(getDaysOfWeek()==0)
                {
                    ToastUtil.showShortToast(this, R.string.strings70);
                    return;
                }
                Common.userInfo.setClockTime2(Util.concateZero(tp.getCurrentHour())+":"+Util.concateZero(tp.getCurrentMinute()));
                Common.userInfo.setClockDayOfWeek2(getDaysOfWeek());
                Common.userInfo.SyncToLocal(getApplicationContext());
                finish();
            }
            else if(notificationId==3)
            {
                if(getDaysOfWeek()==0)
                {
                    ToastUtil.showShortToast(this, R.string.strings70);
                    return;
                }
                Common.userInfo.setClockTime3(Util.concateZero(tp.getCurrentHour())+":"+Util.concateZero(tp.getCurrentMinute()));
                Common.userInfo.setClockDayOfWeek3(getDaysOfWeek());
                Common.userInfo.SyncToLocal(getApplicationContext());
                finish();
            }
            else if(notificationId==4)
            {
                if(getDaysOfWeek()==0)
                {
                    ToastUtil.showShortToast(this, R.string.strings70);
                    return;
                }
                Common.userInfo.setClockTime4(Util.concateZero(tp.getCurrentHour())+":"+Util.concateZero(tp.getCurrentMinute()));
                Common.userInfo.setClockDayOfWeek4(getDaysOfWeek());
                Common.userInfo.SyncToLocal(getApplicationContext());
                finish();
            }
        }
    }
}
