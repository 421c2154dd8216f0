package com.talrato.photo_frames.utils.sticker;

import android.graphics.Color;

/**
 * Text art styles used by TextArtView.
 */
public class JSONResponse {

    public static class TextArtEntity {
        // Shown when TextArtView is given no text of its own
        public String text;
        // Text size as a percentage of the editing layout's width
        public float textSizePercent;
        public float shadowRadius;
        public float shadowDx;
        public float shadowDy;
        public int shadowColor;
        // Space around the text, in dp
        public int padding;
    }

    // Plain style: large text with a soft dark shadow so it reads on any photo
    public static TextArtEntity getDefaultTextArt(String text) {
        TextArtEntity entity = new TextArtEntity();
        entity.text = text;
        entity.textSizePercent = 8f;
        entity.shadowRadius = 4f;
        entity.shadowDx = 2f;
        entity.shadowDy = 2f;
        entity.shadowColor = Color.argb(160, 0, 0, 0);
        entity.padding = 8;
        return entity;
    }
}
