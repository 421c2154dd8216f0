package com.talrato.photo_frames.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour area with hue running left to right and, top to bottom, white to the pure hue to black.
 * A swatch under the area shows the current colour; touching the area picks the colour there.
 */
public class ColorPicker extends View {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint swatchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    private final RectF swatch = new RectF();
    private final float density;
    private int color = Color.WHITE;
    // Marker position as fractions of the area
    private float markX, markY;

    public ColorPicker(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * density);
    }

    public void setColor(int color) {
        this.color = color;
        // Place the marker at the nearest spot of the area
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        markX = hsv[0] / 360f;
        markY = hsv[1] < hsv[2] ? hsv[1] / 2f : 0.5f + (1f - hsv[2]) / 2f;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (300 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float pad = 12 * density;
        float swatchHeight = 40 * density;
        area.set(pad, pad, w - pad, h - 2 * pad - swatchHeight);
        swatch.set(pad, h - pad - swatchHeight, w - pad, h - pad);
        huePaint.setShader(new LinearGradient(area.left, 0, area.right, 0, HUES, null, Shader.TileMode.CLAMP));
        // White fades out over the top half, black fades in over the bottom half
        shadePaint.setShader(new LinearGradient(0, area.top, 0, area.bottom,
                new int[]{Color.WHITE, 0x00FFFFFF, 0x00000000, Color.BLACK},
                new float[]{0f, 0.5f, 0.5f, 1f}, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }
        canvas.drawRect(area, huePaint);
        canvas.drawRect(area, shadePaint);
        float x = area.left + markX * area.width();
        float y = area.top + markY * area.height();
        float r = 8 * density;
        markerPaint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, r + markerPaint.getStrokeWidth(), markerPaint);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, r, markerPaint);
        swatchPaint.setColor(color);
        canvas.drawRoundRect(swatch, 4 * density, 4 * density, swatchPaint);
        // Outline so a light colour still shows against the dialog
        markerPaint.setColor(Color.GRAY);
        canvas.drawRoundRect(swatch, 4 * density, 4 * density, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
                && area.width() > 0 && area.height() > 0) {
            getParent().requestDisallowInterceptTouchEvent(true);
            markX = clamp((event.getX() - area.left) / area.width());
            markY = clamp((event.getY() - area.top) / area.height());
            // Same mapping the gradients draw: saturation rises over the top half, value falls below
            float sat = markY < 0.5f ? markY * 2f : 1f;
            float val = markY < 0.5f ? 1f : 1f - (markY - 0.5f) * 2f;
            color = Color.HSVToColor(new float[]{markX * 360f, sat, val});
            invalidate();
        }
        return true;
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }
}
