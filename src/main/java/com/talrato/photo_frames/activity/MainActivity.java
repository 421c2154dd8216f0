/*
 * Home screen that loads app details and ads, and can put an interstitial ad before opening frame
 * categories, opening creations or exiting. On a first run with a network it fetches details,
 * stores them, then asks for ad consent, whose callback starts the ads. On later runs it loads the
 * stored details into Constant.itemAbout first and refreshes them in the background. Three flags
 * record which action waits behind a shown ad; the ad's close listener runs it, clears its flag
 * and loads a new ad. setAdMob replaces interstitialAd on each call, including every resume.
 */
package com.talrato.photo_frames.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

import com.talrato.AdController;
import com.talrato.photo_frames.R;
import com.talrato.photo_frames.asyncTask.DetailsLoader;
import com.talrato.photo_frames.helper.AdConsent;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.Methods;
import com.talrato.photo_frames.helper.TinyDB;
import com.talrato.photo_frames.helper.Utils;
import com.talrato.photo_frames.interfaces.AboutListener;
import com.talrato.photo_frames.utils.MarshMallowPermission;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;

    TinyDB tinyDB;
    Methods methods;
    LinearLayout adView;
    DetailsLoader detailsLoader;
    MarshMallowPermission marshMallowPermission;
    AdConsent adConsent;

    /**
     * Set before an ad may show; onAdClosed runs the first true one, checking frames, then
     * creations, then back.
     */
    boolean isFramesClicked = false;
    boolean isCreationsClicked = false;
    boolean isBackPressed = false;


    // FireBase
    FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // FireBase
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        methods = new Methods(this);
        tinyDB = new TinyDB(this);
        adView = findViewById(R.id.adView);
        marshMallowPermission = new MarshMallowPermission(this);
        // The callback runs once consent is settled: it starts the ads SDK, loads the banner if
        // enabled and prepares the interstitial.
        adConsent = new AdConsent(this, () -> {
            methods.initAds(getApplicationContext());
            if (Constant.itemAbout.isBanner_ad()) {
                methods.loadBigAd(this.adView);
            }
            setAdMob();
        });

        // The flag is written only when the network is there, so an offline first start tries
        // again on the next start.
        if (!tinyDB.getBoolean("firstLaunch")) {
            // Very First Time
            if (methods.isNetworkAvailable()) {
                fetchAppDetails(true);
                tinyDB.putBoolean("firstLaunch", true);
            } else {
                Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Already Ran Once
            Constant.itemAbout = tinyDB.getDetails();
            methods.loadBigAd(adView);
            setAdMob();
            if (methods.isNetworkAvailable()) {
                fetchAppDetails(false);
            }
        }

    }

    public void fetchAppDetails(boolean isFirstTime) {
        detailsLoader = new DetailsLoader(new AboutListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success) {
                // On End
                tinyDB.addDetails(Constant.itemAbout);
                // Consent is asked for only on the first run; later runs set up ads directly in
                // onCreate.
                if (isFirstTime) {
                    adConsent.checkForConsent();
                }
            }
        });
        detailsLoader.execute();
    }

    @Override
    public void onBackPressed() {
        isBackPressed = true;
        if (Constant.itemAbout.isInterstitial_ad()) {
            // Without a loaded ad the app exits at once, without waiting for an ad to close.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                exitApp();
            }
        } else {
            exitApp();
        }
    }

    public void frames_onClick(View view) {
        isFramesClicked = true;
        // The interstitial is shown only when this switch, the details flag and a loaded ad all
        // agree; every other path animates the view and opens the categories at once.
        if (AdController.MainActivityPhotoFrames) {
            if (Constant.itemAbout.isInterstitial_ad()) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Utils.animate(this, view);
                    gotoFramesCategories();
                }
            } else {
                Utils.animate(this, view);
                gotoFramesCategories();
            }
        } else {
            Utils.animate(this, view);
            gotoFramesCategories();
        }
    }

    void gotoFramesCategories() {
        // Cleared here as well, so a later ad close cannot open the categories a second time.
        isFramesClicked = false;
        // REORDER_TO_FRONT brings an existing categories activity forward instead of stacking a
        // new one.
        Intent intent = new Intent(MainActivity.this, FrameCategories.class).putExtra("From", "Home").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void creations_onClick(View view) {
        isCreationsClicked = true;
        if (AdController.MainActivityMyCreations) {
            if (Constant.itemAbout.isInterstitial_ad()) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Utils.animate(this, view);
                    goToCreations();
                }
            } else {
                Utils.animate(this, view);
                goToCreations();
            }
        } else {
            Utils.animate(this, view);
            goToCreations();
        }
    }

    void exitApp() {
        Intent objectIntent = new Intent(this, ExitActivity.class);
        startActivity(objectIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAdMob();
    }

    void goToCreations() {
        isCreationsClicked = false;
        Intent intent = new Intent(this, CreationsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void setAdMob() {
        // A fresh instance on each call; when interstitials are off it never loads, but every show
        // path checks the same details flag first.
        interstitialAd = new InterstitialAd(getApplicationContext());
        if (Constant.itemAbout.isInterstitial_ad()) {
            interstitialAd.setAdUnitId(Constant.itemAbout.getInterstitial_ad_id());
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    if (isFramesClicked) {
                        isFramesClicked = false;
                        gotoFramesCategories();
                    } else if (isCreationsClicked) {
                        isCreationsClicked = false;
                        goToCreations();
                    } else if (isBackPressed) {
                        isBackPressed = false;
                        exitApp();
                    }

                    // A shown interstitial can't be shown again, so the next one is requested as
                    // soon as this one closes.
                    setAdMob();
                }

            });
        }

    }

    public void rate_onClick(View view) {
        // Opens the Play Store page built from this app's package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(intent);
    }

    public void share_onClick(View view) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_message) + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    public void contact_onClick(View view) {
        // Feedback email goes to the address in the app details, with the app name as its subject
        // and the package name in the body.
        ShareCompat.IntentBuilder.from(this).setType("message/rfc822").addEmailTo(Constant.itemAbout.getEmail())
                .setSubject(Constant.itemAbout.getApp_name())
                .setText("[You can give your thoughts or suggestion for the App]\n" + getPackageName())
                .setChooserTitle("Send Feedback:").startChooser();
    }

    public void privacy_onClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.PRIVACY_URL)));
    }
}
