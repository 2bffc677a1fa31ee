package com.jalribex.teethcare.dfu;

import android.app.Activity;

import com.jalribex.teethcare.MainActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The DFU service that DfuTool starts: the Nordic library does the update; a tap on its
 * notification opens the main screen, where the update was started from the settings tab.
 */
public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return MainActivity.class;
    }
}
