/*
 * Shows an HTML description of the brushing mode picked from the user's condition and manner bit
 * flags, and marks that mode's image. It sends the matching gear to the bracelet when MainActivity
 * holds a device. The Next button either closes back to an existing MainActivity or starts a new
 * one.
 */
package com.jalribex.teethcare;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.AppManager;

public class ModeIntroduceActivity extends BaseActivity {

    TextView tv;
    ImageView iv_selected_clean, iv_selected_soft, iv_selected_sensitive, iv_selected_white, iv_selected_polish;
    Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_introduce);
        // Registers with AppManager only when no MainActivity is tracked. With one present, Next
        // kills the top tracked activity and finishes this one.
        if(AppManager.getInstance().getSpecificActivity(MainActivity.class)==null){
            AppManager.getInstance().addActivity(this);
        }

        tv = (TextView) findViewById(R.id.modeIntroduce_tv);


        iv_selected_clean = (ImageView) findViewById(R.id.modeIntroduct_iv_clean);
        iv_selected_white = (ImageView) findViewById(R.id.modeIntroduct_iv_white);
        iv_selected_polish = (ImageView) findViewById(R.id.modeIntroduct_iv_polish);
        iv_selected_soft = (ImageView) findViewById(R.id.modeIntroduct_iv_soft);
        iv_selected_sensitive = (ImageView) findViewById(R.id.modeIntroduct_iv_sensitive);


        btn_next = (Button) findViewById(R.id.modeIntroduce_btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppManager.getInstance().getSpecificActivity(MainActivity.class)!=null){
                    AppManager.getInstance().killTopActivity();
                    finish();
                }else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                }

            }
        });

        int gear=initializeVariables();

        // The gear goes out only when a device object exists; otherwise the computed value is
        // dropped.
        if(MainActivity.mDevice!=null) {
            MainActivity.mDevice.setGear((byte)gear);
        }

    }


    /**
     * Condition 0 gives clean, gear 1, when any of manner bits 0x01, 0x02 or 0x04 is set; with
     * only 0x08 it gives white, gear 2; with none it gives clean, gear 1. Condition 2 gives soft,
     * gear 4, and any other value besides 1 gives white, gear 2. For example, condition 0 with
     * manner 0x0C has bit 0x04 set, so clean and gear 1.
     */
    private int initializeVariables() {

        int condition = Common.userInfo.getCondition();
        int manner = Common.userInfo.getManner();

        int condition_htmlSource = R.string.mode_introduce_sensitive;

        int brushGear=5;

        if (condition == 0) {
            if (((manner & 0x01) != 0) || ((manner & 0x02) != 0) || ((manner & 0x04) != 0)) {
                condition_htmlSource = R.string.mode_introduce_clean;//brushing mode 1
                iv_selected_clean.setVisibility(View.VISIBLE);
                brushGear=1;

            } else if ((manner & 0x08) != 0) {
                condition_htmlSource = R.string.mode_introduce_white;//brushing mode 2
                iv_selected_white.setVisibility(View.VISIBLE);
                brushGear=2;

            }else {
                condition_htmlSource = R.string.mode_introduce_clean;//brushing mode 1
                iv_selected_clean.setVisibility(View.VISIBLE);
                brushGear=1;
            }


        } else if (condition == 1) {
            // Both branches show the same image, so condition 1 keeps the sensitive text and the
            // initial gear 5.
            if (((manner & 0x01) != 0) || ((manner & 0x02) != 0) || ((manner & 0x04) != 0) || ((manner & 0x08) != 0)) {
                iv_selected_sensitive.setVisibility(View.VISIBLE);
            }else {
                iv_selected_sensitive.setVisibility(View.VISIBLE);
            }
        } else if (condition == 2) {
            condition_htmlSource = R.string.mode_introduce_soft;//brushing mode 4
            iv_selected_soft.setVisibility(View.VISIBLE);
            brushGear=4;
        } else {
            condition_htmlSource = R.string.mode_introduce_white;
            iv_selected_white.setVisibility(View.VISIBLE);
            brushGear=2;
        }
        if (condition_htmlSource == 0) {
            iv_selected_clean.setVisibility(View.VISIBLE);
            condition_htmlSource = R.string.mode_introduce_clean;
            brushGear=1;
        }

        String html = getResources().getString(condition_htmlSource);
        // The string resource holds HTML markup, rendered into styled text here.
        tv.setText(Html.fromHtml(html));

        return brushGear;
    }

}
