/*
 * Lists each package's foreground time in minutes over the last 24 hours, largest first. The
 * system merges the usage records per package, and those values are copied into a list so they can
 * be sorted. An empty result skips the list and starts the usage access settings screen instead.
 */
package com.cynovio.appster;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.cynovio.appster.util.GlobalSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each app's time in the foreground over the last day, most used first. With nothing to read
 * (no usage access granted) it opens the usage access settings.
 */
public class UsageStatsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_stats);
        GlobalSettings.SetBackButton(this);
        long now = System.currentTimeMillis();
        // 24 * 60 * 60 = 86,400 and then * 1000L gives 86,400,000 ms as a long. The map's values
        // are copied because the returned collection is not sorted in place.
        List<UsageStats> stats = new ArrayList<>(((UsageStatsManager) getSystemService(USAGE_STATS_SERVICE))
                .queryAndAggregateUsageStats(now - 24 * 60 * 60 * 1000L, now).values());
        if (stats.isEmpty()) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            // The list keeps no adapter, so this screen stays empty behind the settings screen.
            return;
        }
        Collections.sort(stats, new Comparator<UsageStats>() {
            @Override
            public int compare(UsageStats a, UsageStats b) {
                // Comparing b to a gives descending order, so the most-used package comes first.
                return Long.compare(b.getTotalTimeInForeground(), a.getTotalTimeInForeground());
            }
        });
        List<String> lines = new ArrayList<>();
        for (UsageStats usage : stats) {
            // Integer division truncates: 359,999 ms shows as 5 min, and anything under a minute
            // shows as 0 min.
            lines.add(usage.getPackageName() + ": " + usage.getTotalTimeInForeground() / 60000 + " min");
        }
        ((ListView) findViewById(R.id.usage_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
