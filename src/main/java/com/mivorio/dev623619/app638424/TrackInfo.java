/*
 * Reads the title, artist, album and genre tags from a MediaMetadataRetriever once, at
 * construction, and keeps them in final fields.
 */
package com.mivorio.dev623619.app638424;

import android.media.MediaMetadataRetriever;

/**
 * The tags read from a track's file.
 */
class TrackInfo {
    final String title;
    final String artist;
    final String album;
    final String genre;

    /**
     * The retriever must already have a data source set; it is only read here, and it is neither
     * released nor kept.
     */
    TrackInfo(MediaMetadataRetriever retriever) {
        title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
    }
}
