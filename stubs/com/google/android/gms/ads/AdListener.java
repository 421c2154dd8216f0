// Stand-in for the Google Mobile Ads SDK (not available here): ad event callbacks that do nothing by default.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
