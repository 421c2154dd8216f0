package com.talrato;

/**
 * Per-button switches: when one is on, that button may show a loaded interstitial before it acts.
 */
public class AdController {
    public static boolean MainActivityPhotoFrames = true;
    public static boolean MainActivityMyCreations = true;
    public static boolean SaveFrameOnClick = true;
    public static boolean CategoryOnClick = true;
    public static boolean FramesOnClick = true;
}
