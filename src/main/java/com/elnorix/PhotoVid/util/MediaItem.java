/*
 * A media entry with an id, title, path and selection flag that can be passed between Android
 * components as a Parcelable.
 */
package com.elnorix.PhotoVid.util;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {

    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild MediaItem instances from
     * a parcel.
     */
    public static final Parcelable.Creator<MediaItem> CREATOR = new MediaItemCreator();
    public String path;
    public String title;
    public long id;
    public boolean selected;

    public MediaItem() {}

    public MediaItem(long id, String title, String path,boolean selected) {
        super();
        this.id = id;
        this.title = title;
        this.path = path;
        this.selected = selected;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, then title, then path.
     */
    private MediaItem(final Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.path = in.readString();
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        // A value of 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.path);
    }

    static class MediaItemCreator implements Parcelable.Creator<MediaItem> {

        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }

    }

}
