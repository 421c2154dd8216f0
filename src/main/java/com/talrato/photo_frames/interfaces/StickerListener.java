package com.talrato.photo_frames.interfaces;

import com.talrato.photo_frames.model.StickerItem;

import java.util.ArrayList;

public interface StickerListener {
    void onStart();

    void onEnd(String success, ArrayList<StickerItem> items);
}
