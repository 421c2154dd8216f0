package com.talrato.photo_frames.model;

/**
 * The app details and ad settings from the server. The no-argument form means "no ads" and holds
 * empty strings, never nulls.
 */
public class AboutItem {

    private String app_name = "", email = "", developer_name = "", publisher_id = "", admob_app_id = "";
    private String banner_ad_id = "", intertitial_ad_id = "", rewarded_ad_id = "";
    private boolean banner_ad, interstitial_ad, rewarded_ad;

    public AboutItem() {
    }

    public AboutItem(String app_name, String email, String developer_name, String publisher_id, String admob_app_id,
                     String banner_ad_id, String interstitial_ad_id, String rewarded_ad_id,
                     boolean banner_ad, boolean interstitial_ad, boolean rewarded_ad) {
        this.app_name = app_name;
        this.email = email;
        this.developer_name = developer_name;
        this.publisher_id = publisher_id;
        this.admob_app_id = admob_app_id;
        this.banner_ad_id = banner_ad_id;
        this.intertitial_ad_id = interstitial_ad_id;
        this.rewarded_ad_id = rewarded_ad_id;
        this.banner_ad = banner_ad;
        this.interstitial_ad = interstitial_ad;
        this.rewarded_ad = rewarded_ad;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getEmail() {
        return email;
    }

    public String getPublisher_id() {
        return publisher_id;
    }

    public String getAdmob_app_id() {
        return admob_app_id;
    }

    public String getBanner_ad_id() {
        return banner_ad_id;
    }

    public String getInterstitial_ad_id() {
        return intertitial_ad_id;
    }

    public boolean isBanner_ad() {
        return banner_ad;
    }

    public boolean isInterstitial_ad() {
        return interstitial_ad;
    }
}
