package com.mivorio.dev623619.app638424;

/**
 * Told on the UI thread what was read of a track's file; info is null when nothing was read.
 */
interface InfoCallback {
    /**
     * Callers check for null before reading any tag.
     */
    void onTrackInfo(TrackInfo info);
}
