/*
 * Checks whether device location is turned on, and opens the system location settings screen so
 * the user can turn it on.
 */
package com.jalribex.teethcare.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsUtil {
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）

        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）

        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider is enough to count as open; false only when both GPS and network
        // location are off.
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * 打开系统定位设置页面
     *
     * @param context
     */
    public static final void openGPS(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in must be an Activity for
        // this start to succeed.
        context.startActivity(new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
