/*
 * Shows a ColorPicker centered in an AlertDialog, starting at the given color, and reports the
 * chosen color through OnColorSelectedListener when OK is pressed.
 */
package com.talrato.photo_frames.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

/**
 * Color Picker Dialog
 */
public class ColorPickerDialog extends AlertDialog {

    /**
     * Kept as a field so the click listener can read the picker's color at click time.
     */
    private final ColorPicker colorPickerView;

    public ColorPickerDialog(Context context, int color, final OnColorSelectedListener onColorSelectedListener) {
        super(context);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        colorPickerView = new ColorPicker(context);
        colorPickerView.setColor(color);
        relativeLayout.addView(colorPickerView, layoutParams);

        // Both buttons share this listener, which branches on the which code. Cancel dismisses the
        // dialog explicitly and never calls onColorSelected.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {

            // Only OK reports the color, read from the picker at click time so it reflects the
            // user's changes.
            if (which != BUTTON_NEGATIVE) {
                if (which == BUTTON_POSITIVE) {
                    onColorSelectedListener.onColorSelected(colorPickerView.getColor());
                }
            } else {
                dialog.dismiss();
            }
        };

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), onClickListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), onClickListener);

        // The layout, not the picker itself, becomes the dialog's content, so the MATCH_PARENT and
        // CENTER_IN_PARENT rules apply.
        setView(relativeLayout);
    }

    /**
     * Receives the color as the int that the picker's getColor returns.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
