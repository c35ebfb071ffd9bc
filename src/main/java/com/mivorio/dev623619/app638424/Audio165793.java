/*
 * Backs the audio screen of one playlist, wiring AudioScreen to Audio165793_PlaylistManager and to
 * four callback classes made per item. Its six fields are trackId, artist, album, genre, lyrics
 * and url, and dialog 2 lists them in that order. A long-clicked remote track is downloaded and
 * tagged, then handed to Audio165793_InfoCallback. A local track goes to Audio165793_LocalInfo,
 * and a failed download goes to Audio165793_FailedInfo. Each of these runs on the UI thread, and
 * each starts by removing progress dialog 3.
 */
package com.mivorio.dev623619.app638424;

import android.app.Service;

/**
 * The audio screen of playlist Audio165793; its callbacks Audio165793_DownloadListener,
 * _InfoCallback, _LocalInfo and _FailedInfo fill and show its track info.
 */
public class Audio165793 extends AudioScreen {
    /** Why the last track info download failed, as its download listener sets it. */
    String errorMessage;
    /**
     * Null before the first clearTrackInfo; after that, empty until a callback sets them.
     */
    String trackId, artist, album, genre, lyrics, url;
    /**
     * Set true by both info callbacks once the text is rebuilt; clearTrackInfo sets it false.
     */
    boolean trackInfoLoaded;

    @Override
    String screenName() {
        return "Audio165793";
    }

    @Override
    Class<? extends Service> playlistService() {
        return Audio165793_PlaylistManager.class;
    }

    @Override
    Playlist currentPlaylist() {
        return Audio165793_PlaylistManager.getPlaylist();
    }

    @Override
    void setPlaylist(Playlist playlist) {
        Audio165793_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    Downloader.Listener downloadListener(AudioItem item) {
        return new Audio165793_DownloadListener(this, item);
    }

    @Override
    InfoCallback infoCallback(AudioItem item) {
        return new Audio165793_InfoCallback(this, item);
    }

    @Override
    Runnable localInfo(AudioItem item) {
        return new Audio165793_LocalInfo(this, item);
    }

    @Override
    Runnable failedInfo() {
        return new Audio165793_FailedInfo(this);
    }

    static void processDownload(Audio165793 screen, AudioItem item, DownloadResult result) {
        screen.showDownloadedInfo(item, result);
    }

    /**
     * Runs first in both info callbacks, so values from an earlier track never carry over.
     */
    static void clearTrackInfo(Audio165793 screen) {
        screen.trackInfoLoaded = false;
        screen.trackId = screen.artist = screen.album = screen.genre = screen.lyrics = screen.url = "";
    }

    static void refreshTrackView(Audio165793 screen) {
        // The first pair labels trackId with info_track; the order here is the order of lines in
        // dialog 2.
        screen.refreshTrackInfo(new int[] {
                R.string.info_track, R.string.info_artist, R.string.info_album, R.string.info_genre, R.string.info_lyrics, R.string.info_url },
                screen.trackId, screen.artist, screen.album, screen.genre, screen.lyrics, screen.url);
    }

    static void resetPlayback(Audio165793 screen) {
        screen.stopPlayback();
    }
}
