package com.cyvolio.android.Lyrics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery image: its album (bucket) name, its file path and whether the picker has selected
 * it. Parcelable, so the picked list can travel to the next screen in an intent.
 */
public class ImageItem implements Parcelable {
    private final String bucket;
    private final String path;
    private boolean selected;

    public ImageItem(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    protected ImageItem(Parcel in) {
        bucket = in.readString();
        path = in.readString();
        selected = in.readByte() != 0;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucket);
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
