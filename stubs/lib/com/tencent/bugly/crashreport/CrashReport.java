// Stand-in for the crash-report SDK com.tencent.bugly.crashreport.CrashReport (the real one uploads
// crashes to its vendor's servers). This one keeps reports on the device: an uncaught exception is
// written to the log, then handed to the handler that was there before.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static String appId;

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug) {
        boolean first = CrashReport.appId == null;
        CrashReport.appId = appId;
        if (isDebug) {
            Log.d("CrashReport", "crash reporting on for " + appId);
        }
        if (!first) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e("CrashReport", "crash in " + thread.getName() + " (app " + CrashReport.appId + ")", e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
