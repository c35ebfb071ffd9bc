package com.mivorio.dev623619.app638424;

import android.app.Service;

/**
 * The audio screen of playlist Audio165793; its callbacks Audio165793$16 to $19 fill and show its track info.
 */
public class Audio165793 extends AudioScreen {
    /** Why the last track info download failed, as its $16 sets it. */
    String errorMessage;
    String trackId, artist, album, genre, lyrics, url;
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
        return new Audio165793$16(this, item);
    }

    @Override
    InfoCallback infoCallback(AudioItem item) {
        return new Audio165793$17(this, item);
    }

    @Override
    Runnable localInfo(AudioItem item) {
        return new Audio165793$18(this, item);
    }

    @Override
    Runnable failedInfo() {
        return new Audio165793$19(this);
    }

    static void access$3000(Audio165793 screen, AudioItem item, DownloadResult result) {
        screen.showDownloadedInfo(item, result);
    }

    static void access$5000(Audio165793 screen) {
        screen.trackInfoLoaded = false;
        screen.trackId = screen.artist = screen.album = screen.genre = screen.lyrics = screen.url = "";
    }

    static void access$4800(Audio165793 screen) {
        screen.refreshTrackInfo(new int[] {
                R.string.info_track, R.string.info_artist, R.string.info_album, R.string.info_genre, R.string.info_lyrics, R.string.info_url },
                screen.trackId, screen.artist, screen.album, screen.genre, screen.lyrics, screen.url);
    }

    static void access$5200(Audio165793 screen) {
        screen.stopPlayback();
    }
}
