/*
 * Shows the activity_logo layout on creation and adds nothing else to BaseActivity.
 */
package com.jalribex.teethcare;

import android.os.Bundle;

public class LogoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
    }
}
