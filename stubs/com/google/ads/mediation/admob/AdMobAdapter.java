// Stand-in for the AdMob mediation adapter (not available here): only used as a class key.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
