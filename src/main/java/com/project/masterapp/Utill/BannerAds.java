/*
 * Clears the given layout and adds a single full-width, content-height AdView, so repeated calls
 * still leave exactly one banner.
 */
package com.project.masterapp.Utill;

import android.content.Context;
import android.widget.LinearLayout;

import stubs.AdView;

/**
 * Puts a banner ad into a screen's banner layout.
 */
public class BannerAds {

    public static void loadBanner(Context context, LinearLayout layout, String taskId) {
        layout.removeAllViews();
        layout.addView(new AdView(context, null), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
