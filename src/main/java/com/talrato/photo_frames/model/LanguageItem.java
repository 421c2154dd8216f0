package com.talrato.photo_frames.model;

public class LanguageItem {

    private final String id, name, image;
    // Transient: a cached list comes back unchecked, the adapter checks the stored ids again.
    private transient boolean selected;

    public LanguageItem(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
