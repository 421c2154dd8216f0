package com.talrato.photo_frames.helper;

import android.content.Context;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Updates the stored consent status for the publisher in Constant.itemAbout, then runs the callback
 * that starts the ads. A failed update starts them too; Methods.initAds reads the stored status.
 */
public class AdConsent {

    private final Context context;
    private final Runnable onConsentChecked;

    public AdConsent(Context context, Runnable onConsentChecked) {
        this.context = context;
        this.onConsentChecked = onConsentChecked;
    }

    public void checkForConsent() {
        String[] publisherIds = {Constant.itemAbout.getPublisher_id()};
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                onConsentChecked.run();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                onConsentChecked.run();
            }
        });
    }
}
