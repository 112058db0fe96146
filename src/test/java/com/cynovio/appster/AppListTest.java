/*
 * Robolectric tests for the main screen's app list. setUp installs two user apps and one system
 * app, and Appster itself is also installed, so it shows in every listing. The tests check the
 * name order and row texts, the list and grid toggles, reversing the sort, and search filtering.
 * They also cover the show-system and reload menu items and a first load that fails. The expected
 * names are compared as one space-joined string built by Apps.names.
 */
package com.cynovio.appster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        Apps.install("com.example.notes", "Notes", "1.0", false);
        Apps.install("com.example.camera", "Camera", "3.0", false);
        Apps.install("com.example.clock", "Clock", "1.0", true);
        activity = Apps.start();
    }

    @Test
    public void listsUserAppsByNameWithPackageAndVersion() {
        // Clock is a system app, so it is left out by default.
        assertEquals("Appster Camera Notes", Apps.names(activity));
        View row = Apps.row(activity, 2);
        for (int id : new int[]{R.id.list_app_name, R.id.list_app_package_name, R.id.list_app_version}) {
            // Each of the three texts must occur in the combined string, which shows that row 2 is
            // Notes.
            assertTrue("Notes com.example.notes 1.0".contains(((TextView) row.findViewById(id)).getText()));
        }
        // The grid is filled with the same three apps as the list.
        assertEquals(3, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void fabAndButtonSwitchBetweenListAndGrid() {
        activity.findViewById(R.id.fab).performClick();
        // After the fab switches to the grid, the layout button shows the list icon so it can
        // switch back.
        assertEquals(R.drawable.ic_view_list_black_24dp,
                shadowOf(activity.findViewById(R.id.ib_changelayout).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, Apps.list(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gridview).getVisibility());
        activity.findViewById(R.id.ib_changelayout).performClick();
        assertEquals(View.VISIBLE, Apps.list(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gridview).getVisibility());
    }

    @Test
    public void sortButtonReversesTheList() {
        activity.findViewById(R.id.ib_changesort).performClick();
        // One click turns the alphabetical order around.
        assertEquals("Notes Camera Appster", Apps.names(activity));
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndCloses() {
        activity.findViewById(R.id.ib_search).performClick();
        SearchView search = activity.findViewById(R.id.search);
        assertEquals(View.VISIBLE, search.getVisibility());
        // "CAM" matches Camera regardless of case; an empty query brings every app back.
        search.setQuery("CAM", false);
        assertEquals("Camera", Apps.names(activity));
        search.setQuery("", false);
        assertEquals("Appster Camera Notes", Apps.names(activity));
        // Closing the search view into its icon hides it.
        search.setIconified(true);
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    public void menuShowsSystemAppsAndReloadsUserAppsOnly() {
        shadowOf(activity).clickMenuItem(R.id.action_showsystem);
        Apps.idle();
        assertEquals("Appster Camera Clock Notes", Apps.names(activity));
        shadowOf(activity).clickMenuItem(R.id.action_reloadapps);
        // Reload empties the list at once, before the background load ends. After idle, Clock is
        // gone, so the reload asks for user apps only.
        assertEquals(0, Apps.list(activity).getCount());
        Apps.idle();
        assertEquals("Appster Camera Notes", Apps.names(activity));
    }

    @Test
    public void aFailedFirstLoadOrEarlyUpdateCheckSortAndSearchLeaveTheListEmpty() {
        // A package without applicationInfo makes the flag check in LoadApplications throw, so the
        // first load fails. The update check, sort and search that follow must leave the list
        // without an adapter rather than crash.
        Apps.install("com.example.broken", "Broken", "1.0", false).applicationInfo = null;
        MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(early).clickMenuItem(R.id.action_checkforupdateGoogle);
        early.findViewById(R.id.ib_changesort).performClick();
        early.findViewById(R.id.ib_search).performClick();
        ((SearchView) early.findViewById(R.id.search)).setQuery("a", false);
        Apps.idle();
        assertNull(Apps.list(early).getAdapter());
    }
}
