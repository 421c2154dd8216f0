package com.talrato.photo_frames;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Holds the editor's shared state: the picked photo, the text colour and the chosen font position.
 */
public class App extends Application {

    private static Bitmap image;
    private int color = Color.BLACK;
    private int position = 0;

    public static Bitmap getImage() {
        return image;
    }

    public static void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
