/*
 * Computes a layout size that fits a parent area at a given aspect ratio, and scales percentage
 * and dp values into pixels. It also formats colors, checks connectivity and starts a bounce
 * animation. getInstance must run before the size getters, because it writes the static dimensions
 * that every instance reads.
 */
package com.talrato.photo_frames.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrato.photo_frames.R;

public class Utils {

    private static Utils utils;
    private Context context;
    static int xRatio = 1, yRatio = 1, layoutWidth, layoutHeight;
    private static int parentLayoutWidth, parentLayoutHeight;
    /**
     * Each call overwrites the shared parent size and ratio and recomputes the layout, even when
     * the instance already exists. Both arrays need at least two entries.
     */
    public static Utils getInstance(Context context, int parentDimen[], int ratio[]) {
        if(utils == null) {
            utils = new Utils();
        }
        parentLayoutWidth = parentDimen[0];
        parentLayoutHeight = parentDimen[1];
        xRatio = ratio[0];
        yRatio = ratio[1];
        init(context);
        return utils;
    }

    // Fits the layout into the parent while keeping the xRatio:yRatio aspect ratio
    private static void init(Context context) {
        // Example: ratio 4:3 in a 1000x800 parent gives width 1000 and height 750. Equal ratios
        // take only the parent width for both sides.
        if (xRatio > yRatio) {
            layoutWidth = parentLayoutWidth;
            layoutHeight = (layoutWidth * yRatio )/xRatio;
        } else if (xRatio < yRatio) {
            layoutHeight = parentLayoutHeight;
            layoutWidth = (layoutHeight * xRatio )/yRatio;
        } else {
            layoutWidth = parentLayoutWidth;
            layoutHeight = layoutWidth;
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Uses the horizontal physical xdpi over the 160 baseline, so 10 dp at xdpi 320 rounds to
        // 20 px.
        float adjustedDensityDpi = context.getResources().getDisplayMetrics().xdpi / 160f;
        return Math.round(dp * adjustedDensityDpi);
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public float getPercentageRelativeToLayoutWidth(float percent) {
        return percent * layoutWidth / 100;
    }

    public float getPercentageRelativeToLayoutHeight(float percent) {
        return percent * layoutHeight / 100;
    }

    public String getColor(int color) {
        // The mask drops the alpha byte, so 0x80FF0000 formats as "#FF0000".
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public Utils(){

    }

    public Utils(Context context){
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void animate(Context ctx, View view) {
        final Animation myAnim = AnimationUtils.loadAnimation(ctx, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20.0);
        myAnim.setInterpolator(interpolator);
        view.startAnimation(myAnim);
    }

}
