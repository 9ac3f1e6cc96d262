/*
 * Wraps the private preferences file with typed getters and setters. Every instance reads the same
 * file, so a value set through one SessionManager is seen by all others. Getters return an empty
 * string or false when a key was never stored. Setters use apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.project.masterapp.Utill;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's values, kept in the SharedPreferences file "masterapp_session". Sign-in
 * stores contact, mobile, token, user_id, referral_code and app_link.
 */
public class SessionManager {

    public static final String PREFERENCES = "masterapp_session";

    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getContact() {
        return preferences.getString("contact", "");
    }

    public String getMobile() {
        return preferences.getString("mobile", "");
    }

    public String getAuthToken() {
        return preferences.getString("token", "");
    }

    public String getUserId() {
        return preferences.getString("user_id", "");
    }

    public String getReferralCode() {
        return preferences.getString("referral_code", "");
    }

    public String getAppLink() {
        return preferences.getString("app_link", "");
    }

    public void setClickTime(String clickTime) {
        preferences.edit().putString("click_time", clickTime).apply();
    }

    /**
     * The download pair is written when a work screen's ad is clicked, and it is read and cleared
     * when an install is credited to that task.
     */
    public String getDownloadTaskId() {
        return preferences.getString("download_task_id", "");
    }

    public void setDownloadTaskId(String taskId) {
        preferences.edit().putString("download_task_id", taskId).apply();
    }

    public boolean isDownloadPending() {
        return preferences.getBoolean("download_pending", false);
    }

    public void setDownloadPending(boolean pending) {
        preferences.edit().putBoolean("download_pending", pending).apply();
    }
}
