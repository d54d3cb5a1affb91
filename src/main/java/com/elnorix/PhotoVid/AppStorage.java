package com.elnorix.PhotoVid;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders, all under the PhotoVid folder of external storage. videoDir is the folder
 * that MyCreations lists, so every exported video lands there.
 */
public class AppStorage {
    public static final File appDirectory = new File(Environment.getExternalStorageDirectory(), "PhotoVid");
    public static final File videoDir = appDirectory;
    public static final File directory = appDirectory;
    public static final File rootDir = new File(appDirectory, ".data");
    public static final File tempDir = new File(rootDir, "temp");
    public static final File outputDir = new File(rootDir, "edited");
    public static boolean previewActive;
    public static int counter;
    public static String selectedPath;

    public enum FrameType {
        CLASSIC
    }

    public static File ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Every theme's art ships inside the app and no server is named, so nothing is fetched: only
     * the folder the theme's frames are written to is made ready.
     */
    public static void download(String key) {
        ensureDir(tempDir);
    }
}
