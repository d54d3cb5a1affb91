/*
 * Holds process-wide state for the app. Most of it lives in public static fields: the selected
 * images and paths, the preview and thumbnail bitmaps, size limits, the transition theme, and busy
 * flags. Per-instance fields hold the music source, playback speed and saved paths, reached
 * through getInstance. The instance is stored in onCreate, so getInstance returns null before the
 * Application has been created.
 */
package com.elnorix.PhotoVid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.elnorix.PhotoVid.data.model.FolderInfo;
import com.elnorix.PhotoVid.data.model.ImageData;

import java.util.ArrayList;

public class MyApplication extends android.app.Application {
    public static ArrayList<String> selectedPaths;
    public static ArrayList<ImageData> selectedItems = new ArrayList<>();

    static {
        new ArrayList<>();
    }

    public static MyApplication getInstance() {
        return instance;
    }
    private static MyApplication instance;
    public ArrayList<String> savedPaths = new ArrayList<>();
    public static Bitmap thumbnailBitmap;
    public static Bitmap previewBitmap;
    private FolderInfo musicSource;
    /**
     * The default speed is 4 until setSpeed changes it.
     */
    private float speed=4;
    public  static int selectedIndex,maxWidth= 600,maxHeight= 600;
    public  static boolean isFirstRun;
    public static  Theme transitionType = Theme.Whole3D_BT;
    public static boolean isSaving,isPlaying,isLoading;
    public boolean isExporting,isEditing;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Appends the clip to the shared static list and increments that clip's imageCount. Adding the
     * same clip twice therefore raises its count by 2.
     */
    public void addClip(ImageData clip) {
        selectedItems.add(clip);
        clip.imageCount++;
    }

    public FolderInfo getMusicSource() {
        return musicSource;
    }
    public float getSpeed(){
        return speed;
    }
    public ArrayList<ImageData> getSelectedItems() { return selectedItems; }
    public void clearSelectedItems(){
        if(selectedItems.size()>0)
             selectedItems.clear();
    }
    public void saveTheme(String theme){
        // The theme is stored under the key "current_theme" in the private preferences file
        // "theme". commit writes it synchronously on the calling thread.
        SharedPreferences.Editor themePrefsEditor = getSharedPreferences("theme",Context.MODE_PRIVATE).edit();
        themePrefsEditor.putString("current_theme", theme);
        themePrefsEditor.commit();
    }

    public void setMusicSource(FolderInfo musicSource) {this.musicSource = musicSource;}
    public void setSpeed(float speed){this.speed = speed;}
}
