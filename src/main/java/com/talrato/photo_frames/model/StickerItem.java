package com.talrato.photo_frames.model;

import java.io.Serializable;

public class StickerItem implements Serializable {

    private final String id, categoryId, categoryName, image, imageThumb;

    public StickerItem(String id, String categoryId, String categoryName, String image, String imageThumb) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.image = image;
        this.imageThumb = imageThumb;
    }

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImage() {
        return image;
    }
}
