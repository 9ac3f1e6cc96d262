/*
 * Holds static state shared by the screens, plus small UI helpers. MasterApplication must set
 * appContext before showToast is used. taskStartTime is written when a task's work screen opens
 * and read when its reports are timed.
 */
package com.project.masterapp.Utill;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Shared helpers of the screens: network check, progress dialog, toasts and the task clock.
 */
public class AppUtils {

    /**
     * The application context, set by MasterApplication, so that showToast needs none.
     */
    public static Context appContext;

    public static boolean progressEnabled = true;

    /**
     * When the current task was opened, in milliseconds; set by FullScreenActivity.
     */
    public static long taskStartTime;

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives false, which is how the tests simulate being offline.
        return network != null && network.isConnected();
    }

    public static Dialog showProgress(Context context) {
        // The dialog is returned so the caller can later pass it to hideProgress.
        // ProgressDialog.show displays it at once with no title.
        return ProgressDialog.show(context, null, "Please wait...");
    }

    public static void hideProgress(Dialog dialog) {
        // Null and already dismissed dialogs are ignored, so this may be called more than once for
        // the same dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showToast(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }
}
