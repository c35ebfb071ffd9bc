/*
 * Backs the audio screen of one playlist by tying AudioScreen's abstract hooks to
 * Audio165790_PlaylistManager, which holds the playlist in memory, and to four callback classes,
 * each made fresh for one long-clicked item. Its static helpers take the screen as their first
 * argument and work on six track info fields: clearTrackInfo empties them, refreshTrackView turns
 * them into the text of dialog 2, and resetPlayback stops the current sound. After a finished
 * download, processDownload hands the file to showDownloadedInfo, which reads its tags and posts
 * the info callback to the UI thread.
 */
package com.mivorio.dev623619.app638424;

import android.app.Service;

/**
 * The audio screen of playlist Audio165790; its callbacks Audio165790_DownloadListener,
 * _InfoCallback, _LocalInfo and _FailedInfo fill and show its track info.
 */
public class Audio165790 extends AudioScreen {
    /** Why the last track info download failed, as its download listener sets it. */
    String downloadMessage;
    /**
     * Null until the first clearTrackInfo, then never null from this class's own code;
     * refreshTrackView shows only those that are non-empty.
     */
    String trackInfoUrl, trackInfoTitle, trackInfoArtist, trackInfoAlbum, trackInfoNotes, trackInfoDescription;
    /**
     * Within this class only clearTrackInfo writes it, and it sets it false.
     */
    boolean trackInfoReady;

    @Override
    String screenName() {
        return "Audio165790";
    }

    @Override
    Class<? extends Service> playlistService() {
        return Audio165790_PlaylistManager.class;
    }

    @Override
    Playlist currentPlaylist() {
        return Audio165790_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    void setPlaylist(Playlist playlist) {
        Audio165790_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.Listener downloadListener(AudioItem item) {
        return new Audio165790_DownloadListener(this, item);
    }

    @Override
    InfoCallback infoCallback(AudioItem item) {
        return new Audio165790_InfoCallback(this, item);
    }

    @Override
    Runnable localInfo(AudioItem item) {
        return new Audio165790_LocalInfo(this, item);
    }

    @Override
    Runnable failedInfo() {
        return new Audio165790_FailedInfo(this);
    }

    /**
     * Can run off the UI thread, since showDownloadedInfo itself posts the info callback to it.
     */
    static void processDownload(Audio165790 screen, AudioItem item, DownloadResult result) {
        screen.showDownloadedInfo(item, result);
    }

    static void clearTrackInfo(Audio165790 screen) {
        screen.trackInfoReady = false;
        // The chained assignment sets all six fields to the same empty string, so none of them
        // yields a line in dialog 2 until a callback fills it.
        screen.trackInfoUrl = screen.trackInfoTitle = screen.trackInfoArtist = screen.trackInfoAlbum = screen.trackInfoNotes = screen.trackInfoDescription = "";
    }

    static void refreshTrackView(Audio165790 screen) {
        // Labels and values pair by index, so both lists must keep the same order: title goes with
        // info_title at index 0 and url with info_url at index 5.
        screen.refreshTrackInfo(new int[] {
                R.string.info_title, R.string.info_artist, R.string.info_album, R.string.info_notes, R.string.info_description, R.string.info_url },
                screen.trackInfoTitle, screen.trackInfoArtist, screen.trackInfoAlbum, screen.trackInfoNotes, screen.trackInfoDescription, screen.trackInfoUrl);
    }

    /**
     * Sends STOP to SoundboardService; the call only starts the service and returns.
     */
    static void resetPlayback(Audio165790 screen) {
        screen.stopPlayback();
    }
}
