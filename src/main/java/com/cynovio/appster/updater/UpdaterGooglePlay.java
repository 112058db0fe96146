package com.cynovio.appster.updater;

import android.content.Context;
import android.os.AsyncTask;

import com.cynovio.appster.model.AppList;
import com.cynovio.appster.util.GlobalSettings;

import org.jsoup.Jsoup;

/**
 * Reads the app's current version off its Google Play page. A version other than the installed
 * one is kept on the AppList and reported; a page that can't be had or read counts as no update.
 */
public class UpdaterGooglePlay extends AsyncTask<Void, Void, String> {
    private final OnNewVersionFound onNewVersionFound;
    private final AppList app;
    final String packageName;
    private final String installedVersion;

    public UpdaterGooglePlay(OnNewVersionFound onNewVersionFound, Context context, AppList app) {
        this(onNewVersionFound, app, app.AppPackageName, app.AppVersion);
    }

    UpdaterGooglePlay(OnNewVersionFound onNewVersionFound, AppList app, String packageName, String installedVersion) {
        this.onNewVersionFound = onNewVersionFound;
        this.app = app;
        this.packageName = packageName;
        this.installedVersion = installedVersion;
    }

    String pageUrl() {
        return GlobalSettings.GooglePlayUrl + packageName;
    }

    String versionSelector() {
        return "[itemprop=softwareVersion]";
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return Jsoup.connect(pageUrl()).get().selectFirst(versionSelector()).text().trim();
        } catch (Exception e) {
            GlobalSettings.Log(packageName + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String version) {
        if (version != null && !version.isEmpty() && !version.equals(installedVersion)) {
            app.AppNewVersion = version;
            onNewVersionFound.onNewVersionFound();
        } else {
            onNewVersionFound.onNoUpdate();
        }
    }
}
