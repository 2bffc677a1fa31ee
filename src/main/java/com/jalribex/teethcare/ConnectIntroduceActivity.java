/*
 * Shows a connection introduction screen whose next button goes one of two ways, depending on
 * whether AppManager already holds a MainActivity. If it does, the screen closes back to it;
 * otherwise the button opens PersonalInfoActivity so the user can set up a profile.
 */
package com.jalribex.teethcare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalribex.teethcare.settingpage.PersonalInfoActivity;
import com.jalribex.teethcare.utils.AppManager;

public class ConnectIntroduceActivity extends BaseActivity {
    Button btn_ok;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        // The activity is added to AppManager only when no MainActivity is held, which is the
        // first-run path where the button leads on to PersonalInfoActivity.
        if(AppManager.getInstance().getSpecificActivity(MainActivity.class )!= null){

        }else{
            AppManager.getInstance().addActivity(this);
        }

        btn_ok = findViewById(R.id.connectIntroduce_btn_next);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppManager.getInstance().getSpecificActivity(MainActivity.class )!= null){
                    //已经有了MAin
                    AppManager.getInstance().killTopActivity();
                    ConnectIntroduceActivity.this.finish();
                }else{
                    //第一次进入，去设置个人信息
                    Intent it = new Intent(getApplicationContext(), PersonalInfoActivity.class);
                    startActivity(it);
                }
            }
        });

    }
}
