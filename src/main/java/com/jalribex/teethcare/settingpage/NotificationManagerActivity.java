/*
 * Shows four reminder slots and a master switch, loading each slot's on/off flag, time and day
 * mask from the shared Common.userInfo in onStart and writing every switch change back to it.
 * Tapping a row opens NotificationSettingActivity with the row's number, 1 to 4, as the "id"
 * extra; that screen edits the same Common.userInfo, so the reload in onStart shows the edits when
 * this screen becomes visible again. The master switch gates the rest: turning it off clears all
 * four slot flags and disables their switches and rows. Each switch change ends with a call to
 * SyncToLocal.
 */
package com.jalribex.teethcare.settingpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalribex.teethcare.BaseActivity;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.customviews.ShSwitchView;
import com.jalribex.teethcare.services.Common;

/*
 *所有关于通知的设置都在这里
 */


public class NotificationManagerActivity   extends BaseActivity implements  View.OnClickListener,ShSwitchView.OnSwitchStateChangeListener{
    /**
     * Views pair by number with reminder slots: svN and rlN belong to slot N, the same N sent as
     * the "id" extra and used in the ClockSwitchN, ClockTimeN and ClockDayOfWeekN members of
     * Common.userInfo.
     */
    ShSwitchView sv1,sv2,sv3,sv4;
    RelativeLayout rl1,rl2,rl3,rl4;
    ImageView iv_back;
    TextView tv_time1,tv_time2,tv_time3,tv_time4;
    TextView tv_dayOfWeek1,tv_dayOfWeek2,tv_dayOfWeek3,tv_dayOfWeek4;
    /**
     * Master switch, bound to the DrinkingNotification flag, that enables or disables the four
     * slots.
     */
    ShSwitchView sv_sync;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manager);
        getViews();
    }

    /**
     * Registers this activity as click listener on the back arrow and the four rows, and as state
     * listener on all five switches, so both callbacks below compare the incoming view against
     * these fields.
     */
    private void getViews() {
        rl1=(RelativeLayout) findViewById(R.id.notificationmanager_rl1);rl1.setOnClickListener(this);
        rl2=(RelativeLayout) findViewById(R.id.notificationmanager_rl2);rl2.setOnClickListener(this);
        rl3=(RelativeLayout) findViewById(R.id.notificationmanager_rl3);rl3.setOnClickListener(this);
        rl4=(RelativeLayout) findViewById(R.id.notificationmanager_rl4);rl4.setOnClickListener(this);
        sv1=(ShSwitchView) findViewById(R.id.notificationManager_sv1);
        sv2=(ShSwitchView) findViewById(R.id.notificationManager_sv2);
        sv3=(ShSwitchView) findViewById(R.id.notificationManager_sv3);
        sv4=(ShSwitchView) findViewById(R.id.notificationManager_sv4);
        sv_sync=(ShSwitchView) findViewById(R.id.notificationManager_sv_sync);
        sv1.setOnSwitchStateChangeListener(this);
        sv2.setOnSwitchStateChangeListener(this);
        sv3.setOnSwitchStateChangeListener(this);
        sv4.setOnSwitchStateChangeListener(this);
        sv_sync.setOnSwitchStateChangeListener(this);
        
        iv_back=(ImageView) findViewById(R.id.personalInfo_iv_back);iv_back.setOnClickListener(this);
        
        tv_time1=(TextView) findViewById(R.id.notificationManager_tv_time1);
        tv_time2=(TextView) findViewById(R.id.notificationManager_tv_time2);
        tv_time3=(TextView) findViewById(R.id.notificationManager_tv_time3);
        tv_time4=(TextView) findViewById(R.id.notificationManager_tv_time4);
        
        tv_dayOfWeek1=(TextView) findViewById(R.id.notificationManager_tv_daysOfWeek1);
        tv_dayOfWeek2=(TextView) findViewById(R.id.notificationManager_tv_daysOfWeek2);
        tv_dayOfWeek3=(TextView) findViewById(R.id.notificationManager_tv_daysOfWeek3);
        tv_dayOfWeek4=(TextView) findViewById(R.id.notificationManager_tv_daysOfWeek4);
    }
    
    /**
     * Views are matched by identity; each row starts the editor with its slot number, which the
     * editor reads with 1 as its default.
     */
    @Override
    public void onClick(View v) {
        if(v==iv_back)
        {
            finish();
        }
        else if(v==rl1)
        {
            Intent intent=new Intent(getApplicationContext(),NotificationSettingActivity.class);
            intent.putExtra("id", 1);
            startActivity(intent);
        }
        else if(v==rl2)
        {
            Intent intent=new Intent(getApplicationContext(),NotificationSettingActivity.class);
            intent.putExtra("id", 2);
            startActivity(intent);
        }
        else if(v==rl3)
        {
            Intent intent=new Intent(getApplicationContext(),NotificationSettingActivity.class);
            intent.putExtra("id", 3);
            startActivity(intent);
        }
        else if(v==rl4)
        {
            Intent intent=new Intent(getApplicationContext(),NotificationSettingActivity.class);
            intent.putExtra("id", 4);
            startActivity(intent);
        }
    }
    /**
     * Bit i of the mask (i from 0 to 6) selects entry i of weekarray2, appended in bit order with
     * a space after every entry but entry 6; bits above 6 are ignored. For example 5 (bits 0 and
     * 2) gives entry 0 then entry 2, each followed by a space. A zero mask returns an empty string
     * before the resources are read.
     */
    private String getDaysOfWeekString(int daysOfWeek)
    {
        StringBuilder sb=new StringBuilder();
        if(daysOfWeek==0)
            return "";
        String[]stringArray=this.getResources().getStringArray(R.array.weekarray2);
        if ((daysOfWeek & 0x01) != 0) {
            sb.append(stringArray[0]+" ");
        }
        if ((daysOfWeek & 0x02) != 0) {
            sb.append(stringArray[1]+" ");
        }
        if ((daysOfWeek & 0x04) != 0) {
            sb.append(stringArray[2]+" ");
        }
        if ((daysOfWeek & 0x08) != 0) {
            sb.append(stringArray[3]+" ");
        }
        if ((daysOfWeek & 0x10) != 0) {
            sb.append(stringArray[4]+" ");
        }
        if ((daysOfWeek & 0x20) != 0) {
            sb.append(stringArray[5]+" ");
        }
        if ((daysOfWeek & 0x40) != 0) {
            sb.append(stringArray[6]);
        }
        return sb.toString();
    }
    /**
     * Runs on every return to this screen, so values saved by the editor are picked up here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // With notifications off, the four switches and rows are disabled so no slot can be
        // toggled or opened until the master is turned on.
        if(Common.userInfo.getDrinkingNotification())
        {
            sv_sync.setOn(true);
        }
        else
        {
            sv_sync.setOn(false);
            sv1.setEnabled(false);
            sv2.setEnabled(false);
            sv3.setEnabled(false);
            sv4.setEnabled(false);
            
            rl1.setEnabled(false);
            rl2.setEnabled(false);
            rl3.setEnabled(false);
            rl4.setEnabled(false);
        }
        
        // An empty stored time leaves the text the view already holds.
        if(Common.userInfo.isClockSwitch1())
        {
            sv1.setOn(true);
        }
        if(!TextUtils.isEmpty(Common.userInfo.getClockTime1()))
        tv_time1.setText(Common.userInfo.getClockTime1());
        
        // The day text is set in every case, so a zero mask shows an empty string.
        tv_dayOfWeek1.setText(getDaysOfWeekString(Common.userInfo.getClockDayOfWeek1()));
        
        
        if(Common.userInfo.isClockSwitch2())
        {
        sv2.setOn(true);
        }
        if(!TextUtils.isEmpty(Common.userInfo.getClockTime2()))
        tv_time2.setText(Common.userInfo.getClockTime2());
        
        tv_dayOfWeek2.setText(getDaysOfWeekString(Common.userInfo.getClockDayOfWeek2()));
        
        if(Common.userInfo.isClockSwitch3())
        {
            sv3.setOn(true);
        }
        if(!TextUtils.isEmpty(Common.userInfo.getClockTime3()))
        tv_time3.setText(Common.userInfo.getClockTime3());
        tv_dayOfWeek3.setText(getDaysOfWeekString(Common.userInfo.getClockDayOfWeek3()));
        
        if(Common.userInfo.isClockSwitch4())
        {
            sv4.setOn(true);
        }
        if(!TextUtils.isEmpty(Common.userInfo.getClockTime4()))
        tv_time4.setText(Common.userInfo.getClockTime4());
        tv_dayOfWeek4.setText(getDaysOfWeekString(Common.userInfo.getClockDayOfWeek4()));
    }
    
    /**
     * A slot switch changes only its own flag; the master switch also changes the slots.
     */
    @Override
    public void onSwitchStateChange(View v, boolean isOn) {
        if(v==sv1)
        {
            Common.userInfo.setClockSwitch1(isOn);
        }
        else if(v==sv2)
        {
            Common.userInfo.setClockSwitch2(isOn);
        }
        else if(v==sv3)
        {
            Common.userInfo.setClockSwitch3(isOn);
        }
        else if(v==sv4)
        {
            Common.userInfo.setClockSwitch4(isOn);
        }
        else if(sv_sync==v)
        {
            Common.userInfo.setDrinkingNotification(isOn);
            // Turning the master off forces all four switches and stored flags off and disables
            // them; turning it on only re-enables them, so each slot stays off until toggled
            // again.
            if(!isOn)
            {
                sv1.setOn(false,true);
                sv2.setOn(false,true);
                sv3.setOn(false,true);
                sv4.setOn(false,true);
                Common.userInfo.setClockSwitch1(false);
                Common.userInfo.setClockSwitch2(false);
                Common.userInfo.setClockSwitch3(false);
                Common.userInfo.setClockSwitch4(false);
                
                sv1.setEnabled(false);
                sv2.setEnabled(false);
                sv3.setEnabled(false);
                sv4.setEnabled(false);
                rl1.setEnabled(false);
                rl2.setEnabled(false);
                rl3.setEnabled(false);
                rl4.setEnabled(false);
            }
            else
            {
                sv1.setEnabled(true);
                sv2.setEnabled(true);
                sv3.setEnabled(true);
                sv4.setEnabled(true);
                rl1.setEnabled(true);
                rl2.setEnabled(true);
                rl3.setEnabled(true);
                rl4.setEnabled(true);
            }
        }
        // Called after any switch change, so the updated Common.userInfo reaches SyncToLocal right
        // away.
        Common.userInfo.SyncToLocal(getApplicationContext());
    }
}
