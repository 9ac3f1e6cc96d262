/*
 * Reacts to a package broadcast by resolving the named package, logging its APK size and, when a
 * download task is pending, reporting that task as "dwn" through API.submitTask with the elapsed
 * seconds. It then clears the pending flag so the task is sent once. Any exception along the way
 * is only logged.
 */
package com.project.masterapp.BroadcastReceiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.project.masterapp.Utill.API;
import com.project.masterapp.Utill.AppLog;
import com.project.masterapp.Utill.AppUtils;
import com.project.masterapp.Utill.SessionManager;

import java.io.File;

/**
 * On a package's first install (not an update, which carries EXTRA_REPLACING), submits the
 * pending download task as "dwn" along with the seconds elapsed since the task started.
 */
public class InstallAppReceiver extends BroadcastReceiver {

    Context context;

    String packageName = "";

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {

            try {
                this.context = context;
                Uri packageUri = intent.getData();
                // For a package URI such as "package:com.example.app" this yields
                // "com.example.app"; a broadcast without data throws here and lands in the outer
                // catch.
                packageName = packageUri.getSchemeSpecificPart();
                AppLog.info("package_name", packageName + "");

                if (packageName != null || packageName != "" || !packageName.equalsIgnoreCase("")) {

                    PackageManager packageManager = this.context.getPackageManager();
                    ApplicationInfo applicationInfo = null;
                    try {
                        applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    File file = new File(applicationInfo.publicSourceDir);
                    long size = file.length();

                    // The APK size is logged in KiB, so 2,560,000 bytes shows as 2500.
                    AppLog.info("SIZE", size / 1024 + "");

                    SessionManager sessionManager = new SessionManager(this.context);
                    String taskId = sessionManager.getDownloadTaskId();
                    if(sessionManager.isDownloadPending() && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)){
                        // The cast applies to the millisecond difference before the division, so a
                        // task started 45,300 ms ago reports 45 seconds.
                        int differenceInTime = (int) (System.currentTimeMillis() - AppUtils.taskStartTime) / 1000;
                        API.submitTask(this.context, "dwn", taskId, String.valueOf(differenceInTime));
                        // Clearing the flag means a later install broadcast submits nothing until
                        // a download is marked pending again.
                        sessionManager.setDownloadPending(false);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                AppLog.info("package_name", e.toString() + "");
            }


        }
    }

}
