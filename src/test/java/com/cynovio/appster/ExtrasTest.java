/*
 * Robolectric tests for the features around the list: the help tour, speed-dial and drawer
 * actions, the rate prompt, and the feedback, about and usage screens. The helpers click a control
 * and return the next intent the activity started; open checks that intent's target class and
 * builds that activity from it. Each Apps.start counts as one more launch, and preferences such as
 * the launch count and "rating" persist within a test.
 */
package com.cynovio.appster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cynovio.appster.util.GlobalSettings;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    /**
     * The tour's TapTargetView is added to the window's decor view, so a direct child of that type
     * means the tour is showing.
     */
    private static boolean showsTour(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return true;
            }
        }
        return false;
    }

    private static Intent speedDial(MainActivity activity, int id) {
        // Each speed-dial container holds its own sd_fab child, which is the button that takes the
        // click.
        activity.findViewById(id).findViewById(R.id.sd_fab).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent drawer(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void helpTourShowsOnFirstLaunchAndFromTheMenu() {
        // The first start is the first launch and shows the tour; the second does not, until the
        // help menu item is used.
        assertTrue(showsTour(Apps.start()));
        MainActivity second = Apps.start();
        assertFalse(showsTour(second));
        shadowOf(second).clickMenuItem(R.id.action_help);
        Apps.idle();
        assertTrue(showsTour(second));
    }

    @Test
    public void speedDialSharesRatesAndOpensFeedback() {
        MainActivity activity = Apps.start();
        Intent share = speedDial(activity, R.id.fab11);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.cynovio.appster"));
        assertTrue(speedDial(activity, R.id.fab22).getDataString().endsWith("id=com.cynovio.appster"));
        // Rating through fab22 stores "1", the same value that RateMyApp's rate button writes.
        assertEquals("1", GlobalSettings.GetSetting(activity, "rating"));
        open(FeedbackActivity.class, speedDial(activity, R.id.fab33));
    }

    @Test
    public void drawerItemsOpenTheirTargetsAndBackClosesTheDrawerFirst() {
        MainActivity activity = Apps.start();
        assertEquals(Intent.ACTION_CHOOSER, drawer(activity, R.id.nav_share).getAction());
        assertTrue(drawer(activity, R.id.nav_rate).getDataString().endsWith("id=com.cynovio.appster"));
        // Robolectric does not check for a handler by default, so the market: search is started
        // and recorded as it is.
        assertEquals("market://search?q=pub:Example+Studio", drawer(activity, R.id.nav_all_apps).getDataString());
        // With nothing to handle market: links, the https page opens instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
        // Only the https intent resolves, so the market: intent fails and the web page is started
        // instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        assertEquals(web.getDataString(), drawer(activity, R.id.nav_all_apps).getDataString());

        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START, false);
        // Back with the drawer open only closes the drawer; with the drawer closed, back finishes
        // the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        layout.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratePromptAppearsAfterAFewLaunchesUntilRated() {
        Apps.start();
        Apps.start();
        // Two launches stay below LAUNCHES_BEFORE_PROMPT, which is 3.
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity third = Apps.start();
        // The third launch reaches the count and shows the dialog.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Apps.idle();
        assertTrue(shadowOf(third).getNextStartedActivity().getDataString().endsWith("id=com.cynovio.appster"));
        // The last dialog is cleared, so a fourth launch that shows none proves that the stored
        // rating stops the prompt.
        ShadowDialog.reset();
        Apps.start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackSendsAnEmailAndRefusesAnEmptyText() {
        FeedbackActivity feedback = open(FeedbackActivity.class, speedDial(Apps.start(), R.id.fab33));
        // Nothing has been typed, so a toast appears and no intent is started.
        feedback.findViewById(R.id.send).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Nice app");
        feedback.findViewById(R.id.send).performClick();
        Intent email = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@example.com", email.getDataString());
        // 1.6 is the build's version name, which the about screen test also expects.
        assertEquals("Appster 1.6", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Nice app", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = open(AboutActivity.class, drawer(Apps.start(), R.id.nav_about));
        assertTrue(((TextView) about.findViewById(R.id.about_text)).getText().toString().endsWith("1.6"));
    }

    @Test
    public void usageListsMostUsedFirstOrOpensUsageAccess() {
        MainActivity activity = Apps.start();
        UsageStatsActivity usage = open(UsageStatsActivity.class, drawer(activity, R.id.nav_usage));
        // With no usage stats, opening the screen goes straight to usage access settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(usage).getNextStartedActivity().getAction());
        long now = System.currentTimeMillis();
        for (String app : new String[]{"notes", "camera"}) {
            // Foreground time is the name length in minutes: notes 5 and camera 6, so camera comes
            // first.
            shadowOf(activity.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    UsageStatsBuilder.newBuilder().setPackageName(app).setFirstTimeStamp(now - 3600000).setLastTimeStamp(now)
                            .setTotalTimeInForeground(app.length() * 60000).build());
        }
        // A second open reads the stats that were just added.
        ListView list = open(UsageStatsActivity.class, drawer(activity, R.id.nav_usage)).findViewById(R.id.usage_list);
        assertEquals("camera: 6 min", list.getAdapter().getItem(0));
        assertEquals("notes: 5 min", list.getAdapter().getItem(1));
    }
}
