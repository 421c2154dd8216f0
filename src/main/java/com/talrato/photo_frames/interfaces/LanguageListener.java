package com.talrato.photo_frames.interfaces;

import com.talrato.photo_frames.model.LanguageItem;

import java.util.ArrayList;

public interface LanguageListener {
    void onStart();

    void onEnd(String success, ArrayList<LanguageItem> items);
}
