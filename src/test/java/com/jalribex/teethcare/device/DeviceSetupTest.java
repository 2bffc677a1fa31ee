/*
 * Exercises device management and the first-run chain with StandInBrush: scanning lists the brush,
 * picking it binds and connects it, and the user then walks through the how-to-connect,
 * personal-information and mode screens to MainActivity. Other tests cover the not-scanned dialog
 * with its refresh and skip, the scan permission of the picker, and personal information saved to
 * shared preferences and read back. Phone taps views by id name and advances simulated time for
 * scans and timeouts.
 */
package com.jalribex.teethcare.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalribex.teethcare.ConnectIntroduceActivity;
import com.jalribex.teethcare.DeviceListActivity;
import com.jalribex.teethcare.MainActivity;
import com.jalribex.teethcare.ModeIntroduceActivity;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.dialogs.DeviceNotScannedDialog;
import com.jalribex.teethcare.javabeans.UserInfo;
import com.jalribex.teethcare.phone.Phone;
import com.jalribex.teethcare.phone.StandInBrush;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.settingpage.DeviceManagerActivity;
import com.jalribex.teethcare.settingpage.PersonalInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** J9-J11: device management, the first-run chain and personal information, with the stand-in brush. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInBrush brush;

    @Before
    public void phoneWithBluetoothOn() {
        // Permissions are allowed and the adapter is on before any screen opens. The picker test
        // denies the scan permission itself.
        Phone.allowPermissions();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        brush = StandInBrush.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** J9 + J10: the brush is found, picked and bound; then how-to-connect, personal info, mode, main. */
    @Test
    public void firstRunBindsTheBrushAndSendsTheGearOnTheWayToTheMainScreen() {
        // 1.5 s of scanning puts StandInBrush in the first row of the list.
        Phone phone = Phone.open(new Intent(app, DeviceManagerActivity.class)).waitSeconds(1.5);
        ListView list = phone.activity().findViewById(R.id.deviceList_lv);
        assertEquals(StandInBrush.NAME, ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText());
        // Clicking position 0 picks the brush, and pump plus two more seconds let binding and the
        // connection finish.
        shadowOf(list).performItemClick(0);
        phone.pump().waitSeconds(2);
        // The address is checked in the saved preferences, not only in memory.
        assertEquals(StandInBrush.ADDRESS, UserInfo.getUserInfoFromSharedPreferences(app).getMac());
        assertTrue(MainActivity.mDevice.isConnected());
        // the new link syncs the brush's clock (it starts at 2020-01-01)
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), brush.clock().get(Calendar.YEAR));

        assertTrue(phone.activity() instanceof ConnectIntroduceActivity);
        // After saving with condition2, the mode screen shows its iv_soft view and the brush holds
        // gear 4.
        phone.tap("connectIntroduce_btn_next").tap("personalInfo_rb_condition2").tap("personalInfo_btn_save");
        assertTrue(phone.activity() instanceof ModeIntroduceActivity);
        assertEquals(View.VISIBLE, phone.activity().findViewById(R.id.modeIntroduct_iv_soft).getVisibility());
        assertEquals(4, brush.gear);
        phone.tap("modeIntroduce_btn_next");
        assertTrue(phone.activity() instanceof MainActivity);
    }

    @Test
    public void withNoBrushTheNotScannedDialogShowsAndSkipGoesOn() {
        StandInBrush.command("away");
        // With the brush away, 10.5 s pass the scan timeout and the dialog shows. Refresh hides
        // it, and another 10.5 s bring it back.
        Phone phone = Phone.open(new Intent(app, DeviceManagerActivity.class)).waitSeconds(10.5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeviceNotScannedDialog && dialog.isShowing());
        phone.tap("deviceNotFound_btn_refresh");
        assertFalse(dialog.isShowing());
        phone.waitSeconds(10.5);
        assertTrue(dialog.isShowing());
        phone.tap("deviceNotFound_btn_skip");
        assertTrue(phone.activity() instanceof ConnectIntroduceActivity);
        // Skipping leaves no address in Common.userInfo.
        assertTrue(TextUtils.isEmpty(Common.userInfo.getMac()));
    }

    /** J9: the picker scans only once the scan permission is granted, and stops when it closes. */
    @Test
    public void thePickerScansOnlyWithTheScanPermission() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The picker receives the brush under the "device" extra.
        Intent pick = new Intent(app, DeviceListActivity.class).putExtra("device", adapter.getRemoteDevice(StandInBrush.ADDRESS));
        // With the permission denied, opening the picker registers no scan callback, and the
        // button closes it.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        Phone phone = Phone.open(pick);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        phone.tap("deviceList_btn");
        Phone.allowPermissions();
        // After granting, reopening registers exactly one scan callback, and closing removes it
        // again.
        phone = Phone.open(pick).waitSeconds(1);
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        phone.tap("deviceList_btn");
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    /** J11: every value is saved and shown again when the screen opens once more. */
    @Test
    public void personalInfoIsSavedAndShownAgain() throws Exception {
        Phone phone = Phone.open(new Intent(app, PersonalInfoActivity.class));
        phone.type("personalInfo_et_nickname", "Ann").tap("personalInfo_tv_gender");
        // Position 1 of the gender list is saved as 2 and shown as Female.
        shadowOf((ListView) phone.activity().findViewById(R.id.gender_wv)).performItemClick(1);
        phone.tap("gender_tv_confirm").tap("personalInfo_tv_birthday");
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 is May, shown as 05 in the birthday text.
        datePicker.updateDate(2001, 4, 6);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.tap("personalInfo_iv_portrait").tap("portraitSelect_tv_option2");
        // condition1 saves 1, and the fourth manner box saves the bit 0x08, that is 1 << 3.
        phone.tap("personalInfo_rb_condition1").tap("personalInfo_cb_manner4").tap("personalInfo_btn_save");
        assertTrue(phone.activity() instanceof ModeIntroduceActivity);

        UserInfo saved = UserInfo.getUserInfoFromSharedPreferences(app);
        assertEquals("Ann", saved.getNickName());
        assertEquals(2, saved.getGender());
        assertEquals(2001, saved.getBirthday().get(java.util.Calendar.YEAR));
        assertEquals(1, saved.getCondition());
        assertEquals(0x08, saved.getManner());
        // The picked portrait is stored as an image file 300 pixels wide, and the head URL is its
        // path.
        assertEquals(300, android.graphics.BitmapFactory.decodeFile(saved.getHeadUrl()).getWidth());

        // A fresh screen reads the values back from preferences.
        Activity again = Phone.open(new Intent(app, PersonalInfoActivity.class)).activity();
        assertEquals("Ann", ((EditText) again.findViewById(R.id.personalInfo_et_nickname)).getText().toString());
        assertEquals("Female", text(again, R.id.personalInfo_tv_gender));
        assertEquals("2001-05-06", text(again, R.id.personalInfo_tv_birthday));
    }
}
