/*
 * Backs the audio screen of one playlist, pointing AudioScreen at Audio165792_PlaylistManager for
 * the playlist and at four callback classes made per item. For a long-clicked track, the download
 * listener sends a finished file to processDownload, or a failure message to errorMessage.
 * Audio165792_InfoCallback and Audio165792_LocalInfo then clear the six fields, fill them, rebuild
 * the text of dialog 2, mark infoReady, stop playback and show the dialog. Audio165792_FailedInfo
 * instead drops progress dialog 3 and shows a toast.
 */
package com.mivorio.dev623619.app638424;

import android.app.Service;

/**
 * The audio screen of playlist Audio165792; its callbacks Audio165792_DownloadListener,
 * _InfoCallback, _LocalInfo and _FailedInfo fill and show its track info.
 */
public class Audio165792 extends AudioScreen {
    /** Why the last track info download failed, as its download listener sets it. */
    String errorMessage;
    /**
     * The labels used for these are title, artist, album, genre, description and url; the two
     * callbacks always leave genre empty.
     */
    String url, title, artist, album, genre, description;
    /**
     * Both info callbacks set it true after refreshTrackView, and clearTrackInfo sets it false.
     */
    boolean infoReady;

    @Override
    String screenName() {
        return "Audio165792";
    }

    @Override
    Class<? extends Service> playlistService() {
        return Audio165792_PlaylistManager.class;
    }

    @Override
    Playlist currentPlaylist() {
        return Audio165792_PlaylistManager.getPlaylist();
    }

    @Override
    void setPlaylist(Playlist playlist) {
        Audio165792_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    Downloader.Listener downloadListener(AudioItem item) {
        return new Audio165792_DownloadListener(this, item);
    }

    @Override
    InfoCallback infoCallback(AudioItem item) {
        return new Audio165792_InfoCallback(this, item);
    }

    @Override
    Runnable localInfo(AudioItem item) {
        return new Audio165792_LocalInfo(this, item);
    }

    @Override
    Runnable failedInfo() {
        return new Audio165792_FailedInfo(this);
    }

    /**
     * This runs on the thread that calls the listener's onDownloadComplete.
     */
    static void processDownload(Audio165792 screen, AudioItem item, DownloadResult result) {
        screen.showDownloadedInfo(item, result);
    }

    static void clearTrackInfo(Audio165792 screen) {
        screen.infoReady = false;
        screen.url = screen.title = screen.artist = screen.album = screen.genre = screen.description = "";
    }

    static void refreshTrackView(Audio165792 screen) {
        // Index-matched pairs: for example, a title of "Intro" with an empty genre yields a title
        // line and no genre line.
        screen.refreshTrackInfo(new int[] {
                R.string.info_title, R.string.info_artist, R.string.info_album, R.string.info_genre, R.string.info_description, R.string.info_url },
                screen.title, screen.artist, screen.album, screen.genre, screen.description, screen.url);
    }

    static void resetPlayback(Audio165792 screen) {
        screen.stopPlayback();
    }
}
