/*
 * Reuses the Google Play check but overrides the page address and the element that holds the
 * version. The inherited fetch and comparison are unchanged.
 */
package com.cynovio.appster.updater;

import android.content.Context;

import com.cynovio.appster.model.AppList;
import com.cynovio.appster.util.GlobalSettings;

/**
 * The same check as UpdaterGooglePlay, against the app's APKPure page.
 */
public class UpdaterAPKPure extends UpdaterGooglePlay {

    public UpdaterAPKPure(Context context, String packageName, String installedVersion, AppList app, OnNewVersionFound onNewVersionFound) {
        // The context is dropped; the explicit package name and installed version are what get
        // compared.
        super(onNewVersionFound, app, packageName, installedVersion);
    }

    @Override
    String pageUrl() {
        return GlobalSettings.APKPureUrl + packageName;
    }

    @Override
    String versionSelector() {
        return "[itemprop=version]";
    }
}
