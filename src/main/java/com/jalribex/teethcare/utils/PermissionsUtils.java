/*
 * Requests Android runtime permissions through RxPermissions on behalf of a FragmentActivity, one
 * static helper per group of permissions. Each helper returns without a callback if the activity
 * is already destroyed, builds a fresh RxPermissions for that activity, requests a fixed set of
 * names and reports the outcome through a callback. Helpers taking PermissionsUtilsListener use
 * request(...), which yields one combined boolean mapped to onSuccess or onfail. Helpers taking
 * PermissionsUtilsListenerer use requestEach on a single permission and split a denial into two
 * cases. No state is shared between calls apart from the constant list used by SettingAll.
 */
package com.jalribex.teethcare.utils;

import android.Manifest;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionsUtils {

    /**
     * Fixed list requested in one batch by SettingAll; the two storage entries are the
     * card-storage pair noted beside them.
     */
    protected static final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.KILL_BACKGROUND_PROCESSES,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.READ_EXTERNAL_STORAGE,//存储卡
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//存储卡
            Manifest.permission.VIBRATE,
            Manifest.permission.REORDER_TASKS,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_MEDIA_LOCATION,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
    };


    /**
     * Prompts for every entry in permissions and discards the result, so the caller gets no signal
     * of what was granted or denied.
     */
    public static void SettingAll(FragmentActivity activity) {
        // A destroyed activity means no request and no callback, so callers must not wait for a
        // result in that case; each helper below starts with the same check.
        if (activity.isDestroyed()) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        // The subscriber is empty on purpose; the subscription is what makes RxPermissions issue
        // the request.
        rxPermissions.request(permissions).subscribe(b -> {
        });
    }


    /**
     * 网络相关权限
     */
    public static void checkNETWORK_STATE(FragmentActivity activity, PermissionsUtilsListener listener) {
        if (activity.isDestroyed()) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        // With several names, request emits a single boolean that is true only when every listed
        // permission is granted; one denial gives false.
        rxPermissions.request(
                Manifest.permission.CHANGE_WIFI_STATE,//改变WIFI状态
                Manifest.permission.ACCESS_WIFI_STATE,//获取WIfi信息
                Manifest.permission.ACCESS_NETWORK_STATE,//获取网络信息状态
                Manifest.permission.INTERNET
        ).subscribe(b -> {
            if (b) {
                // Only this helper tolerates a null listener; the other PermissionsUtilsListener
                // helpers call it unchecked and need a non-null listener.
                if (listener != null) listener.onSuccess();
            } else {
                if (listener != null) listener.onfail();
            }
        });
    }

    /**
     * Asks for body sensors alone and maps the result to onSuccess or onfail.
     */
    public static void checkBODY_SENSORS(FragmentActivity activity, PermissionsUtilsListener listener) {
        if (activity.isDestroyed()) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(
                Manifest.permission.BODY_SENSORS
        ).subscribe(b -> {
            if (b) {
                listener.onSuccess();
            } else {
                listener.onfail();
            }
        });
    }

    /**
     * Two-outcome callback for the request(...) helpers: onSuccess when the combined result is
     * true, onfail otherwise.
     */
    public interface PermissionsUtilsListener {
        void onSuccess();

        void onfail();

    }

    /**
     * Three-outcome callback for the requestEach helpers: onSuccess on grant, onfail on a denial
     * where a rationale should be shown, and onerror on a denial where the system shows none, as
     * after the user picks not to be asked again.
     */
    public interface PermissionsUtilsListenerer {
        void onSuccess();

        void onerror();

        void onfail();

    }

    //环信的权限为录音、外部存储卡写入，外部存储卡读取
    public static void checkhuanxin(FragmentActivity activity, PermissionsUtilsListener listener) {
        if (activity.isDestroyed()) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        // All three of audio recording, storage write and storage read must be granted for
        // onSuccess.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(b -> {
            if (b) {
                listener.onSuccess();
            } else {
                listener.onfail();
            }
        });
    }

    /**
     * This overload also asks for storage and Wi-Fi/network permissions, so denying any of them
     * reports onfail even if the camera was granted. The PermissionsUtilsListenerer overload asks
     * for the camera alone.
     */
    public static void getPermission_CAMERA(FragmentActivity activity, PermissionsUtilsListener listener) {
        if (activity.isDestroyed()) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                //网络信息
                Manifest.permission.CHANGE_WIFI_STATE,//改变WIFI状态
                Manifest.permission.ACCESS_WIFI_STATE,//获取WIfi信息
                Manifest.permission.ACCESS_NETWORK_STATE,//获取网络信息状态
                Manifest.permission.INTERNET
        ).subscribe(b -> {
            if (b) {
                listener.onSuccess();
            } else {
                listener.onfail();
            }
        });
    }

    public static void Reading_and_writing(FragmentActivity activity, PermissionsUtilsListener listener) {
        if (activity.isDestroyed()) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Both storage permissions must be granted for onSuccess.
        rxPermissions.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(b -> {
            if (b) {
                listener.onSuccess();
            } else {
                listener.onfail();
            }
        });
    }

    public static void ReadingWritingand_Location(FragmentActivity activity, PermissionsUtilsListener listener) {
        if (activity.isDestroyed()) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Fine and coarse location plus both storage permissions; a single denial among the four
        // gives onfail.
        rxPermissions.request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(b -> {
            if (b) {
                listener.onSuccess();
            } else {
                listener.onfail();
            }
        });
    }

    public static void getPermission_Location(FragmentActivity activity, PermissionsUtilsListener listener) {
        if (activity.isDestroyed()) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Both location levels must be granted here, whereas the PermissionsUtilsListenerer
        // overload asks only for fine location.
        rxPermissions.request(
                Manifest.permission.ACCESS_COARSE_LOCATION,//获取位置
                Manifest.permission.ACCESS_FINE_LOCATION//获取精确的位置
        ).subscribe(b -> {
            if (b) {
                listener.onSuccess();
            } else {
                listener.onfail();
            }
        });
    }

    public static void getPermission_CAMERA(FragmentActivity activity, PermissionsUtilsListenerer listenerer) {
        if (activity.isDestroyed()) return;
        RxPermissions permissions = new RxPermissions(activity);
        // requestEach emits one Permission object per requested name, so with one name there is a
        // single emission.
        permissions.requestEach(Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    // Only the emission whose name matches the requested permission triggers a
                    // callback; any other emission is ignored.
                    if (permission.name.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                        if (permission.granted) {
                            listenerer.onSuccess();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            listenerer.onfail();
                        } else {
                            listenerer.onerror();
                        }
                    }
                });
    }

    public static void getPermission_Location(FragmentActivity activity, PermissionsUtilsListenerer listenerer) {
        if (activity.isDestroyed()) return;
        RxPermissions permissions = new RxPermissions(activity);
        // Turns on RxPermissions debug logging for this instance only.
        permissions.setLogging(true);
        permissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(permission -> {
                    if (permission.name.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (permission.granted) {
                            listenerer.onSuccess();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            listenerer.onfail();
                        } else {
                            listenerer.onerror();
                        }
                    }
                });
    }

    public static void getPermission_BACKGROUND_LOCATION(FragmentActivity activity, PermissionsUtilsListenerer listenerer) {
        if (activity.isDestroyed()) return;
        RxPermissions permissions = new RxPermissions(activity);
        permissions.setLogging(true);
        // Background location is requested alone, with the same three-way mapping as the camera
        // and fine-location versions.
        permissions.requestEach(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                .subscribe(permission -> {
                    if (permission.name.equalsIgnoreCase(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        if (permission.granted) {
                            listenerer.onSuccess();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            listenerer.onfail();
                        } else {
                            listenerer.onerror();
                        }
                    }
                });
    }

    public static void Permission_Scan(FragmentActivity activity, PermissionsUtilsListener listener) {
        if (activity.isDestroyed()) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Both Bluetooth permissions must be granted for onSuccess.
        rxPermissions.request(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
        ).subscribe(b -> {
            if (b) {
                listener.onSuccess();
            } else {
                listener.onfail();
            }
        });
    }

    /**
     * 扫描蓝牙权限
     */
    public static void Permission_ScanNew(FragmentActivity activity, PermissionsUtilsListener listener) {
        if (activity.isDestroyed()) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Bluetooth connect and scan permissions; both must be granted for onSuccess.
        rxPermissions.request(
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN
        ).subscribe(b -> {
            if (b) {
                listener.onSuccess();
            } else {
                listener.onfail();
            }
        });
    }

    public static void getPermission_BATTERY_OPTIMIZATIONS(FragmentActivity activity, PermissionsUtilsListener listener) {
        if (activity.isDestroyed()) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Only reports whether this permission is granted; granting it does not by itself exempt
        // the app from battery optimization.
        rxPermissions.request(
               Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        ).subscribe(b -> {
            if (b) {
                listener.onSuccess();
            } else {
                listener.onfail();
            }
        });
    }

    /**
     * Callbacks that carry the permission name on grant or refusal; NeverAskAgain receives no
     * name.
     */
    public interface PermissionListener {

        void granted(String permissionName);

        void disallow(String permissionName);

        void NeverAskAgain();
    }

}
