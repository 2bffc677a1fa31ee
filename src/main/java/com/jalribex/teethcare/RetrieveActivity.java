/*
 * Lets a user reset an account password by email or by phone. A radio group switches the input
 * mode, the verify-code button asks the server for a code, and the login button submits the
 * account, password and code. Widget fields and the onClick routing are filled in by
 * ButterKnife.bind in onCreate, so they are null before that call. Phone accounts are sent as the
 * area code with "+" turned into "00", then a dash, then the number; the area code comes back from
 * a country picker started for a result. Both server calls report through callback fields that
 * switch to the UI thread, show a toast, and then either start a 60-second resend countdown or
 * close the screen.
 */
package com.jalribex.teethcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zallelin.countrylibrary.CountryPage;

import com.jalribex.teethcare.netbeans.HttpReturn;
import com.jalribex.teethcare.netbeans.LoginServerInterface;

public class RetrieveActivity extends Activity {


    Button btn_login;
    ImageView iv_emailPhoneIcon;
    RadioGroup rg;
    EditText et_email;
    EditText et_password;
    TextView tv_areaCode;
    Button btn_verifyCode;
    EditText et_checkCode;

    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult so that
     * other results are ignored.
     */
    static final int requestCountryCode = 1099;

    /**
     * Holds the running resend countdown so onDestroy can cancel it and its ticks stop touching
     * the button once the screen is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve);
        // Must run before the listener below, because rg is only assigned by the binding; calling
        // rg earlier would throw a NullPointerException.
        ButterKnife.bind(RetrieveActivity.this);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Email mode hides the area code, and phone mode shows it because phone accounts
                // are prefixed with it when sent.
                if (checkedId == R.id.login_rb_email) {
                    iv_emailPhoneIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_email_input));
                    tv_areaCode.setVisibility(View.INVISIBLE);
                    et_email.setHint(R.string.string_login3);
                } else {
                    iv_emailPhoneIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_phone_input));
                    tv_areaCode.setVisibility(View.VISIBLE);
                    et_email.setHint(R.string.string_login4);
                }
                // Clears the account and password so a value typed for one mode is not submitted
                // under the other; the check-code field keeps its text.
                et_email.setText("");
                et_password.setText("");
            }
        });
    }

    /**
     * Reached only through the click listeners the binding class installs on these three ids; any
     * other id falls through and does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn_login:
                Retrieve();
                break;
            case R.id.login_tv_areaCode:
                getCountryCode();
                break;
            case R.id.register_btn_verifyCode:
                GetCode();
                break;
        }
    }

    private void getCountryCode() {
        CountryPage countryPage = new CountryPage();
        // Only the picker's class reaches the Intent, so the instance configured here is not
        // itself handed to the started activity.
        countryPage.setCountryId("42");
        Intent intent = new Intent(this, countryPage.getClass());
        startActivityForResult(intent, requestCountryCode);
    }


    /**
     * An empty account shows a toast and sends nothing; the same EnglishRetrieve request type is
     * used for both phone and email.
     */
    private void GetCode() {
        String account = et_email.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, getResources().getString(R.string.string_login11), Toast.LENGTH_SHORT).show();
            return;
        }
        LoginServerInterface.RequestType requestType = LoginServerInterface.RequestType.EnglishRetrieve;
        if (rg.getCheckedRadioButtonId() == R.id.login_rb_phone) {
            // Example: area code "+1" and account "5550100" give "001-5550100".
            String areaCode = tv_areaCode.getText().toString().replace("+", "00");
            String acountString = areaCode + "-" + account;
            LoginServerInterface.PhoneVerficationCode(requestType, acountString, getCode_callback);
        } else {
            LoginServerInterface.EmailVerficationCode(requestType, account, getCode_callback);

        }
    }

    /**
     * All three fields must be non-empty after trimming, otherwise one shared toast is shown and
     * no request is made.
     */
    private void Retrieve() {
        String account = et_email.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String verifyCode = et_checkCode.getText().toString().trim();

        if (TextUtils.isEmpty(account) ||
                TextUtils.isEmpty(password) ||
                TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(this, getResources().getString(R.string.string_login11), Toast.LENGTH_SHORT).show();
            return;
        }
        if (rg.getCheckedRadioButtonId() == R.id.login_rb_phone) {
            String areaCode = tv_areaCode.getText().toString().replace("+", "00");
            String acountString = areaCode + "-" + account;
            // In this branch the first argument is always false because the phone button is
            // checked; in the else branch it is true only when the email button is checked.
            LoginServerInterface.Retrieve(rg.getCheckedRadioButtonId() == R.id.login_rb_email,
                    acountString, password, verifyCode, retrieve_callback);
        } else {
            LoginServerInterface.Retrieve(rg.getCheckedRadioButtonId() == R.id.login_rb_email,
                    account, password, verifyCode, retrieve_callback);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results for other request codes leave the area code unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCountryCode) {
            if (data != null && tv_areaCode != null) {
                String id = data.getStringExtra("id");
                // The "+" is put back so that GetCode and Retrieve can later turn it into "00".
                tv_areaCode.setText("+" + id);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null if no code request ever succeeded, so there is nothing to cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    // verification code request callback
    LoginServerInterface.DefaultCallbackInterface getCode_callback = new LoginServerInterface.DefaultCallbackInterface() {
        @Override
        public void callback(final HttpReturn mReturn) {
            // Widget updates are posted to the UI thread whichever thread invokes the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null reply, for example when the request failed, shows a generic toast and
                    // leaves the button enabled.
                    if (mReturn == null) {
                        Toast.makeText(RetrieveActivity.this, R.string.strings30, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A message code of 1 is treated as success; any other code gets the text
                    // LoginActivity.showResult returns for it.
                    if (mReturn.getMsgCode() == 1) {
                        Toast.makeText(RetrieveActivity.this, "Successful", Toast.LENGTH_SHORT).show();
                        btn_verifyCode.setEnabled(false);
                        // Runs for 60 s with 1 s ticks; the button stays disabled until onFinish,
                        // which blocks repeated requests during that time.
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                // Integer division truncates, so 59400 ms remaining shows as 59.
                                long time = millisUntilFinished / 1000;
                                btn_verifyCode.setText(String.format("Get Verification Code(%s)", time + ""));
                            }

                            public void onFinish() {
                                btn_verifyCode.setText("Get Verification Code");
                                btn_verifyCode.setEnabled(true);
                            }
                        };
                        countDownTimer.start();
                    } else {
                        Toast.makeText(RetrieveActivity.this, LoginActivity.showResult(mReturn.getMsgCode(), RetrieveActivity.this), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    //return retrieve call back
    LoginServerInterface.DefaultCallbackInterface retrieve_callback = new LoginServerInterface.DefaultCallbackInterface() {
        @Override
        public void callback(final HttpReturn mReturn) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mReturn == null) {
                        Toast.makeText(RetrieveActivity.this, R.string.strings30, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mReturn.getMsgCode() == 1) {
                        Toast.makeText(RetrieveActivity.this, "Successful", Toast.LENGTH_SHORT).show();
                        // On success the screen closes and returns to whatever started it.
                        finish();
                    } else {
                        Toast.makeText(RetrieveActivity.this, LoginActivity.showResult(mReturn.getMsgCode(), RetrieveActivity.this), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };


}
