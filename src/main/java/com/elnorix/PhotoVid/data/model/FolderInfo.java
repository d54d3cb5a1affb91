package com.elnorix.PhotoVid.data.model;

/**
 * Holds the path of the song chosen for the preview and the export; null until one is chosen.
 */
public class FolderInfo {
    public String path;

    public FolderInfo() {
    }
}
