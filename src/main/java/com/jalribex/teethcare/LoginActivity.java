/*
 * Sign-in screen that takes an email or phone account and a password, sends them to
 * LoginServerInterface.Login, and lets login_callback handle the reply. A RadioGroup switches
 * between email and phone mode. The mode changes the icon, the hint and whether the area code
 * shows, and it decides how the account string is built. onClick dispatches taps on the bound
 * views, and onActivityResult receives either a chosen area code or a newly registered account,
 * which is then logged in directly.
 */
package com.jalribex.teethcare;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.jalribex.teethcare.netbeans.LoginHttpReturn;
import com.jalribex.teethcare.netbeans.LoginServerInterface;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.settingpage.DeviceManagerActivity;

public class LoginActivity extends BaseActivity {

    /**
     * Request code for RegisterActivity; a RESULT_OK reply carrying an account and a password is
     * logged in at once.
     */
    public static final int REQ_REGISTER = 6666;
    /**
     * Toggled by the remember-password label in onClick, where it picks the checked or unchecked
     * icon; starts as true.
     */
    boolean isRememberPassword = true;
    /**
     * Request code for CountryPage; its result sets the area-code label.
     */
    static final int requestCountryCode = 1099;

    // Views are bound by LoginActivity_ViewBinding
    Button btn_login;

    ImageView iv_emailPhoneIcon;

    RadioGroup rg;

    EditText et_email;

    EditText et_password;

    TextView tv_rememberPassword;

    TextView tv_areaCode;

    TextView tv_forgetPassword;

    TextView tv_signUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Switching mode swaps the icon and hint, shows the area code only for phone, and empties
        // both fields so text typed for one mode is not sent in the other.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.login_rb_email){
                    iv_emailPhoneIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_email_input));
                    tv_areaCode.setVisibility(View.INVISIBLE);
                    et_email.setHint(R.string.string_login3);
                }else{
                    iv_emailPhoneIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_phone_input));
                    tv_areaCode.setVisibility(View.VISIBLE);
                    et_email.setHint(R.string.string_login4);
                }
                et_email.setText("");
                et_password.setText("");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestCountryCode:
                    if (null != data) {
                        if (tv_areaCode != null) {
                            String areaCode = data.getStringExtra("id");
                            // Stored with a leading plus that login() later rewrites: an extra of
                            // "12" shows "+12" and is sent as "0012".
                            tv_areaCode.setText("+" + areaCode);
                        }
                    }
                    break;
                case REQ_REGISTER:
                    // Credentials returned by the registration screen go to the two-argument
                    // login, which infers email mode from the account.
                    login(data.getStringExtra("account"),data.getStringExtra("password"));
                    break;
            }
        }
    }

    public void onClick(View view)
    {
        switch(view.getId()){
            case R.id.login_tv_areaCode:
                getCountryCode();
                break;
            case R.id.login_tv_forgetPassword:
                startActivity(RetrieveActivity.class);
                break;
            case R.id.login_tv_rememberPassword:
                isRememberPassword = !isRememberPassword;
                if(isRememberPassword){
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_checked);
                    // Bounds are set here because setCompoundDrawables draws nothing for a
                    // drawable without bounds; 50 by 44 pixels fixes the icon's size.
                    drawable.setBounds(0, 0,50,44);
                    tv_rememberPassword.setCompoundDrawables(drawable,null,null,null);
                }else{
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_uncheck);
                    drawable.setBounds(0, 0,50,44);
                    tv_rememberPassword.setCompoundDrawables(drawable,null,null,null);
                }
                break;
            case R.id.login_btn_login:
                login();
                break;
            case R.id.login_tv_signUp:
                startActivityForResult(new Intent(this,RegisterActivity.class),REQ_REGISTER);
                break;
        }

    }

    private void getCountryCode() {
        CountryPage cp = new CountryPage();
        cp.setCountryId("42");
        Intent intent = new Intent(this, CountryPage.class);
        startActivityForResult(intent, requestCountryCode);
    }

    private void login() {
        String account =  et_email.getText().toString().trim();
        String password = et_password.getText().toString().trim();

       // Trimming happens before this check, so input of only whitespace counts as empty and shows
       // the prompt without sending a request.
       if(TextUtils.isEmpty(account)||TextUtils.isEmpty(password)){
           Toast.makeText(LoginActivity.this, getResources().getString(R.string.string_login11), Toast.LENGTH_SHORT).show();
           return;
       }

       if(rg.getCheckedRadioButtonId() == R.id.login_rb_phone){
           // Phone accounts are sent as the area code with "+" replaced by "00", then a hyphen,
           // then the number: "+12" and "3456" give "0012-3456".
           String areaCode = tv_areaCode.getText().toString().replace("+","00");
           String phoneNumber = areaCode+"-"+account;
           // Inside this branch the email test is false, so the request is flagged as a phone
           // login.
           LoginServerInterface.Login(rg.getCheckedRadioButtonId()==R.id.login_rb_email,phoneNumber,password,login_callback);
       }else{
           LoginServerInterface.Login(rg.getCheckedRadioButtonId()==R.id.login_rb_email,account,password,login_callback);

       }

    }

    private void login(String account,String password) {
       // No empty-field check here; an account containing "@" is sent as an email login and any
       // other as a phone login, in both cases unchanged.
       LoginServerInterface.Login( account.contains("@"),account,password,login_callback);
    }



    LoginServerInterface.LoginCallbackInterface login_callback  = new LoginServerInterface.LoginCallbackInterface() {
        @Override
        public void callback(LoginHttpReturn mReturn) {

            // The reply is handled inside runOnUiThread so the Toasts and the activity start run
            // on the main thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A null reply is shown as the generic strings30 message.
                    if(mReturn == null)
                    {
                        Toast.makeText(LoginActivity.this, R.string.strings30, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(mReturn.getMsgCode() == 1){//登录成功
                        // On msgCode 1 the returned data becomes the user's token and is written
                        // out through SyncToLocal, the first-time flag is set, and the device
                        // manager opens.
                        Common.userInfo.setToken(mReturn.getData());
                        Common.userInfo.SyncToLocal(getApplicationContext());
                        Common.userInfo.setFirstTimeIntoAPP(true);
                        //跳转到设备管理
                        Toast.makeText(LoginActivity.this, "Successful", Toast.LENGTH_SHORT).show();
                        LoginActivity.super.startActivity(DeviceManagerActivity.class);

                    }else{
                        // Any other code is turned into text by showResult.
                        Toast.makeText(LoginActivity.this,showResult(mReturn.getMsgCode(),LoginActivity.this),Toast.LENGTH_SHORT).show();
                    }

                }
            });


        }
    };


    /**
     * Maps a server message code to a localized string; 1, 2 and any code not listed return null,
     * and 1015 and 1016 give the same text.
     */
    public static String showResult(int msgcode,Context context){
        String str = null;
        switch (msgcode) {
            case 1:
            case 2:

                break;
            case 5:
                str = context.getResources().getString(R.string.wrong_parameter);
                break;
            case 10://已存在
                str = context.getResources().getString(R.string.phone_exists);
                break;
            case 1016:
                str = context.getResources().getString(R.string.email_exists);
                break;
            case 1015://Email already exist
                str = context.getResources().getString(R.string.email_exists);
                break;
            case 1013://account and password not match
                str = context.getResources().getString(R.string.account_or_psd_wrong);
                break;
            case 1012://user does not exist
                str = context.getResources().getString(R.string.user_does_not_exist);
                break;
            case 1368://verification code wrong
                str = context.getResources().getString(R.string.wrong_verification_code);
                break;

        }
        return str;
    }


}
