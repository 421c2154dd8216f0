package com.talrato.photo_frames.utils.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myandroid.views.MultiTouchListener;
import com.talrato.photo_frames.R;
import com.talrato.photo_frames.helper.Utils;

/**
 * Text placed on the frame: moved, scaled and turned with the fingers, removed with its close
 * button. Taps are reported to the TextArtListener.
 */
public class TextArtView extends FrameLayout {

    public interface TextArtListener {
        void onSingleTapped(View view);

        void onDoubleTapped(View view, String text, int align_direction, Typeface typeface);

        void onClosed(View view);
    }

    // Null when the text is added before the editing layout has been measured
    private final Utils utils;
    private final TextView textView;
    private final ImageView closeView;
    private final GradientDrawable border = new GradientDrawable();
    private TextArtListener listener;
    private String text = "";
    private int alignDirection;
    private Typeface typeface;

    public TextArtView(Context context, Utils utils) {
        super(context);
        this.utils = utils;
        int button = dp(24);

        // Inset the text by half the close button, so the button sits on the text's corner
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(button / 2, button / 2, button / 2, button / 2);
        addView(textView, textParams);
        border.setStroke(dp(1), Color.WHITE, dp(4), dp(3));

        closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.ic_delete_button);
        closeView.setOnClickListener(v -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (listener != null) {
                listener.onClosed(this);
            }
        });
        addView(closeView, new LayoutParams(button, button, Gravity.TOP | Gravity.END));
        setControlsVisible(true);

        // Start in the middle of the RelativeLayout it is added to
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);

        GestureDetector taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                if (listener != null) {
                    listener.onSingleTapped(TextArtView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTapped(TextArtView.this, text, alignDirection, typeface);
                }
                return true;
            }
        });
        MultiTouchListener mover = new MultiTouchListener();
        setOnTouchListener((v, event) -> {
            // Touching the text brings back the controls a save has hidden
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                setControlsVisible(true);
            }
            // The view follows the finger, so local points barely move; use screen points for taps
            MotionEvent screen = MotionEvent.obtain(event);
            screen.offsetLocation(event.getRawX() - event.getX(), event.getRawY() - event.getY());
            taps.onTouchEvent(screen);
            screen.recycle();
            return mover.onTouch(v, event);
        });
    }

    public void setTextArtEntity(JSONResponse.TextArtEntity textArt, String text, int color, Typeface typeface, int align_direction) {
        this.text = text != null && !text.isEmpty() ? text : textArt.text;
        this.typeface = typeface;
        this.alignDirection = align_direction;
        textView.setText(this.text);
        textView.setTextColor(color);
        textView.setTypeface(typeface);
        // Size relative to the editing layout once it is known, else to the screen width
        float size = utils != null && utils.getLayoutWidth() > 0
                ? utils.getPercentageRelativeToLayoutWidth(textArt.textSizePercent)
                : getResources().getDisplayMetrics().widthPixels * textArt.textSizePercent / 100f;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setShadowLayer(textArt.shadowRadius, textArt.shadowDx, textArt.shadowDy, textArt.shadowColor);
        int pad = dp(textArt.padding);
        textView.setPadding(pad, pad, pad, pad);
    }

    public void setOnTextArtListener(TextArtListener listener) {
        this.listener = listener;
    }

    // Hides the close button and border so a save does not draw them
    public void disableAll() {
        setControlsVisible(false);
    }

    private void setControlsVisible(boolean visible) {
        closeView.setVisibility(visible ? VISIBLE : GONE);
        textView.setBackground(visible ? border : null);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
