/*
 * Tests MainActivity's two update-check menu actions against a local HTTP server that serves app
 * versions from a data file. Each test starts a fresh server, points both store URL settings at
 * it, installs three apps and then starts the activity. check() clicks a menu item, expects the
 * progress bar to stay visible until queued work is run, then checks the snackbar and each row's
 * versions. The offline test clears the active network before clicking.
 */
package com.cynovio.appster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.cynovio.appster.util.GlobalSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import store.StoreServer;

/** Update checks against the stand-in store (stubs/store). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private HttpServer store;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next line.
        store = StoreServer.start(0, "stubs/store/versions.txt");
        String base = "http://localhost:" + store.getAddress().getPort();
        // These settings are static fields, so each test sets them again before the activity
        // starts; the package name is appended after "id=", where the server reads it.
        GlobalSettings.GooglePlayUrl = base + "/store/apps/details?id=";
        GlobalSettings.APKPureUrl = base + "/apkpure/details?id=";
        Apps.install("com.example.notes", "Notes", "1.0", false);
        Apps.install("com.example.camera", "Camera", "3.0", false);
        Apps.install("com.example.clock", "Clock", "1.0", false);
        activity = Apps.start();
    }

    @After
    public void tearDown() {
        store.stop(0);
    }

    private String snackbar() {
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private void check(int menuId) {
        shadowOf(activity).clickMenuItem(menuId);
        // The bar is still visible here because the check runs in the background until Apps.idle()
        // runs the pending work.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        Apps.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals("Found 2 updates", snackbar());
        // Apps are sorted by name: Appster (not in the store), Camera, Clock, Notes.
        assertEquals(null, Apps.app(activity, 0).AppNewVersion);
        assertEquals("3.1", Apps.app(activity, 1).AppNewVersion);
        assertEquals(null, Apps.app(activity, 2).AppNewVersion);
        // Row 3 is Notes, whose installed 1.0 is shown with the newer 2.0.
        assertEquals("1.0 -> 2.0", ((TextView) Apps.row(activity, 3).findViewById(R.id.list_app_version)).getText().toString());
    }

    @Test
    public void googlePlayCheckFindsNewerVersions() {
        check(R.id.action_checkforupdateGoogle);
    }

    @Test
    public void apkPureCheckFindsNewerVersions() {
        check(R.id.action_checkforupdateAPKPure);
    }

    @Test
    public void noNetworkSaysSo() {
        // With no active network, the check should report the error without making any request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.action_checkforupdateGoogle);
        Apps.idle();
        assertEquals("Internet is not available", snackbar());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
    }
}
