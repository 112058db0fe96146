/*
 * Binds AppList entries to rows inflated from the layout id it is given, and reuses a recycled
 * view when one is passed in. A row shows the name, package, version and icon; the version reads
 * "old -> new" once an update check has set AppNewVersion. A single listener serves the icon,
 * delete, update and show-more controls and picks its action by the clicked view's id. Show-more
 * puts the app in the static GlobalSettings.AppPackageInfo before it starts MyAppsActivity.
 */
package com.cynovio.appster.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovio.appster.MyAppsActivity;
import com.cynovio.appster.R;
import com.cynovio.appster.model.AppList;
import com.cynovio.appster.util.GlobalSettings;

import java.util.List;

/**
 * Rows of apps for the list and the grid; the row layout is given. A row shows a found store
 * version beside the installed one.
 */
public class AppAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppList> apps;
    /**
     * Every view id that getView looks up must exist in this layout; a missing one makes
     * findViewById return null and binding fails.
     */
    private final int layoutId;

    public AppAdapter(Context context, List<AppList> apps, int layoutId) {
        this.context = context;
        this.apps = apps;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppList getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id names a different app once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view keeps its inflated children; its texts, icon and listeners are all set
        // again below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        final AppList app = getItem(position);
        ((TextView) view.findViewById(R.id.list_app_name)).setText(app.AppName);
        ((TextView) view.findViewById(R.id.list_app_package_name)).setText(app.AppPackageName);
        ((TextView) view.findViewById(R.id.list_app_version)).setText(app.AppNewVersion == null
                ? app.AppVersion : app.AppVersion + " -> " + app.AppNewVersion);
        ((ImageView) view.findViewById(R.id.iconapp)).setImageDrawable(app.AppIcon);
        // The listener captures this row's app, so it is rebuilt on every bind; a recycled row
        // must not keep acting on the app it showed before.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iconapp) {
                    GlobalSettings.AppOpen(app.AppPackageInfo, context);
                } else if (id == R.id.deleteapp) {
                    GlobalSettings.AppDelete(app.AppPackageInfo, context);
                } else if (id == R.id.updateapp) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalSettings.GooglePlayUrl + app.AppPackageName)));
                } else {
                    // Set before startActivity so that the detail screen finds this row's app.
                    GlobalSettings.AppPackageInfo = app.AppPackageInfo;
                    context.startActivity(new Intent(context, MyAppsActivity.class));
                }
            }
        };
        // Any click on one of these four views that is not the icon, delete or update view reaches
        // the show-more branch.
        for (int id : new int[]{R.id.iconapp, R.id.deleteapp, R.id.updateapp, R.id.app_show_more}) {
            view.findViewById(id).setOnClickListener(onClick);
        }
        return view;
    }
}
