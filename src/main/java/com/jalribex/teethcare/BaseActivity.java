package com.jalribex.teethcare;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * The app's activities' common base. It registers nothing with AppManager: MainActivity clears
 * AppManager in its onCreate, and the screens that need it add themselves.
 */
public class BaseActivity extends FragmentActivity {

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
