package com.elnorix.PhotoVid.v.a;

/**
 * Holds only a folder name, which stays null until it is assigned.
 */
public class FolderInfo {
    public String folderName;

    public FolderInfo() {
    }
}
