/*
 * Shows the About screen, whose five rows each open one detail page. The version label shows its
 * layout text with Common.appVersion appended. A tap on a row starts AboutUsDetailActivity with an
 * "index" extra from 1 to 5, and that activity picks the text to show from it. The back arrow
 * closes the screen.
 */
package com.jalribex.teethcare.settingpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalribex.teethcare.BaseActivity;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.services.Common;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl1, rl2, rl3, rl4, rl5;
    ImageView iv_back;
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        getViews();
    }

    private void getViews() {
        rl1 = findViewById(R.id.aboutUs_rl1);
        rl1.setOnClickListener(this);
        rl2 = findViewById(R.id.aboutUs_rl2);
        rl2.setOnClickListener(this);
        rl3 = findViewById(R.id.aboutUs_rl3);
        rl3.setOnClickListener(this);
        rl4 = findViewById(R.id.aboutUs_rl4);
        rl4.setOnClickListener(this);
        rl5 = findViewById(R.id.aboutUs_rl5);
        rl5.setOnClickListener(this);
        iv_back = findViewById(R.id.aboutUs_iv_back);
        iv_back.setOnClickListener(this);
        tv_version = findViewById(R.id.aboutUs_tv_version);
        // Appends to whatever text the layout already holds. For example, a label of "Version "
        // becomes "Version 7.6" once MyApplication has set appVersion.
        tv_version.setText(tv_version.getText() + Common.appVersion);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, so a view with no branch here
        // does nothing when tapped.
        if (v == iv_back) {
            finish();
        } else if (v == rl1) {
            Intent intent = new Intent(getApplicationContext(), AboutUsDetailActivity.class);
            // The index must match a case in AboutUsDetailActivity's switch, which runs from 1 to
            // 5.
            intent.putExtra("index", 1);
            startActivity(intent);
        } else if (v == rl2) {
            Intent intent = new Intent(getApplicationContext(), AboutUsDetailActivity.class);
            intent.putExtra("index", 2);
            startActivity(intent);
        } else if (v == rl3) {
            Intent intent = new Intent(getApplicationContext(), AboutUsDetailActivity.class);
            intent.putExtra("index", 3);
            startActivity(intent);
        } else if (v == rl4) {
            Intent intent = new Intent(getApplicationContext(), AboutUsDetailActivity.class);
            intent.putExtra("index", 4);
            startActivity(intent);
        } else if (v == rl5) {
            Intent intent = new Intent(getApplicationContext(), AboutUsDetailActivity.class);
            intent.putExtra("index", 5);
            startActivity(intent);
        }
    }
}
