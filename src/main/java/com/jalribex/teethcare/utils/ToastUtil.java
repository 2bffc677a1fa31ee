/*
 * Shows a message in the custom customer_toast layout, placed a quarter of the screen height below
 * the top. One static Toast is kept, so each new message cancels the previous one instead of
 * queuing behind it. The int overloads resolve a string resource and then take the same path.
 */
package com.jalribex.teethcare.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jalribex.teethcare.R;

public class ToastUtil {

  /**
   * Holds the last toast shown, so the next call can cancel it; replaced on every call.
   */
  private static Toast mToast;

  public static void showShortToast(Context context, String message) {
    showToast(context, message, Toast.LENGTH_SHORT);
  }

  public static void showShortToast(Context context, int message) {
    showToast(context, context.getResources().getString(message), Toast.LENGTH_SHORT);
  }

  public static void showLongToast(Context context, String message) {
    showToast(context, message, Toast.LENGTH_LONG);
  }

  private static void showToast(Context context, String message, int duration) {
    // Screen height in pixels comes from the given context's window manager and sets the vertical
    // offset.
    WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    int height = dm.heightPixels;
    if (mToast != null) {
      mToast.cancel();
    }
    mToast = new Toast(context);
    View view = View.inflate(context, R.layout.customer_toast, null);
    TextView tv = (TextView) view.findViewById(R.id.customer_toast_tv);
    tv.setText(message);
    mToast.setView(view);
    // The y offset is a quarter of the screen height, so on a 1920-pixel-tall display the toast
    // sits 480 px below the top.
    mToast.setGravity(Gravity.TOP, 0, height / 4);
    mToast.show();
  }

  public static void showLongToast(Context context, int resId) {
    showToast(context, context.getResources().getString(resId), Toast.LENGTH_LONG);
  }
}
