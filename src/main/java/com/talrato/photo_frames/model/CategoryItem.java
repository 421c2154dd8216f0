package com.talrato.photo_frames.model;

import java.io.Serializable;
import java.util.List;

/**
 * A frame or sticker category. Frame categories carry the languages they are offered in; sticker
 * categories have an empty list.
 */
public class CategoryItem implements Serializable {

    private final String id, name, image, image_thumb;
    private final int totalItems;
    private final List<Languages> languages;

    public CategoryItem(String id, String name, String image, String image_thumb, int totalItems, List<Languages> languages) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.image_thumb = image_thumb;
        this.totalItems = totalItems;
        this.languages = languages;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public static class Languages implements Serializable {
        private final String name, id;

        public Languages(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }
}
