/*
 * Stores the application context at process start, so static helpers in AppUtils can use it before
 * any activity exists.
 */
package com.project.masterapp;

import android.app.Application;

import com.project.masterapp.Utill.AppUtils;

/**
 * Hands the application context to AppUtils, whose toasts take none.
 */
public class MasterApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.appContext = this;
    }
}
