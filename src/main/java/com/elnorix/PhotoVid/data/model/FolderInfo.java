package com.elnorix.PhotoVid.data.model;

/**
 * Holds only a folder name, which stays null until it is assigned.
 */
public class FolderInfo {
    public String folderName;

    public FolderInfo() {
    }
}
