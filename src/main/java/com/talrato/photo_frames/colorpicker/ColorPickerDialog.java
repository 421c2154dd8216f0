package com.talrato.photo_frames.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

/**
 * Color Picker Dialog
 */
public class ColorPickerDialog extends AlertDialog {

    private final ColorPicker colorPickerView;

    public ColorPickerDialog(Context context, int color, final OnColorSelectedListener onColorSelectedListener) {
        super(context);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // -1, -1 is MATCH_PARENT for width and height, and rule 13 is CENTER_IN_PARENT, so the
        // picker fills the dialog and sits centred in it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(13);

        colorPickerView = new ColorPicker(context);
        colorPickerView.setColor(color);
        relativeLayout.addView(colorPickerView, layoutParams);

        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {

            // -1 is BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE. Only OK reports the color, read
            // from the picker at click time so it reflects the user's changes.
            if (which != -2) {
                if (which == -1) {
                    onColorSelectedListener.onColorSelected(colorPickerView.getColor());
                }
            } else {
                dialog.dismiss();
            }
        };

        // Both buttons share one listener. The button constant passed here is the which value that
        // the listener tests.
        setButton(-1, context.getString(android.R.string.ok), onClickListener);
        setButton(-2, context.getString(android.R.string.cancel), onClickListener);

        setView(relativeLayout);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
