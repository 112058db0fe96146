/*
 * Lets the user write feedback and passes it to an email app. Send trims the typed text and shows
 * a toast when nothing is left. Otherwise it starts a mailto intent with the app name and version
 * as the subject and the text as the body.
 */
package com.cynovio.appster;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cynovio.appster.util.GlobalSettings;

/**
 * Sends the written feedback as an email to the address in strings.xml.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        GlobalSettings.SetBackButton(this);
    }

    public void Send(View view) {
        String text = ((EditText) findViewById(R.id.feedback_text)).getText().toString().trim();
        // Text of only spaces is empty after the trim, so it is refused and no intent is started.
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_SENDTO with a mailto: URI limits the handlers to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        // Example: app name Appster and version name 1.6 give the subject "Appster 1.6".
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(intent);
    }
}
