package com.talrato.photo_frames.interfaces;

import com.talrato.photo_frames.model.FrameItem;

import java.util.ArrayList;

public interface FrameListener {
    void onStart();

    void onEnd(String success, ArrayList<FrameItem> items);
}
