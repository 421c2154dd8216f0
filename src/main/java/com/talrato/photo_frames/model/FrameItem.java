package com.talrato.photo_frames.model;

import java.io.Serializable;

public class FrameItem implements Serializable {

    private final String id, categoryId, categoryName, frameUrl, frameThumbUrl;

    public FrameItem(String id, String categoryId, String categoryName, String frameUrl, String frameThumbUrl) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.frameUrl = frameUrl;
        this.frameThumbUrl = frameThumbUrl;
    }

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getFrameUrl() {
        return frameUrl;
    }

    public String getFrameThumbUrl() {
        return frameThumbUrl;
    }
}
