// Small replacement for outside code that can't be had here: drag, pinch-scale and rotate a view.
package com.myandroid.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view; two fingers move, scale and rotate it.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 5f;

    // Pointer positions of the previous event, in the parent's frame
    private final float[] last = new float[4];
    private int lastCount;

    public MultiTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int count = Math.min(event.getPointerCount(), 2);
        float[] p = new float[4];
        for (int i = 0; i < count; i++) {
            p[2 * i] = event.getX(i);
            p[2 * i + 1] = event.getY(i);
        }
        // Event points are local to the (moved, turned) view; map them out so our own changes
        // to the view don't feed back into the next event
        view.getMatrix().mapPoints(p);

        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastCount) {
            if (count == 1) {
                view.setTranslationX(view.getTranslationX() + p[0] - last[0]);
                view.setTranslationY(view.getTranslationY() + p[1] - last[1]);
            } else {
                // Follow the midpoint, scale by the change in spread, turn by the change in angle
                view.setTranslationX(view.getTranslationX() + (p[0] + p[2] - last[0] - last[2]) / 2);
                view.setTranslationY(view.getTranslationY() + (p[1] + p[3] - last[1] - last[3]) / 2);
                float oldSpan = (float) Math.hypot(last[2] - last[0], last[3] - last[1]);
                float newSpan = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
                if (oldSpan > 0) {
                    float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * newSpan / oldSpan));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                double oldAngle = Math.atan2(last[3] - last[1], last[2] - last[0]);
                double newAngle = Math.atan2(p[3] - p[1], p[2] - p[0]);
                view.setRotation((view.getRotation() + (float) Math.toDegrees(newAngle - oldAngle)) % 360);
            }
        }
        // Pointers going down or up reorder the indices, so start afresh from the next move
        boolean moving = event.getActionMasked() == MotionEvent.ACTION_MOVE
                || event.getActionMasked() == MotionEvent.ACTION_DOWN;
        lastCount = moving ? count : 0;
        System.arraycopy(p, 0, last, 0, 4);
        return true;
    }
}
