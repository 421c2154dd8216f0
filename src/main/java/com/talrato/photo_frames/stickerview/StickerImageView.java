package com.talrato.photo_frames.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.myandroid.views.MultiTouchListener;
import com.talrato.photo_frames.R;

/**
 * Sticker placed on the frame: moved, scaled and turned with the fingers, removed with its
 * delete button.
 */
public class StickerImageView extends FrameLayout {

    private final ImageView imageView;
    private final ImageView deleteView;
    private final GradientDrawable border = new GradientDrawable();

    public StickerImageView(Context context) {
        super(context);
        int button = dp(24);

        // Inset the sticker by half the delete button, so the button sits on its corner
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams imageParams = new LayoutParams(dp(150), dp(150));
        imageParams.setMargins(button / 2, button / 2, button / 2, button / 2);
        addView(imageView, imageParams);
        border.setStroke(dp(1), Color.WHITE, dp(4), dp(3));

        deleteView = new ImageView(context);
        deleteView.setImageResource(R.drawable.ic_delete_button);
        deleteView.setOnClickListener(v -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        });
        addView(deleteView, new LayoutParams(button, button, Gravity.TOP | Gravity.END));
        setControlVisibility(true);

        // Start in the middle of the RelativeLayout it is added to
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);

        MultiTouchListener mover = new MultiTouchListener();
        setOnTouchListener((v, event) -> {
            // Touching the sticker brings back the controls a save has hidden
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                setControlVisibility(true);
            }
            return mover.onTouch(v, event);
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    // False hides the border and delete button, e.g. before the frame is saved
    public void setControlVisibility(boolean visible) {
        deleteView.setVisibility(visible ? VISIBLE : GONE);
        imageView.setBackground(visible ? border : null);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
