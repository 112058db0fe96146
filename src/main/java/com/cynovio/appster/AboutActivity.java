/*
 * Shows the app name and, on a new line, the build's version name in the about text, with the
 * action bar's up arrow enabled.
 */
package com.cynovio.appster;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cynovio.appster.util.GlobalSettings;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        GlobalSettings.SetBackButton(this);
        GlobalSettings.SetText(this, R.id.about_text, getString(R.string.app_name) + "\nVersion " + BuildConfig.VERSION_NAME);
    }
}
