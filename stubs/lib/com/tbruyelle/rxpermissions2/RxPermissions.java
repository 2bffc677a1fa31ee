/*
 * Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions 0.9.x, not served by
 * Maven Central), on the served RxJava 2. Only the members the app calls. It answers with the
 * permissions' current state (granted or not, and whether a rationale should be shown); it asks
 * the system for nothing.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;
    private boolean logging;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /** One Permission per name, in order. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromArray(permissions).map(name -> {
            Permission permission = new Permission(name,
                    ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED,
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, name));
            if (logging) {
                Log.d("RxPermissions", name + " granted=" + permission.granted);
            }
            return permission;
        });
    }
}
