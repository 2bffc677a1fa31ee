/*
 * Static helpers that ask the user to turn on Bluetooth, read the adapter's enabled state, and
 * build alert and progress dialogs. The two two-button showModalDialog overloads store their
 * dialog in the shared static modalDialog1, so dismissModalDialog1 can close it later from
 * anywhere. Each new call replaces that reference, so only the most recent two-button dialog can
 * be closed this way. The one-button overload and the ProgressDialog helpers never touch the
 * field. The showDialog methods return a configured dialog without showing it.
 */
package com.jalribex.teethcare.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class DialogUtil {

    /**
     * Holds the dialog from the latest two-button showModalDialog call, and is overwritten on each
     * call.
     */
    public static AlertDialog modalDialog1;
    /**
     * The enable request returns to onActivityResult with this request code, so the result handler
     * must compare against it.
     */
    public static final int REQUEST_ENABLE_BT = 165;

    /**
     * Started from the fragment, so the result goes to the fragment's onActivityResult rather than
     * the activity's.
     */
    public static void enableBluetooth(Fragment fragment) {

        Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        fragment.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

    }

    public static void enableBluetooth(Activity activity) {

        Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

    }

    public static boolean getBleStatus(Context mContext) {
        // Returns whether the Bluetooth adapter is currently enabled.
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext
                .getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter mBluetoothAdapter = bluetoothManager
                .getAdapter();
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * The reference is not cleared after dismissing, so a later call dismisses the same dialog
     * again.
     */
    public static void dismissModalDialog1() {
        if (modalDialog1 != null)
            modalDialog1.dismiss();
    }

    /**
     * The dialog cannot be cancelled, so the user must tap a button, and either tap closes it. A
     * null Runnable means that button only closes the dialog. msgID, titleID, btnOK and btnNo are
     * string resource IDs.
     */
    public static void showModalDialog(final Context mCon, int msgID,
                                       final int titleID, int btnOK, int btnNo,
                                       final Runnable yes_runnable, final Runnable no_runnable) {

        modalDialog1 = new AlertDialog.Builder(mCon)
                .setMessage(mCon.getResources().getString(msgID))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(mCon.getResources().getString(titleID))
                .setCancelable(false)
                .setPositiveButton(btnOK,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                if (yes_runnable != null)
                                    yes_runnable.run();
                            }
                        })
                .setNegativeButton(btnNo,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                if (no_runnable != null)
                                    no_runnable.run();

                            }
                        }).create();
        modalDialog1.show();
    }

    /**
     * Same as the resource-ID overload, except that the message is passed as literal text.
     */
    public static void showModalDialog(final Context mCon, String msg,
                                       final int titleID, int btnOK, int btnNo,
                                       final Runnable yes_runnable, final Runnable no_runnable) {
        modalDialog1 = new AlertDialog.Builder(mCon)
                .setMessage(msg)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(mCon.getResources().getString(titleID))
                .setCancelable(false)
                .setPositiveButton(btnOK,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                if (yes_runnable != null)
                                    yes_runnable.run();
                            }
                        })
                .setNegativeButton(btnNo,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                if (no_runnable != null)
                                    no_runnable.run();

                            }
                        }).create();
        modalDialog1.show();
    }

    /**
     * Not shown yet and not cancellable, so the caller must call show() and later dismiss()
     * itself.
     */
    public static ProgressDialog showDialog(Activity activity, int msgID) {
        ProgressDialog progDailog = new ProgressDialog(activity);
        progDailog.setMessage(activity.getResources().getString(msgID));
        progDailog.setCancelable(false);
        return progDailog;

    }

    /**
     * Uses the fragment's activity as the context, so the fragment must be attached when this is
     * called.
     */
    public static ProgressDialog showDialog(Fragment fragment, int msgID) {
        ProgressDialog progDailog = new ProgressDialog(fragment.getActivity());
        progDailog.setMessage(fragment.getResources().getString(msgID));
        progDailog.setCancelable(false);
        return progDailog;

    }

    /**
     * A single OK button; the dialog is not stored in modalDialog1, so dismissModalDialog1 cannot
     * close it.
     */
    public static void showModalDialog(final Context mCon, int msgID,
                                       final int titleID, final Runnable yes_runnable) {
        new AlertDialog.Builder(mCon)
                .setMessage(mCon.getResources().getString(msgID))
                .setTitle(mCon.getResources().getString(titleID))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                if (yes_runnable != null)
                                    yes_runnable.run();
                            }
                        }).create().show();
    }

}
