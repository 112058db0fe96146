/*
 * Robolectric tests for the per-app controls: the row buttons in the main list and the detail
 * screen reached through a row's show-more button. setUp installs one user app and one system app,
 * then starts MainActivity with its list loaded. The helpers click a view and return the next
 * intent that the activity started, which is null when the click started nothing.
 */
package com.cynovio.appster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.cynovio.appster.util.GlobalSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {
    private MainActivity activity;

    /** Listed by name: Appster, Notes; with system apps Appster, Clock, Notes. */
    @Before
    public void setUp() {
        Apps.install("com.example.notes", "Notes", "1.0", false);
        Apps.install("com.example.clock", "Clock", "2.5", true);
        activity = Apps.start();
    }

    private static Intent click(Activity activity, View view, int id) {
        view.findViewById(id).performClick();
        // getNextStartedActivity takes the intent out of the queue, so each click is read once.
        return shadowOf(activity).getNextStartedActivity();
    }

    private MyAppsActivity detail(int position) {
        // Show-more sets GlobalSettings.AppPackageInfo and starts MyAppsActivity; building from
        // that intent then runs the detail screen through setup.
        Intent intent = click(activity, Apps.row(activity, position), R.id.app_show_more);
        assertEquals(MyAppsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyAppsActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowControlsOpenDeleteAndUpdateTheApp() {
        View row = Apps.row(activity, 1);
        Intent delete = click(activity, row, R.id.deleteapp);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.notes", delete.getDataString());
        assertTrue(click(activity, row, R.id.updateapp).getDataString().endsWith("details?id=com.example.notes"));
        // Notes has no launch intent, so clicking its icon starts nothing and shows the
        // cannot_open toast. Appster at position 0 has one, and it resolves to MainActivity.
        assertNull(click(activity, row, R.id.iconapp));
        assertEquals(activity.getString(R.string.cannot_open), ShadowToast.getTextOfLatestToast());
        Intent open = click(activity, Apps.row(activity, 0), R.id.iconapp);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void detailScreenShowsTheAppAndActsOnIt() {
        MyAppsActivity detail = detail(1);
        assertEquals("Notes", text(detail, R.id.list_app_name));
        assertEquals("com.example.notes", text(detail, R.id.list_app_package_name));
        assertEquals("1.0", text(detail, R.id.list_app_version));
        // The last update text only has to be non-empty, since its formatted date depends on
        // locale and time.
        assertTrue(text(detail, R.id.list_app_last_update).length() > 0);
        assertEquals(View.GONE, detail.findViewById(R.id.systemapp).getVisibility());
        // Checks the up arrow that SetBackButton enables.
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Delete on the detail screen uses the same package: URI as the row button.
        assertEquals("package:com.example.notes", click(detail, detail.findViewById(android.R.id.content), R.id.deleteapp).getDataString());

        Intent share = click(detail, detail.findViewById(R.id.fab11), R.id.sd_fab);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared text ends with the app's store link.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.example.notes"));
        // Both buttons open the store page, but rating is still unset before fab22; only the fab22
        // click stores "1".
        for (int id : new int[]{R.id.fab33, R.id.fab22}) {
            assertEquals("", GlobalSettings.GetSetting(detail, "rating"));
            assertTrue(click(detail, detail.findViewById(id), R.id.sd_fab).getDataString().endsWith("id=com.example.notes"));
        }
        assertEquals("1", GlobalSettings.GetSetting(detail, "rating"));

        // Turning system apps on reloads the main list, so position 1 is now Clock, a system app,
        // and its detail shows the systemapp marker.
        shadowOf(activity).clickMenuItem(R.id.action_showsystem);
        Apps.idle();
        assertEquals(View.VISIBLE, detail(1).findViewById(R.id.systemapp).getVisibility());
    }
}
