// Stand-in for the Google Mobile Ads SDK (not available here): an ad load error that carries nothing.
package com.google.android.gms.ads;

public class LoadAdError {
}
