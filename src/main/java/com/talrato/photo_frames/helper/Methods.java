/*
 * Groups ad, display and formatting helpers around one Context. initAds has to run before
 * requestInterstitial: it initializes the ads SDK, builds the consent extras bundle and creates
 * the interstitial, whose listener requests a fresh ad after each close or failed load. The three
 * banner loaders read Constant.itemAbout at call time and add a new AdView to the given container.
 * The other methods query connectivity and the default display's pixel size, format counts with
 * k/M/B-style suffixes and split the screen width into equal grid columns.
 */
package com.talrato.photo_frames.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;

public class Methods {

    private final Context context;
    /**
     * Static, so all instances share one bundle; each initAds call replaces it, and the consent
     * status at the latest call applies to every later interstitial request.
     */
    static Bundle extras;
    private InterstitialAd interstitialAd;

    public Methods(Context context) {
        this.context = context;
    }


    /**
     * Reads the app id and interstitial id from Constant.itemAbout, so that object must be filled
     * first. Uses the context argument, not the field.
     */
    public void initAds(Context context) {

        /*---------------------Admob interstitial Start---------------*/
        MobileAds.initialize(context.getApplicationContext(), Constant.itemAbout.getAdmob_app_id());
        extras = new Bundle();
        // The extra "npa" set to "1" asks the ads SDK to serve non-personalized ads when that is
        // the stored consent.
        if (ConsentInformation.getInstance(context).getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED)) {
            extras.putString("npa", "1");
        }

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(Constant.itemAbout.getInterstitial_ad_id());
        // Requesting again on close and on failure keeps a new ad loading for the next show.
        interstitialAd.setAdListener(new AdListener() {

            public void onAdClosed() {
                super.onAdClosed();
                requestInterstitial();
            }

            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                requestInterstitial();
            }
        });
        requestInterstitial();
        /*------------Admob interstitial End--------------*/
    }

    /**
     * Precondition: initAds must have run, since it assigns interstitialAd. Nothing is requested
     * while an ad is already loaded or while interstitials are switched off.
     */
    public void requestInterstitial() {
        if (!interstitialAd.isLoaded() && Constant.itemAbout.isInterstitial_ad()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Adds a SMART_BANNER. Of the three banner loaders, only this one also requires a non-empty
     * banner id.
     */
    public void loadAd(LinearLayout adContainer) {
        if (Constant.itemAbout != null && Constant.itemAbout.isBanner_ad() && !Constant.itemAbout.getBanner_ad_id().isEmpty()) {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(Constant.itemAbout.getBanner_ad_id());

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);

            // The AdView is newly created, so it has no parent yet. A null container throws
            // NullPointerException, which is caught, so the ad is dropped instead of crashing.
            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adContainer.addView(adView);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as loadAd, but with the fixed BANNER size and no check on the id being empty.
     */
    public void loadSmallAd(LinearLayout adContainer) {
        if (Constant.itemAbout != null && Constant.itemAbout.isBanner_ad()) {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Constant.itemAbout.getBanner_ad_id());

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);

            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adContainer.addView(adView);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps with the MEDIUM_RECTANGLE size.
     */
    public void loadBigAd(LinearLayout adContainer) {
        if (Constant.itemAbout != null && Constant.itemAbout.isBanner_ad()) {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(Constant.itemAbout.getBanner_ad_id());

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);

            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adContainer.addView(adView);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is null when none is available, which yields false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Size in pixels of the default display.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    public int getScreenHeight() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    public void showSnackBar(View v, String msg) {
        Snackbar.make(v, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void setStatusColor(Window window) {
        // Only on API 21 and above is content laid out behind the status bar and the bar made
        // transparent; on older versions nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Takes the number of digits from log10 and picks a suffix per group of three, e.g. 1500 gives
     * exponent 3, base 1 and 1500/10^3, so "1.5k"; 1234567 gives base 2, so "1.2M".
     */
    public String format(Number count) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long value = count.longValue();
        int exponent = (int) Math.floor(Math.log10(value));
        int base = exponent / 3;
        // Since exponent is at least 3, base is at least 1, so the blank suffix is never used
        // here; smaller values such as 999 take the else branch and print "999".
        if (exponent >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(value / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(value);
        }
    }

    /**
     * Subtracts column+1 gaps from the screen width and divides the rest evenly, e.g. 1080 px, 3
     * columns, 8 dp at density 2.75 (22 px): (1080 - 4*22)/3 = 330.67, truncated to 330.
     */
    public int getColumnWidth(int column, int grid_padding) {
        Resources r = context.getResources();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, grid_padding, r.getDisplayMetrics());
        return (int) ((getScreenWidth() - ((column + 1) * padding)) / column);
    }

}
