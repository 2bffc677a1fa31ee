package com.jalribex.teethcare.settingpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalribex.teethcare.R;
import com.jalribex.teethcare.utils.AppManager;

/**
 * Confirms that feedback was sent. A tap anywhere on the layout asks AppManager to close its top
 * activity and then finishes this screen, which returns control to FeedbackActivity's
 * onActivityResult.
 */
public class FeedbackSuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_success);

        RelativeLayout rl_success = findViewById(R.id.feedbackSuccess_rl);
        rl_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().killTopActivity();
                finish();
            }
        });
    }
}
