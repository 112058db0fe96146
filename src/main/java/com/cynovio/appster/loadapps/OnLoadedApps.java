/*
 * Callback for LoadApplications: onLoadComplete receives the sorted apps, onNoLoad a failed read.
 */
package com.cynovio.appster.loadapps;

import com.cynovio.appster.model.AppList;

import java.util.List;

public interface OnLoadedApps {
    void onLoadComplete(List<AppList> installedApps);

    void onNoLoad();
}
