/*
 * Shows one About page, chosen by the integer "index" extra sent by AboutUsActivity. Every case
 * uses the same title string and differs only in the body. The body string resource is parsed as
 * HTML, so its markup shows as styled text and not as raw tags.
 */
package com.jalribex.teethcare.settingpage;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalribex.teethcare.BaseActivity;
import com.jalribex.teethcare.R;

public class AboutUsDetailActivity extends BaseActivity{

    TextView tv_title, tv_content;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_detail);

        tv_title = findViewById(R.id.aboutUsDetail_title);
        tv_content = findViewById(R.id.aboutUsDetail_content);
        // Uses the same back-arrow id as the About screen, so the detail layout has to define a
        // view with that id.
        iv_back = findViewById(R.id.aboutUs_iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Falls back to page 1 when the extra is missing.
        int index = getIntent().getIntExtra("index", 1);

        switch (index) {
            case 1:
                tv_title.setText(R.string.about1_title);
                tv_content.setText(Html.fromHtml(getResources().getString(R.string.about1_content)));
                break;
            case 2:
                tv_title.setText(R.string.about1_title);
                tv_content.setText(Html.fromHtml(getResources().getString(R.string.about2_content)));
                break;
            case 3:
                tv_title.setText(R.string.about1_title);
                tv_content.setText(Html.fromHtml(getResources().getString(R.string.about3_content)));
                break;
            case 4:
                tv_title.setText(R.string.about1_title);
                tv_content.setText(Html.fromHtml(getResources().getString(R.string.about4_content)));
                break;
            case 5:
                tv_title.setText(R.string.about1_title);
                tv_content.setText(Html.fromHtml(getResources().getString(R.string.about5_content)));
                break;
            // An index outside 1 to 5 leaves the title and body as the layout defines them.
            default:
                break;
        }
    }
}
