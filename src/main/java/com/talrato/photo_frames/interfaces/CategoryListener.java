package com.talrato.photo_frames.interfaces;

import com.talrato.photo_frames.model.CategoryItem;

import java.util.ArrayList;

public interface CategoryListener {
    void onStart();

    void onEnd(String success, ArrayList<CategoryItem> items);
}
