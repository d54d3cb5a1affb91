/*
 * Holds one image entry's path, with a folder name and count that only toString reads here.
 */
package com.elnorix.PhotoVid.data.model;

import android.text.TextUtils;

public class ImageData {
    public String folderName;
    public String imagePath;
    /**
     * Starts at 0, and nothing in this class changes it.
     */
    public int imageCount = 0;

    public ImageData() {
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * When imagePath is null or empty, this falls back to Object.toString.
     */
    @Override
    public String toString() {
        if (TextUtils.isEmpty(this.imagePath)) {
            return super.toString();
        }
        // A null folderName prints as the text "null" in this string.
        return "ImageData { imagePath=" + this.imagePath + ",folderName=" + this.folderName + ",imageCount=" + this.imageCount + " }";
    }
}
