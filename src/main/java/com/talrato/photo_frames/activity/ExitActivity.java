package com.talrato.photo_frames.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talrato.photo_frames.R;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.Methods;

/**
 * Shown on leaving the home screen: exit closes the app, back returns to MainActivity.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        if (Constant.itemAbout.isBanner_ad()) {
            new Methods(this).loadBigAd(findViewById(R.id.adView));
        }
        findViewById(R.id.exitBtn).setOnClickListener(v -> finishAffinity());
        findViewById(R.id.backBtn).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
