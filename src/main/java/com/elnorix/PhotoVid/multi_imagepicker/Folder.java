package com.elnorix.PhotoVid.multi_imagepicker;

import java.util.ArrayList;

/**
 * One folder of device images for the picker; the first image is its cover.
 */
public class Folder {
    private String name;
    private ArrayList<String> images = new ArrayList<>();

    Folder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return images.get(0);
    }

    ArrayList<String> getImages() {
        return images;
    }
}
