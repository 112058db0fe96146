/*
 * Detail screen for the single package held in GlobalSettings.AppPackageInfo, which is set before
 * this activity starts. It fills text fields with the install date, last update date, version,
 * label and package name, shows the icon and a system-app marker, and lets the icon open the app
 * and the delete control remove it. A speed dial offers share, rate and store actions that all
 * point to the store page of that same package. If no package is set, it stops after setting up
 * the toolbar, the floating button and the back button, so no details or speed dial appear.
 */
package com.cynovio.appster;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.cynovio.appster.util.GlobalSettings;

public class MyAppsActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate and used for package-manager lookups, GlobalSettings calls and resource
     * colors.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The floating button only shows a snackbar. It opens nothing.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Opening store page", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });


        GlobalSettings.SetBackButton(this);
        context = this;
        // Without a selected package there is nothing to display, so the rest of setup, including
        // the speed dial, is skipped.
        if (GlobalSettings.AppPackageInfo == null) {
            return;
        }

        PackageInfo packageInfo = GlobalSettings.AppPackageInfo;
        GlobalSettings.SetTextDate(this, R.id.list_app_install_date, packageInfo.firstInstallTime);
        GlobalSettings.SetTextDate(this, R.id.list_app_last_update, packageInfo.lastUpdateTime);
        GlobalSettings.SetText(this, R.id.list_app_version, packageInfo.versionName);
        GlobalSettings.SetText(this, R.id.list_app_name, packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
        GlobalSettings.SetText(this, R.id.list_app_package_name, packageInfo.packageName);
        ((ImageView) findViewById(R.id.iconapp)).setImageDrawable(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));


        if (isSystemPackage(packageInfo)) {
            findViewById(R.id.systemapp).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.systemapp).setVisibility(View.GONE);
        }

        // Both click handlers read GlobalSettings.AppPackageInfo when clicked rather than the
        // local copy, so they act on whatever package the global holds at that moment.
        findViewById(R.id.deleteapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalSettings.AppDelete(GlobalSettings.AppPackageInfo, context);
            }
        });
        findViewById(R.id.iconapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalSettings.AppOpen(GlobalSettings.AppPackageInfo, context);
            }
        });
        AddSpeedDial();
    }

    /**
     * Tests the FLAG_SYSTEM bit in the application flags. For example, flags with bit 0x1 set
     * count as a system app, while a normal user install leaves it clear.
     */
    private boolean isSystemPackage(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Adds three actions labeled with the primary dark color. Their store links are built from the
     * displayed package's name when tapped, not from this app's own package.
     */
    private void AddSpeedDial() {
        SpeedDialView speedDialView = findViewById(R.id.speedDial);
        speedDialView.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab11, R.drawable.ic_share_black_24dp)
                        .setLabel(getString(R.string.share_app))
                        .setLabelBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                        .setLabelColor(ContextCompat.getColor(context, R.color.white))
                        .create());
        speedDialView.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab22, R.drawable.ic_star_black_24dp)
                        .setLabel(getString(R.string.rate_app))
                        .setLabelBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                        .setLabelColor(ContextCompat.getColor(context, R.color.white))
                        .create());
        speedDialView.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab33, R.drawable.ic_get_app_black_24dp)
                        .setLabel(getString(R.string.play_store))
                        .setLabelBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                        .setLabelColor(ContextCompat.getColor(context, R.color.white))
                        .create());

        speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                switch (actionItem.getId()) {
                    case R.id.fab11:
                        GlobalSettings.ShareIt(MyAppsActivity.this, "https://play.google.com/store/apps/details?id=" + GlobalSettings.AppPackageInfo.packageName, "Share " + getString(R.string.app_name) + " with Friends");
                        return false;
                    case R.id.fab22:
                        // Rating also saves the "rating" setting, and it is the only difference
                        // from the store action below, which opens the same page.
                        GlobalSettings.SaveSetting(context, "rating", "1");
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + GlobalSettings.AppPackageInfo.packageName)));
                        return false;
                    case R.id.fab33:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + GlobalSettings.AppPackageInfo.packageName)));
                        return false;
                    default:
                        return false;
                }
            }
        });
    }
}
