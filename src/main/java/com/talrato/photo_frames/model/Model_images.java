package com.talrato.photo_frames.model;

/**
 * The path of an image file on disk.
 */
public class Model_images {

    private final String imagepath;

    public Model_images(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getImagepath() {
        return imagepath;
    }
}
