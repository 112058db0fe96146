/*
 * Static state and helpers used across the screens. The fields hold the app that the detail screen
 * shows and the store page prefixes. The methods keep string settings in the "settings"
 * preferences file and log to the debug log under the tag "Appster". They also carry out small UI
 * actions: share chooser, snackbar, help tour, up arrow, text and date setting, and launching or
 * uninstalling a package. The statics live for the whole process, so a value such as
 * AppPackageInfo stays until it is overwritten.
 */
package com.cynovio.appster.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cynovio.appster.R;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * State and helpers shared by the screens.
 */
public class GlobalSettings {
    public static FirebaseAnalytics mFirebaseAnalytics;
    public static String UDID;
    /** The app that MyAppsActivity shows. */
    public static PackageInfo AppPackageInfo;
    /** The stores' page addresses; the package name is appended. */
    public static String GooglePlayUrl = "https://play.google.com/store/apps/details?id=";
    public static String APKPureUrl = "https://apkpure.com/store/apps/details?id=";

    public static void Log(Object message) {
        // String.valueOf makes null and exceptions loggable; an exception logs its toString,
        // without a stack trace.
        android.util.Log.d("Appster", String.valueOf(message));
    }

    /** Stores a string setting; GetSetting reads it back, "" when unset. */
    public static void SaveSetting(Context context, String key, String value) {
        // apply writes to disk asynchronously, but GetSetting sees the new value at once.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String GetSetting(Context context, String key) {
        // This uses the same "settings" file where RateMyApp keeps its "launches" counter.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString(key, "");
    }

    public static int GetSpeedDialBackgroundColors(Context context, List<String> colors) {
        // Math.random() lies in [0,1), so the index runs from 0 to size-1; with 3 colors, 0.7
        // gives index 2. An empty list throws, and each entry must be a color string that
        // Color.parseColor accepts.
        return Color.parseColor(colors.get((int) (Math.random() * colors.size())));
    }

    public static void ShareIt(Context context, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser wraps the send intent, so callers read the text back from its EXTRA_INTENT.
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static boolean IsNetConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static void Snackbar(String message, Activity activity) {
        // android.R.id.content is the root of the activity's content, so the snackbar can attach
        // to any screen.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /** One target a view id; a view past the end of titles takes the last title. */
    public static TapTargetSequence ShowHelp(Activity activity, Integer[] titles, Integer[] texts, Integer[] viewIds) {
        List<TapTarget> targets = new ArrayList<>();
        for (int i = 0; i < viewIds.length; i++) {
            targets.add(TapTarget.forView(activity.findViewById(viewIds[i]),
                    activity.getString(titles[Math.min(i, titles.length - 1)]), activity.getString(texts[i])));
        }
        // The sequence is returned unstarted; the caller has to start it.
        return new TapTargetSequence(activity).targets(targets);
    }

    /** The up arrow goes to the parent screen that the manifest names. */
    public static void SetBackButton(AppCompatActivity activity) {
        // Needs an activity whose theme provides a support action bar.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public static void SetText(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    public static void SetTextDate(Activity activity, int viewId, long millis) {
        // Formats in the default locale's date-time style.
        SetText(activity, viewId, DateFormat.getDateTimeInstance().format(new Date(millis)));
    }

    public static void AppOpen(PackageInfo packageInfo, Context context) {
        // Packages with no launcher entry give a null intent; the toast reports this instead of
        // starting anything.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName);
        if (intent == null) {
            Toast.makeText(context, R.string.cannot_open, Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(intent);
        }
    }

    public static void AppDelete(PackageInfo packageInfo, Context context) {
        // The package: URI names the app to uninstall, as in "package:com.example.notes".
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageInfo.packageName)));
    }
}
