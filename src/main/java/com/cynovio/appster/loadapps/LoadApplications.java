/*
 * Builds the app list off the main thread. doInBackground asks the PackageManager for the
 * installed packages and skips those with FLAG_SYSTEM unless system apps were asked for. It turns
 * each remaining package into an AppList with label, package, version name, icon and PackageInfo,
 * then sorts them by label. onPostExecute passes the list to the OnLoadedApps callback, or reports
 * a failure when any exception turned the result into null. Only the context's PackageManager is
 * kept, not the context itself.
 */
package com.cynovio.appster.loadapps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.cynovio.appster.model.AppList;
import com.cynovio.appster.util.GlobalSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the installed packages off the main thread, sorted by name; system apps only when asked
 * for. The callback runs on the main thread: onNoLoad when the packages can't be read.
 */
public class LoadApplications extends AsyncTask<Void, Void, List<AppList>> {
    private final PackageManager packageManager;
    private final OnLoadedApps onLoadedApps;
    private final boolean isIncludeSystemApps;

    public LoadApplications(Context context, OnLoadedApps onLoadedApps, boolean isIncludeSystemApps) {
        this.packageManager = context.getPackageManager();
        this.onLoadedApps = onLoadedApps;
        this.isIncludeSystemApps = isIncludeSystemApps;
    }

    @Override
    protected List<AppList> doInBackground(Void... voids) {
        try {
            List<AppList> apps = new ArrayList<>();
            for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                // The flag check reads applicationInfo. A package without one throws here, and the
                // catch below then fails the whole load instead of skipping that package.
                if (!isIncludeSystemApps && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                AppList app = new AppList();
                // loadLabel gives the display label, which becomes AppName and the sort key.
                app.AppName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                app.AppPackageName = packageInfo.packageName;
                app.AppVersion = packageInfo.versionName;
                app.AppIcon = packageInfo.applicationInfo.loadIcon(packageManager);
                app.AppPackageInfo = packageInfo;
                apps.add(app);
            }
            Collections.sort(apps, new Comparator<AppList>() {
                @Override
                public int compare(AppList a, AppList b) {
                    // Ignoring case, "camera" sorts between "Appster" and "Notes".
                    return a.AppName.compareToIgnoreCase(b.AppName);
                }
            });
            return apps;
        } catch (Exception e) {
            GlobalSettings.Log(e);
            // null marks a failure for onPostExecute; an empty list is still a success and goes to
            // onLoadComplete.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<AppList> apps) {
        // Runs on the main thread, so both callbacks may update views.
        if (apps == null) {
            onLoadedApps.onNoLoad();
        } else {
            onLoadedApps.onLoadComplete(apps);
        }
    }
}
