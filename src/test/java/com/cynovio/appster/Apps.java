/*
 * Helpers shared by the Robolectric tests. install registers a fake PackageInfo with the shadow
 * package manager. start runs AsyncTask work inline, builds MainActivity and idles the looper so
 * the loaded list is in place. The list helpers read rows and apps from the installed_app_list
 * adapter by position.
 */
package com.cynovio.appster;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cynovio.appster.model.AppList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Test helpers: installs apps, starts MainActivity and waits for the list. */
class Apps {
    static PackageInfo install(String packageName, String label, String version, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // loadLabel returns nonLocalizedLabel when it is set, so this becomes AppName.
        info.applicationInfo.nonLocalizedLabel = label;
        // LoadApplications filters on this FLAG_SYSTEM bit.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Returned so that a test can alter it, as the failing-load test does by clearing
        // applicationInfo.
        return info;
    }

    static MainActivity start() {
        // Runnable::run runs each AsyncTask's background work on the calling thread instead of a
        // pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onPostExecute is posted to the paused main looper, and idling delivers it before the
        // activity is returned.
        idle();
        return activity;
    }

    static void idle() {
        // 100 ms also covers UI work that was posted with a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.installed_app_list);
    }

    static AppList app(MainActivity activity, int position) {
        return (AppList) list(activity).getAdapter().getItem(position);
    }

    /** The row at position (apps are sorted by name). */
    static View row(MainActivity activity, int position) {
        // A null convertView makes the adapter inflate a fresh row and set its listeners.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    /** The names that the list shows, in order. */
    static String names(MainActivity activity) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
            names.append(app(activity, i).AppName).append(' ');
        }
        // trim drops the trailing space that the loop leaves.
        return names.toString().trim();
    }
}
