/*
 * Shows a logout confirmation as a small window over the previous screen. Confirm finishes with
 * RESULT_OK and cancel finishes with no result, so the caller decides whether to log out. Views
 * are set up in onStart behind a one-time flag, not in onCreate.
 */
package com.jalribex.teethcare.settingpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalribex.teethcare.R;

public class LogOutActivity extends Activity implements View.OnClickListener {

    TextView tv_confirm, tv_cancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the flag keeps listeners and window
        // sizing from being applied again.
        if (!isInitialized) {
            getViews();
            adjustViewsLayoutParams();
            initializeVariables();
            isInitialized = !(isInitialized);
        }
    }

    @SuppressWarnings("deprecation")
    private void adjustViewsLayoutParams() {
        // The window is sized from the display's pixel size. For example, a 1080 by 1920 screen
        // gives a window of 1026 by 480.
        final int SCREEN_WIDTH = super.getWindowManager().getDefaultDisplay().getWidth();
        final int SCREEN_HEIGHT = super.getWindowManager().getDefaultDisplay().getHeight();
        Window mWindow = super.getWindow();
        WindowManager.LayoutParams mWindowParams = mWindow.getAttributes();
        mWindowParams.width = (int) (SCREEN_WIDTH * 0.95);
        mWindowParams.height = (int) (SCREEN_HEIGHT * 0.25);
        // Vertical margin is a fraction of the screen height and moves the window away from its
        // default position.
        mWindowParams.verticalMargin = 0.35F;
        // A transparent window background lets only the layout's own drawing show around the
        // dialog content.
        mWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    boolean isInitialized = false;

    private void getViews() {
        tv_confirm = findViewById(R.id.logOut_tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_cancel = findViewById(R.id.logOut_tv_cancel);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_confirm) {
            setResult(RESULT_OK);
            finish();
        } else if (v == tv_cancel) {
            finish();
        }
    }

    private void initializeVariables() {}
}
