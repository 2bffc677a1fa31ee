/*
 * Edits the user's profile on a local copy and writes it to Common.userInfo only on save. onCreate
 * copies the stored values into fields and widgets. Gender and portrait come back from picker
 * screens through onActivityResult, and the birthday comes from a date dialog. save gathers the
 * widgets back into UserInfo, packs the checkboxes into the manner bit value, saves to the
 * preferences, and then either goes on to the next setup screen or returns.
 */
package com.jalribex.teethcare.settingpage;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalribex.teethcare.BaseActivity;
import com.jalribex.teethcare.MainActivity;
import com.jalribex.teethcare.ModeIntroduceActivity;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.javabeans.UserInfo;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.AppManager;
import com.jalribex.teethcare.utils.ContentResolverUtils;
import com.jalribex.teethcare.utils.PermissionsUtils;
import com.jalribex.teethcare.utils.ToastUtil;
import com.jalribex.teethcare.utils.Util;

import java.util.Calendar;

/**
 * Personal information: nickname, gender (GenderActivity), birthday, portrait
 * (PortraitSelectActivity), teeth condition and the manner bits that ModeIntroduceActivity turns
 * into a brushing mode. Save writes them to Common.userInfo and the preferences; on the first run
 * (no MainActivity yet) it goes on to ModeIntroduceActivity, from settings it returns.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQ_GENDER = 1;
    private static final int REQ_PORTRAIT = 2;
    /**
     * Bit i of the manner value belongs to checkbox i. With the first and third boxes checked the
     * value is 0x01|0x04 = 5.
     */
    private static final int[] MANNER_BITS = {0x01, 0x02, 0x04, 0x08};

    ImageView iv_back, iv_portrait;
    EditText et_nickname;
    TextView tv_gender, tv_birthday;
    RadioGroup rg_condition;
    CheckBox[] cb_manner = new CheckBox[4];
    Button btn_save;

    /**
     * Edits stay in these fields and reach Common.userInfo only in save. Leaving by back discards
     * them.
     */
    int gender;
    Calendar birthday;
    String headUrl;
    boolean isFirstRun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        isFirstRun = AppManager.getInstance().getSpecificActivity(MainActivity.class) == null;
        if (isFirstRun) {
            AppManager.getInstance().addActivity(this);
        }
        iv_back = findViewById(R.id.personalInfo_iv_back);
        iv_portrait = findViewById(R.id.personalInfo_iv_portrait);
        et_nickname = findViewById(R.id.personalInfo_et_nickname);
        tv_gender = findViewById(R.id.personalInfo_tv_gender);
        tv_birthday = findViewById(R.id.personalInfo_tv_birthday);
        rg_condition = findViewById(R.id.personalInfo_rg_condition);
        cb_manner[0] = findViewById(R.id.personalInfo_cb_manner1);
        cb_manner[1] = findViewById(R.id.personalInfo_cb_manner2);
        cb_manner[2] = findViewById(R.id.personalInfo_cb_manner3);
        cb_manner[3] = findViewById(R.id.personalInfo_cb_manner4);
        btn_save = findViewById(R.id.personalInfo_btn_save);
        for (View v : new View[]{iv_back, iv_portrait, tv_gender, tv_birthday, btn_save}) {
            v.setOnClickListener(this);
        }

        UserInfo info = Common.userInfo;
        et_nickname.setText(info.getNickName());
        gender = info.getGender();
        // The birthday is cloned so the date dialog's changes stay out of Common.userInfo until
        // save.
        birthday = (Calendar) info.getBirthday().clone();
        headUrl = info.getHeadUrl();
        // Conditions 1 and 2 check their own buttons, and any other stored value checks condition
        // 0.
        rg_condition.check(info.getCondition() == 1 ? R.id.personalInfo_rb_condition1
                : info.getCondition() == 2 ? R.id.personalInfo_rb_condition2 : R.id.personalInfo_rb_condition0);
        for (int i = 0; i < cb_manner.length; i++) {
            cb_manner[i].setChecked((info.getManner() & MANNER_BITS[i]) != 0);
        }
        showGender();
        tv_birthday.setText(Util.FormDateTimeString2(birthday));
        showPortrait();
    }

    private void showGender() {
        // A gender of 2 shows strings52; any other value, including 0, shows strings51.
        tv_gender.setText(gender == 2 ? R.string.strings52 : R.string.strings51);
    }

    private void showPortrait() {
        if (!TextUtils.isEmpty(headUrl)) {
            // headUrl is a file path, so the portrait is decoded straight from storage on the UI
            // thread.
            iv_portrait.setImageBitmap(BitmapFactory.decodeFile(headUrl));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        } else if (v == tv_gender) {
            Intent intent = new Intent(this, GenderActivity.class);
            // The gender is sent as a String, and onActivityResult parses it back the same way.
            intent.putExtra("gender", String.valueOf(gender));
            startActivityForResult(intent, REQ_GENDER);
        } else if (v == tv_birthday) {
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The dialog's month is 0-based like Calendar.MONTH, so it is set without
                    // change. The time of day already in the birthday is kept.
                    birthday.set(year, month, dayOfMonth);
                    tv_birthday.setText(Util.FormDateTimeString2(birthday));
                }
            }, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v == iv_portrait) {
            // the picker uses the camera and writes the cropped picture to storage
            PermissionsUtils.getPermission_CAMERA(this, new PermissionsUtils.PermissionsUtilsListener() {
                @Override
                public void onSuccess() {
                    startActivityForResult(new Intent(PersonalInfoActivity.this, PortraitSelectActivity.class), REQ_PORTRAIT);
                }

                @Override
                public void onfail() {
                    ToastUtil.showShortToast(getApplicationContext(), R.string.personal_permission);
                }
            });
        } else if (v == btn_save) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result keeps the current edits.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQ_GENDER) {
            // The new gender is only shown here; it reaches userInfo when save runs.
            gender = Integer.parseInt(data.getStringExtra("gender"));
            showGender();
        } else if (requestCode == REQ_PORTRAIT) {
            // the picker answers file:// from the gallery and content:// from the camera; the
            // readers of headUrl decode a file
            Uri uri = data.getData();
            headUrl = "file".equals(uri.getScheme()) ? uri.getPath()
                    : ContentResolverUtils.getImagePath(this, uri, null);
            showPortrait();
        }
    }

    private void save() {
        UserInfo info = Common.userInfo;
        info.setNickName(et_nickname.getText().toString());
        info.setGender(gender);
        info.setBirthday(birthday);
        info.setHeadUrl(headUrl);
        int checked = rg_condition.getCheckedRadioButtonId();
        // With no button checked the id is -1, which saves as condition 0, the same as the third
        // button.
        info.setCondition(checked == R.id.personalInfo_rb_condition1 ? 1 : checked == R.id.personalInfo_rb_condition2 ? 2 : 0);
        int manner = 0;
        for (int i = 0; i < cb_manner.length; i++) {
            if (cb_manner[i].isChecked()) {
                // The bits are ORed in box order. Boxes 2 and 4 checked give 0x02|0x08 = 10.
                manner |= MANNER_BITS[i];
            }
        }
        info.setManner(manner);
        // The preferences are written after every field is set, so the stored copy matches the
        // screen.
        info.SyncToLocal(getApplicationContext());
        // On the first run the next setup screen opens on top and this one stays; from settings
        // the screen closes.
        if (isFirstRun) {
            startActivity(ModeIntroduceActivity.class);
        } else {
            finish();
        }
    }
}
