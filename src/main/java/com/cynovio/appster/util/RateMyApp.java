/*
 * Called from a screen's onCreate. Each call adds one to the "launches" int in the "settings"
 * preferences. Once the count reaches LAUNCHES_BEFORE_PROMPT and "rating" is not "1", a dialog
 * appears whose rate button records the rating and opens the store page. The later button only
 * closes the dialog, so the prompt comes back on the next launch.
 */
package com.cynovio.appster.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.cynovio.appster.R;

/**
 * Counts launches and, from the LAUNCHES_BEFORE_PROMPT-th on, asks to rate the app until it is
 * rated ("rating" = "1", stored by every rate action).
 */
public class RateMyApp {
    static final int LAUNCHES_BEFORE_PROMPT = 3;

    public static void onCreate(final Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The count is stored before the check, so launches 1 and 2 return early and launch 3
        // shows the prompt.
        int launches = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", launches).apply();
        // GetSetting gives "" when "rating" is unset, so equals never sees null.
        if (launches < LAUNCHES_BEFORE_PROMPT || "1".equals(GlobalSettings.GetSetting(activity, "rating"))) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_prompt)
                .setPositiveButton(R.string.rate_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before leaving for the store, so later launches skip the prompt.
                        GlobalSettings.SaveSetting(activity, "rating", "1");
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
