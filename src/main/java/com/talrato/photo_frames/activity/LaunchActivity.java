/*
 * Routes each start: MainActivity when TinyDB holds "langLaunch", which applying a language choice
 * sets, otherwise the language screen with the launch extra on. It finishes itself in both cases,
 * so back never returns here.
 */
package com.talrato.photo_frames.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talrato.photo_frames.helper.TinyDB;

public class LaunchActivity extends AppCompatActivity {

    TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tinyDB = new TinyDB(this);


        if (tinyDB.getBoolean("langLaunch")) {
            Intent objectIntent = new Intent(this, MainActivity.class);
            objectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(objectIntent);

        } else {
            Intent objectIntent = new Intent(this, LanguageSelectionActivity.class);
            // Tells the language screen to open MainActivity on apply rather than return a result.
            objectIntent.putExtra("langLaunch", true);
            objectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(objectIntent);
        }

    }
}
