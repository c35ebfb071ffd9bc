/*
 * Backs the audio screen of one playlist: its hooks point AudioScreen at
 * Audio165791_PlaylistManager, which keeps the current playlist, and at four callback classes that
 * it creates per long-clicked item. The static helpers, each given the screen, manage six track
 * info fields in a fixed cycle: clearTrackInfo resets them, a callback fills them,
 * refreshTrackView builds dialog 2's text, and resetPlayback stops the sound. processDownload
 * passes a finished download on to showDownloadedInfo, which reads the file's tags and runs the
 * info callback on the UI thread.
 */
package com.mivorio.dev623619.app638424;

import android.app.Service;

/**
 * The audio screen of playlist Audio165791; its callbacks Audio165791_DownloadListener,
 * _InfoCallback, _LocalInfo and _FailedInfo fill and show its track info.
 */
public class Audio165791 extends AudioScreen {
    /** Why the last track info download failed, as its download listener sets it. */
    String downloadMessage;
    /**
     * Start as null and become empty strings at clearTrackInfo; only non-empty ones reach dialog
     * 2.
     */
    String trackInfoUrl, trackInfoTitle, trackInfoArtist, trackInfoAlbum, trackInfoNotes, trackInfoDescription;
    /**
     * clearTrackInfo is the only writer within this class, setting it false.
     */
    boolean trackInfoReady;

    @Override
    String screenName() {
        return "Audio165791";
    }

    @Override
    Class<? extends Service> playlistService() {
        return Audio165791_PlaylistManager.class;
    }

    @Override
    Playlist currentPlaylist() {
        // The playlist lives in Audio165791_PlaylistManager; null means none is loaded yet, and
        // AudioScreen then asks the service to load it.
        return Audio165791_PlaylistManager.currentPlaylist();
    }

    @Override
    void setPlaylist(Playlist playlist) {
        Audio165791_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.Listener downloadListener(AudioItem item) {
        return new Audio165791_DownloadListener(this, item);
    }

    @Override
    InfoCallback infoCallback(AudioItem item) {
        return new Audio165791_InfoCallback(this, item);
    }

    @Override
    Runnable localInfo(AudioItem item) {
        return new Audio165791_LocalInfo(this, item);
    }

    @Override
    Runnable failedInfo() {
        return new Audio165791_FailedInfo(this);
    }

    static void processDownload(Audio165791 screen, AudioItem item, DownloadResult result) {
        screen.showDownloadedInfo(item, result);
    }

    /**
     * Resetting every field first means a field that a callback leaves unset shows nothing, rather
     * than a value from the previous track.
     */
    static void clearTrackInfo(Audio165791 screen) {
        screen.trackInfoReady = false;
        screen.trackInfoUrl = screen.trackInfoTitle = screen.trackInfoArtist = screen.trackInfoAlbum = screen.trackInfoNotes = screen.trackInfoDescription = "";
    }

    static void refreshTrackView(Audio165791 screen) {
        // The six labels and six values must line up index by index; a value that is null or empty
        // drops its label line entirely.
        screen.refreshTrackInfo(new int[] {
                R.string.info_title, R.string.info_artist, R.string.info_album, R.string.info_notes, R.string.info_description, R.string.info_url },
                screen.trackInfoTitle, screen.trackInfoArtist, screen.trackInfoAlbum, screen.trackInfoNotes, screen.trackInfoDescription, screen.trackInfoUrl);
    }

    /**
     * Starts SoundboardService with its STOP action.
     */
    static void resetPlayback(Audio165791 screen) {
        screen.stopPlayback();
    }
}
