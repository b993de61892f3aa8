/*
 * Carries one picked photo's file path through a Parcel. writeToParcel writes the single string
 * and the Parcel constructor reads it back, so both must keep the same order if fields are added.
 */
package com.brireren;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo picked in AlbumSelectActivity: its file path, passed back in the "images" extra.
 */
public class Image implements Parcelable {

    public String path;

    public Image(String path) {
        this.path = path;
    }

    protected Image(Parcel in) {
        path = in.readString();
    }

    /**
     * Android rebuilds Image objects from a Parcel through this CREATOR.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
