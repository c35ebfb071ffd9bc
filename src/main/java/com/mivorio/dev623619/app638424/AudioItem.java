/*
 * Holds one track's eight string fields, any of which may be null. It crosses process and intent
 * boundaries as a Parcel of eight strings; playlists list these items and the play intent carries
 * one.
 */
package com.mivorio.dev623619.app638424;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track: what the playlists list, the playback service plays and its broadcasts carry.
 */
public class AudioItem implements Parcelable {
    String trackId;
    String title;
    String description;
    String url;
    String trackType;
    String album;
    String artist;
    String artwork;

    AudioItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both, or every later field shifts. Null strings come back as null.
     */
    private AudioItem(Parcel in) {
        trackId = in.readString();
        title = in.readString();
        description = in.readString();
        url = in.readString();
        trackType = in.readString();
        album = in.readString();
        artist = in.readString();
        artwork = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(trackId);
        out.writeString(title);
        out.writeString(description);
        out.writeString(url);
        out.writeString(trackType);
        out.writeString(album);
        out.writeString(artist);
        out.writeString(artwork);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable for getParcelableExtra and similar calls to rebuild items.
     */
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
