/*
 * Main screen that lists installed apps in a switchable list or grid, with search, reverse
 * ordering, a navigation drawer, a speed-dial menu and bulk update checks. After a short delay,
 * onCreate starts a background load that fills installedApps and builds two AppAdapter instances
 * over it, one per layout. Reload, search, reorder and update checks all read or replace that
 * shared list and those adapters. The two update checks start one updater per app, and their
 * callbacks meet in SetProgressNow, which counts results on the progress bar until every app has
 * reported.
 */
package com.cynovio.appster;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.cynovio.appster.adapter.AppAdapter;
import com.cynovio.appster.loadapps.LoadApplications;
import com.cynovio.appster.loadapps.OnLoadedApps;
import com.cynovio.appster.model.AppList;
import com.cynovio.appster.updater.OnNewVersionFound;
import com.cynovio.appster.updater.UpdaterAPKPure;
import com.cynovio.appster.updater.UpdaterGooglePlay;
import com.cynovio.appster.util.GlobalSettings;
import com.cynovio.appster.util.RateMyApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned to this activity in onCreate and used wherever a Context is passed to
     * GlobalSettings, such as the speed-dial colors and the saved rating flag.
     */
    Context context;
    /**
     * Stays null until the first load completes, so reorder, search, update checks and the reload
     * path all test it first.
     */
    private List<AppList> installedApps;
    /**
     * Both adapters wrap the same backing list, so one change to it must be followed by notifying
     * both of them.
     */
    private AppAdapter installedAppAdapterList, installedAppAdapterGrid;
    private ListView userInstalledAppsList;
    private GridView userInstalledAppsGrid;
    private SearchView searchView;
    private ProgressBar progressBar;
    /**
     * Count of apps reported as having a newer version during the current update check. It is
     * reset to 0 at the start of each check and read by SetProgressNow.
     */
    private int iUpdatesFound;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The floating button passes the layout-toggle view rather than itself, so the toggle's
        // icon changes, not the button's.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeLayout1(findViewById(R.id.ib_changelayout));
            }
        });

        context = this;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        {
            // Fills shared globals that other classes read: the analytics instance and the
            // ANDROID_ID setting fetched through the content resolver.
            GlobalSettings.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            GlobalSettings.UDID = Settings.System.getString(super.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        searchView = findViewById(R.id.search);
        userInstalledAppsList = findViewById(R.id.installed_app_list);
        userInstalledAppsGrid = findViewById(R.id.gridview);


        // A Handler built here uses the main thread's looper, so the load starts at least 50 ms
        // later on that thread, after onCreate and the first layout have finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadAllApps(false);
            }
        }, 50);

        // First-launch check: LaunchTime is 0 only if it was never saved, so the short help tour
        // runs once and then 1 is stored to suppress it afterwards.
        SharedPreferences helpPreferences = getSharedPreferences("Help", MODE_PRIVATE);
        int iTimeLaunch = helpPreferences.getInt("LaunchTime", 0);
        if (iTimeLaunch == 0) {
            ShowHelp(1);
            SharedPreferences.Editor editor = helpPreferences.edit();
            editor.putInt("LaunchTime", 1);
            editor.apply();
        }
        AddSpeedDial();
        RateMyApp.onCreate(this);
    }

    /**
     * Adds share, rate and feedback actions to the speed dial, each tinted with a color
     * GlobalSettings picks from the palette below. The main button's colors are set last.
     */
    private void AddSpeedDial() {
        ArrayList<String> colors = new ArrayList<String>() {{
            add("#1abc9c");
            add("#2ecc71");
            add("#3498db");
            add("#9b59b6");
            add("#34495e");
            add("#16a085");
            add("#27ae60");
            add("#2980b9");
            add("#8e44ad");
            add("#2c3e50");
            add("#f1c40f");
            add("#e67e22");
            add("#e74c3c");
            add("#95a5a6");
            add("#f39c12");
            add("#d35400");
            add("#c0392b");
            add("#bdc3c7");
            add("#7f8c8d");
        }};
        SpeedDialView speedDialView = findViewById(R.id.speedDial);

        int color = GlobalSettings.GetSpeedDialBackgroundColors(context, colors);
        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.fab11, R.drawable.ic_share_black_24dp)
                .setFabImageTintColor(Color.WHITE)
                .setLabel(getString(R.string.share_app))
                .setLabelBackgroundColor(color)
                .setFabBackgroundColor(color)
                .setLabelColor(ContextCompat.getColor(this, R.color.white))
                .create());
        color = GlobalSettings.GetSpeedDialBackgroundColors(context, colors);
        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.fab22, R.drawable.ic_star_black_24dp)
                .setFabImageTintColor(Color.WHITE)
                .setLabel(getString(R.string.rate_app))
                .setLabelBackgroundColor(color)
                .setFabBackgroundColor(color)
                .setLabelColor(ContextCompat.getColor(this, R.color.white))
                .create());
        color = GlobalSettings.GetSpeedDialBackgroundColors(context, colors);
        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.fab33, R.drawable.ic_send_black_24dp)
                .setFabImageTintColor(Color.WHITE)
                .setLabel(getString(R.string.feedback))
                .setLabelBackgroundColor(color)
                .setFabBackgroundColor(color)
                .setLabelColor(ContextCompat.getColor(this, R.color.white))
                .create());

        // Each id starts a different action: share the store link, open the store page, or open
        // the feedback screen.
        speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                switch (actionItem.getId()) {
                    case R.id.fab11:
                        GlobalSettings.ShareIt(MainActivity.this, "https://play.google.com/store/apps/details?id=" + getPackageName(), "Share " + getString(R.string.app_name) + " with Friends");
                        return true;
                    case R.id.fab22:
                        // Records that the user chose to rate before the store page opens.
                        GlobalSettings.SaveSetting(context, "rating", "1");
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        return true;
                    case R.id.fab33:
                        startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
                        return true;
                    default:
                        return true;
                }
            }
        });

        // Every press of the main button runs AddSpeedDial again, which re-adds the action items
        // and asks for fresh colors, including the main button's.
        speedDialView.setOnChangeListener(new SpeedDialView.OnChangeListener() {
            @Override
            public boolean onMainActionSelected() {
                AddSpeedDial();
                return false;
            }

            @Override
            public void onToggleChanged(boolean isOpen) {

            }
        });
        color = GlobalSettings.GetSpeedDialBackgroundColors(context, colors);
        speedDialView.setMainFabClosedBackgroundColor(color);
        speedDialView.setMainFabOpenedBackgroundColor(color);
    }

    /**
     * Reloads the app list. With true, system apps are included; with false, the list holds only
     * user apps. The visible list is emptied at once and refilled when the loader calls back.
     */
    private void LoadAllApps(boolean isIncludeSystemApps) {
        // Clearing and notifying is only possible after a previous load, because the list and both
        // adapters are created together in onLoadComplete.
        if (installedApps != null) {
            installedApps.clear();
            installedAppAdapterGrid.notifyDataSetChanged();
            installedAppAdapterList.notifyDataSetChanged();
        }
        // The loader reports through the callback: onLoadComplete with the new list, or onNoLoad
        // when it gives nothing.
        new LoadApplications(this, new OnLoadedApps() {
            @Override
            public void onLoadComplete(List<AppList> installedApps) {
                // Replaces the shared list and rebuilds both adapters over it, so later searches,
                // reorders and update checks work on this result.
                MainActivity.this.installedApps = installedApps;
                installedAppAdapterList = new AppAdapter(MainActivity.this, installedApps, R.layout.item_app_list);
                installedAppAdapterGrid = new AppAdapter(MainActivity.this, installedApps, R.layout.item_app_grid);
                userInstalledAppsList.setAdapter(installedAppAdapterList);
                userInstalledAppsGrid.setAdapter(installedAppAdapterGrid);
                userInstalledAppsGrid.deferNotifyDataSetChanged();
                userInstalledAppsList.deferNotifyDataSetChanged();
            }

            @Override
            public void onNoLoad() {
                // Empties the previous result so the views show no apps. The adapters are not
                // notified here.
                if (MainActivity.this.installedApps != null) {
                    MainActivity.this.installedApps.clear();
                }
            }
        }, isIncludeSystemApps).execute();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each handled item returns true to mark the menu event consumed. Unknown ids go to the
        // superclass.
        if (id == R.id.action_checkforupdateGoogle) {
            CheckUpdateWithGooglePlay();
            return true;
        }
        if (id == R.id.action_checkforupdateAPKPure) {
            CheckUpdateWithAPKPure();
            return true;
        }
        if (id == R.id.action_help) {
            ShowHelp(0);

            return true;
        }
        // A plain reload drops system apps again, even if the last load included them.
        if (id == R.id.action_reloadapps) {
            LoadAllApps(false);
            return true;
        }
        if (id == R.id.action_showsystem) {
            LoadAllApps(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Share and rate use the store link for this app's own package name.
        if (id == R.id.nav_share) {
            GlobalSettings.ShareIt(this, "https://play.google.com/store/apps/details?id=" + getPackageName(), "Share " + getString(R.string.app_name) + " with Friends");
        } else if (id == R.id.nav_rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } else if (id == R.id.nav_all_apps) {
            try {
                // Tries the store app's market URI first. If no activity can handle it, the catch
                // opens the same publisher search as a web page.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio"));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                startActivity(marketIntent);
            } catch (ActivityNotFoundException anf) {
                GlobalSettings.Log(anf);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
            }
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(MainActivity.this, AboutActivity.class));
        } else if (id == R.id.nav_usage) {
            startActivity(new Intent(MainActivity.this, UsageStatsActivity.class));
        }

        // The drawer closes after every item, including ids that match no branch.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Toggles between list and grid by checking which one is visible, and sets the passed view's
     * icon to show the layout it will switch to next. Same logic as ChangeLayout.
     */
    private void ChangeLayout1(View view) {
        if (userInstalledAppsList.getVisibility() == View.VISIBLE) {
            view.setBackgroundResource(R.drawable.ic_view_list_black_24dp);
            userInstalledAppsGrid.setVisibility(View.VISIBLE);
            userInstalledAppsList.setVisibility(View.GONE);
        } else {
            view.setBackgroundResource(R.drawable.ic_view_module_black_24dp);
            userInstalledAppsGrid.setVisibility(View.GONE);
            userInstalledAppsList.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unused")
    public void ChangeOrder(View view) {
        if (installedApps == null) {
            return;
        }
        Collections.reverse(installedApps);
        installedAppAdapterList = new AppAdapter(this, installedApps, R.layout.item_app_list);
        installedAppAdapterGrid = new AppAdapter(this, installedApps, R.layout.item_app_grid);
        userInstalledAppsList.setAdapter(installedAppAdapterList);
        userInstalledAppsGrid.setAdapter(installedAppAdapterGrid);
    }

    /**
     * Checks every listed app for a store update. Nothing happens before the first load, and only
     * a snackbar appears when offline.
     */
    private void CheckUpdateWithGooglePlay() {
        if (installedApps == null) {
            return;
        }
        if (!GlobalSettings.IsNetConnected(MainActivity.this)) {
            GlobalSettings.Snackbar("Internet is not available", MainActivity.this);
        } else {
            // The bar's maximum is the app count, so the check is done once each app's callback
            // has called SetProgressNow exactly once.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(installedApps.size());
            progressBar.setProgress(0);
            iUpdatesFound = 0;
            // One updater is created and started per app. Their callbacks can arrive in any order.
            for (AppList app : installedApps) {
                try {
                    new UpdaterGooglePlay(new OnNewVersionFound() {
                        @Override
                        public void onNewVersionFound() {
                            // Both adapters are refreshed so whichever view is visible redraws the
                            // rows; then a found update is counted.
                            installedAppAdapterGrid.notifyDataSetChanged();
                            installedAppAdapterList.notifyDataSetChanged();
                            SetProgressNow(1);
                        }

                        @Override
                        public void onNoUpdate() {
                            SetProgressNow(0);
                        }
                    }, MainActivity.this, app).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalSettings.Log(e.getMessage());
                }
            }
        }
    }

    /**
     * Same flow as CheckUpdateWithGooglePlay, but each app's package name and version are passed
     * to the second updater class directly.
     */
    private void CheckUpdateWithAPKPure() {
        if (installedApps == null) {
            return;
        }
        if (!GlobalSettings.IsNetConnected(MainActivity.this)) {
            GlobalSettings.Snackbar("Internet is not available", MainActivity.this);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(installedApps.size());
            progressBar.setProgress(0);
            iUpdatesFound = 0;
            for (AppList app : installedApps) {
                try {
                    new UpdaterAPKPure(MainActivity.this, app.AppPackageName, app.AppVersion, app, new OnNewVersionFound() {
                        @Override
                        public void onNewVersionFound() {
                            installedAppAdapterGrid.notifyDataSetChanged();
                            installedAppAdapterList.notifyDataSetChanged();
                            SetProgressNow(1);
                        }

                        @Override
                        public void onNoUpdate() {
                            SetProgressNow(0);
                        }
                    }).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalSettings.Log(e.getMessage());
                }
            }
        }
    }


    /**
     * iAdd is 1 when a callback found an update and 0 when it did not. The bar hides and the
     * summary shows after the last result.
     */
    private void SetProgressNow(int iAdd) {
        // Example with 3 apps: max is 3, and callbacks adding 1, 0 and 1 take progress to 3 and
        // iUpdatesFound to 2, so the bar hides and the snackbar says "Found 2 updates".
        iUpdatesFound += iAdd;
        progressBar.setProgress(progressBar.getProgress() + 1);
        if (progressBar.getProgress() >= progressBar.getMax()) {
            progressBar.setVisibility(View.GONE);
            GlobalSettings.Snackbar("Found " + iUpdatesFound + " updates", MainActivity.this);
        }
    }

    /**
     * Shows and focuses the search field and attaches its listeners. Closing it or submitting a
     * query hides it again.
     */
    public void SearchNow(View v) {
        if (searchView.getVisibility() == View.GONE) {
            searchView.setVisibility(View.VISIBLE);
        }
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.setVisibility(View.GONE);
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (installedApps == null) {
                    return false;
                }
                // Case-insensitive substring match on app names. An empty query matches every app,
                // which restores the full list.
                List<AppList> filteredApps = new ArrayList<>();

                for (AppList app : installedApps) {
                    if (app.AppName.toLowerCase().contains(newText.toLowerCase())) {
                        filteredApps.add(app);
                    }
                }
                // The adapters are rebuilt over the filtered copy, so installedApps itself is
                // unchanged and keeps all apps for the next query.
                installedAppAdapterList = new AppAdapter(MainActivity.this, filteredApps, R.layout.item_app_list);
                installedAppAdapterGrid = new AppAdapter(MainActivity.this, filteredApps, R.layout.item_app_grid);
                userInstalledAppsList.setAdapter(installedAppAdapterList);
                userInstalledAppsGrid.setAdapter(installedAppAdapterGrid);
                return false;
            }
        });
    }

    /**
     * Starts a help tour whose targets depend on iDepth. 0 covers the toolbar buttons and the row
     * controls, 1 only the toolbar buttons, and 2 only the row controls. Depths 0 and 2 fall back
     * to 1 when no rows can be pointed at. Any exception is logged instead of passed on.
     */
    private void ShowHelp(int iDepth) {
        GlobalSettings.Log("Showing Help for " + iDepth);
        try {
            if (iDepth == 0) {
                // The full tour needs at least one loaded app, because the row controls only exist
                // when rows are shown. With none it falls back to depth 1.
                if (installedApps.size() > 0) {
                    GlobalSettings.ShowHelp(this,
                            new Integer[]{R.string.app_name},
                            new Integer[]{R.string.change_view_grid_list, R.string.change_view_sort, R.string.search_app_by_name, R.string.click_to_open_app, R.string.delete_app, R.string.update_app, R.string.app_more_info},
                            new Integer[]{R.id.ib_changelayout, R.id.ib_changesort, R.id.ib_search, R.id.iconapp, R.id.deleteapp, R.id.updateapp, R.id.app_show_more}).start();
                } else {
                    ShowHelp(1);
                }
            }
            if (iDepth == 1) {
                GlobalSettings.ShowHelp(this,
                        new Integer[]{R.string.app_name},
                        new Integer[]{R.string.change_view_grid_list, R.string.change_view_sort, R.string.search_app_by_name},
                        new Integer[]{R.id.ib_changelayout, R.id.ib_changesort, R.id.ib_search}).start();
            }
            if (iDepth == 2) {
                // Row help runs only in list mode. When the grid is showing, the toolbar tour runs
                // instead.
                if (userInstalledAppsList.getVisibility() == View.VISIBLE) {
                    GlobalSettings.ShowHelp(this,
                            new Integer[]{R.string.app_name},
                            new Integer[]{R.string.click_to_open_app, R.string.delete_app, R.string.update_app},
                            new Integer[]{R.id.iconapp, R.id.deleteapp, R.id.updateapp}).start();
                } else {
                    ShowHelp(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GlobalSettings.Log(e.getMessage());
        }
    }

    /**
     * Public method taking a View, as layout onClick attributes need. Toggles between list and
     * grid and sets the clicked view's icon to the layout that will show next.
     */
    @SuppressWarnings("unused")
    public void ChangeLayout(View view) {
        if (userInstalledAppsList.getVisibility() == View.VISIBLE) {
            view.setBackgroundResource(R.drawable.ic_view_list_black_24dp);
            userInstalledAppsGrid.setVisibility(View.VISIBLE);
            userInstalledAppsList.setVisibility(View.GONE);
        } else {
            view.setBackgroundResource(R.drawable.ic_view_module_black_24dp);
            userInstalledAppsGrid.setVisibility(View.GONE);
            userInstalledAppsList.setVisibility(View.VISIBLE);
        }
    }
}
