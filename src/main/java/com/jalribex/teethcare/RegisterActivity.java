/*
 * Registers a new account by email or by phone number, using a verification code that the server
 * sends. ButterKnife wires the views and click handling; the radio group switches between email
 * and phone input, and the area code is chosen on a separate country page that reports back
 * through onActivityResult. GetCode and Register send requests through LoginServerInterface, and
 * their callbacks move onto the UI thread before touching views. After a successful registration
 * the account and password go back to the calling activity as a RESULT_OK result.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallelin.countrylibrary.CountryPage;
import com.jalribex.teethcare.netbeans.HttpReturn;
import com.jalribex.teethcare.netbeans.LoginServerInterface;

public class RegisterActivity extends Activity {

    /**
     * ButterKnife.bind in onCreate fills all these fields, and they are null before it runs.
     */
    @BindView(R.id.login_btn_login) Button btn_login;
    @BindView(R.id.login_iv_emailPhoneIcon) ImageView iv_emailPhoneIcon;
    @BindView(R.id.login_rg) RadioGroup rg;
    @BindView(R.id.login_et_email) EditText et_email;
    @BindView(R.id.login_et_password) EditText et_password;
    @BindView(R.id.login_tv_areaCode) TextView tv_areaCode;
    @BindView(R.id.register_btn_verifyCode) Button btn_verifyCode;
    @BindView(R.id.register_et_checkCode) EditText et_checkCode;
    /**
     * Request code that onActivityResult matches to recognise the reply from the country page.
     */
    static final int requestCountryCode = 1099;
    /**
     * Set only after a successful code request; onDestroy cancels it if present.
     */
    CountDownTimer countDownTimer;
    /**
     * Account and password from the latest Register call, kept so register_callback can return
     * exactly what was sent; every attempt overwrites them.
     */
    String global_account = "",global_pwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must come after setContentView, because the binding looks views up in the window's decor
        // view.
        ButterKnife.bind(this);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the email button, including the phone button, selects
                // phone mode and shows the area code.
                if(checkedId == R.id.login_rb_email){
                    iv_emailPhoneIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_email_input));
                    tv_areaCode.setVisibility(View.INVISIBLE);
                    et_email.setHint(R.string.string_login3);
                }else{
                    iv_emailPhoneIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_phone_input));
                    tv_areaCode.setVisibility(View.VISIBLE);
                    et_email.setHint(R.string.string_login4);
                }
                // Switching mode clears the account and password fields but leaves the
                // verification code field as it is.
                et_email.setText("");
                et_password.setText("");
            }
        });
    }
    @OnClick({R.id.login_btn_login,R.id.login_tv_areaCode,R.id.register_btn_verifyCode})
    public void onClick(View mView){
        switch (mView.getId()){
            case R.id.login_btn_login:
                Register();
                break;
            case R.id.register_btn_verifyCode:
                GetCode();
                break;
            case R.id.login_tv_areaCode:
                getCountryCode();
                break;
        }
    }

    /**
     * 获取注册的验证码
     */
    private void GetCode() {
        String account = et_email.getText().toString().trim();
        // Only the account is checked here, since the password and code are not needed to request
        // a code.
        if(TextUtils.isEmpty(account)){
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.string_login11), Toast.LENGTH_SHORT).show();
            return;
        }
        LoginServerInterface.RequestType type = LoginServerInterface.RequestType.EnglishRegister;
        if (rg.getCheckedRadioButtonId() == R.id.login_rb_phone){
            // Phone accounts are sent as the area code with "+" turned into "00", then a hyphen,
            // then the number, so "+86" and "12345" become "0086-12345". Register builds the same
            // form, so the code request and the registration name the same account.
            LoginServerInterface.PhoneVerficationCode(type, tv_areaCode.getText().toString().replace("+","00")+"-"+account,getCode_callback);
        }else {
            LoginServerInterface.EmailVerficationCode(type,account,getCode_callback);
        }
    }
    LoginServerInterface.DefaultCallbackInterface getCode_callback = new LoginServerInterface.DefaultCallbackInterface() {
        @Override
        public void callback(HttpReturn mReturn) {
            RegisterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null reply counts as a failed request and shows a generic message.
                    if(mReturn == null){
                        Toast.makeText(RegisterActivity.this,R.string.strings30, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Message code 1 means success; LoginActivity.showResult turns any other code
                    // into text.
                    if(mReturn.getMsgCode() == 1){
                        Toast.makeText(RegisterActivity.this, "Successful", Toast.LENGTH_SHORT).show();
                        btn_verifyCode.setEnabled(false);
                        // Disables the code button for 60 seconds and relabels it each second with
                        // the whole seconds left (59000 ms shows 59), then re-enables it on
                        // finish.
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                btn_verifyCode.setText(String.format("Get Verification Code(%s)", "" + millisUntilFinished / 1000));
                            }
                            @Override
                            public void onFinish() {
                                btn_verifyCode.setText("Get Verification Code");
                                btn_verifyCode.setEnabled(true);
                            }
                        };
                        countDownTimer.start();
                    }else{
                        Toast.makeText(RegisterActivity.this, LoginActivity.showResult(mReturn.getMsgCode(),RegisterActivity.this), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * 注册
     */
    private void Register() {
        String account = et_email.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String checkCode = et_checkCode.getText().toString().trim();
        // All three fields must be non-empty after trimming, and the trimmed values are what get
        // sent, so leading or trailing spaces in the password are dropped.
        if(TextUtils.isEmpty(account)||TextUtils.isEmpty(password)||TextUtils.isEmpty(checkCode)){
            Toast.makeText(this,getResources().getString(R.string.string_login11),Toast.LENGTH_SHORT).show();
            return;
        }
        if (rg.getCheckedRadioButtonId() == R.id.login_rb_phone){
            String area = tv_areaCode.getText().toString().replace("+","00");
            global_account = area+"-"+account;
            global_pwd = password;
            // The first argument tells the server whether the account is an email; in this branch
            // it is false, and in the other branch it is true only when the email button is
            // checked.
            LoginServerInterface.Register(rg.getCheckedRadioButtonId() == R.id.login_rb_email,area+"-"+account,password,checkCode,register_callback);
        }else {
            global_account = account;
            global_pwd = password;
            LoginServerInterface.Register(rg.getCheckedRadioButtonId() == R.id.login_rb_email,account,password,checkCode,register_callback);
        }
    }
    LoginServerInterface.DefaultCallbackInterface register_callback = new LoginServerInterface.DefaultCallbackInterface() {
        @Override
        public void callback(HttpReturn mReturn) {
            RegisterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mReturn == null){
                        Toast.makeText(RegisterActivity.this,R.string.strings30, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // On success the result Intent carries the stored account and password under
                    // the keys "account" and "password" before the screen closes.
                    if(mReturn.getMsgCode() == 1){
                        Intent in = new Intent();
                        in.putExtra("account",global_account);
                        in.putExtra("password",global_pwd);
                        setResult(RESULT_OK,in);
                        finish();
                    }else{
                        Toast.makeText(RegisterActivity.this, LoginActivity.showResult(mReturn.getMsgCode(),RegisterActivity.this), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * 获取国家区号
     */
    private void getCountryCode() {
        CountryPage countryPage=new CountryPage();
        countryPage.setCountryId("42");
        Intent in = new Intent(this,CountryPage.class);
        // The chosen code comes back in onActivityResult under requestCountryCode.
        startActivityForResult(in,requestCountryCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK&&requestCode ==requestCountryCode){
            if(data!=null&&tv_areaCode!=null){
                // The "id" extra is shown with a "+" prefix, which GetCode and Register later
                // replace with "00".
                String countryId = data.getStringExtra("id");
                tv_areaCode.setText("+"+countryId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the activity is gone.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }
}
