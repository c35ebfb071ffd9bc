/*
 * Holds a named track list with a default album, artist and artwork. PlaylistExpander builds one
 * from parallel arrays of files, titles, descriptions and track types. PlaylistStore writes one as
 * JSON to the app's private files and reads it back. Both keep a state that another thread can set
 * to CANCELLED, checked between lines and tracks, and the store sets ERROR when the JSON is bad.
 */
package com.mivorio.dev623619.app638424;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A named list of tracks, with the defaults its expander gives every track.
 */
public class Playlist {
    String id;
    String name;
    /**
     * Empty unless set; a saved playlist without this key also loads back as "".
     */
    String sourcePath = "";
    String defaultAlbum;
    String defaultArtist;
    String defaultArtwork;
    final List<AudioItem> tracks = new ArrayList<>();

    Playlist(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Saves a playlist to a JSON file in the app's private files with the time it was saved, and
     * loads it back. Another thread may set state to CANCELLED while a load runs.
     */
    static class PlaylistStore {
        enum StoreState { PENDING, RUNNING, FINISHED, CANCELLED, ERROR }

        /**
         * Volatile so that a cancel set by another thread is seen between lines and tracks.
         */
        volatile StoreState state = StoreState.PENDING;
        /**
         * Milliseconds at the start of the last save, or the value read by load.
         */
        long timestamp;
        private Playlist playlist;

        PlaylistStore() {
        }

        PlaylistStore(Playlist playlist) {
            this.playlist = playlist;
        }

        boolean isPending() {
            return state == StoreState.PENDING;
        }

        boolean isRunning() {
            return state == StoreState.RUNNING;
        }

        boolean isCancelled() {
            return state == StoreState.CANCELLED;
        }

        boolean hasError() {
            return state == StoreState.ERROR;
        }

        /** Reads the file; a missing one throws FileNotFoundException. */
        void load(Context context, String fileName) throws IOException {
            // Lines are joined with their line breaks dropped, which JSON allows because raw line
            // breaks cannot sit inside its strings.
            state = StoreState.RUNNING;
            StringBuilder text = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null && !isCancelled(); ) {
                    text.append(line);
                }
            }
            // A cancel during reading skips parsing and leaves timestamp and playlist as they
            // were.
            if (isCancelled())
                return;
            try {
                JSONObject json = new JSONObject(text.toString());
                // timestamp, id, name and tracks are required and throw if missing; the other keys
                // fall back to null, or to "" for sourcePath.
                timestamp = json.getLong("timestamp");
                playlist = new Playlist(json.getString("id"), json.getString("name"));
                playlist.sourcePath = json.optString("sourcePath");
                playlist.defaultAlbum = json.optString("defaultAlbum", null);
                playlist.defaultArtist = json.optString("defaultArtist", null);
                playlist.defaultArtwork = json.optString("defaultArtwork", null);
                JSONArray tracks = json.getJSONArray("tracks");
                // A cancel here keeps the tracks read so far and leaves the state CANCELLED rather
                // than FINISHED.
                for (int i = 0; i < tracks.length() && !isCancelled(); i++) {
                    JSONObject track = tracks.getJSONObject(i);
                    AudioItem item = new AudioItem();
                    item.trackId = track.optString("trackId", null);
                    item.title = track.optString("title", null);
                    item.description = track.optString("description", null);
                    item.url = track.optString("url", null);
                    item.trackType = track.optString("trackType", null);
                    item.album = track.optString("album", null);
                    item.artist = track.optString("artist", null);
                    item.artwork = track.optString("artwork", null);
                    playlist.tracks.add(item);
                }
            } catch (JSONException e) {
                state = StoreState.ERROR;
                // Bad JSON reaches the caller as an IOException with the state set to ERROR.
                throw new IOException(fileName + " is no playlist", e);
            }
            if (!isCancelled())
                state = StoreState.FINISHED;
        }

        /**
         * Needs a playlist from the constructor or an earlier load; the file is overwritten in
         * MODE_PRIVATE.
         */
        void save(Context context, String fileName) throws IOException {
            state = StoreState.RUNNING;
            try {
                timestamp = System.currentTimeMillis();
                JSONArray tracks = new JSONArray();
                for (AudioItem item : playlist.tracks) {
                    // org.json's put drops a key whose value is null, so null fields are left out
                    // of the file and come back null through optString on load.
                    tracks.put(new JSONObject().put("trackId", item.trackId).put("title", item.title)
                            .put("description", item.description).put("url", item.url)
                            .put("trackType", item.trackType).put("album", item.album)
                            .put("artist", item.artist).put("artwork", item.artwork));
                }
                JSONObject json = new JSONObject().put("timestamp", timestamp).put("id", playlist.id)
                        .put("name", playlist.name).put("sourcePath", playlist.sourcePath)
                        .put("defaultAlbum", playlist.defaultAlbum).put("defaultArtist", playlist.defaultArtist)
                        .put("defaultArtwork", playlist.defaultArtwork).put("tracks", tracks);
                try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                    out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                }
                state = StoreState.FINISHED;
            } catch (JSONException e) {
                state = StoreState.ERROR;
                throw new IOException(e);
            }
        }

        /** The playlist that was loaded or given. */
        Playlist getPlaylist(Context context) {
            // The context is unused; on a fresh store this is null until a load has parsed id and
            // name.
            return playlist;
        }
    }

    /**
     * Builds a playlist's tracks from four parallel arrays: one track for each entry, its url
     * the playlist's source path and the file, with the playlist's defaults. A cancel stops it.
     */
    static class PlaylistExpander {
        private final String id;
        private final String name;
        String sourcePath = "";
        String defaultAlbum;
        String defaultArtist;
        String defaultArtwork;
        private final List<AudioItem> tracks = new ArrayList<>();
        private volatile PlaylistStore.StoreState state = PlaylistStore.StoreState.PENDING;

        PlaylistExpander(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * titles, descriptions and trackTypes must be at least as long as files, which sets the
         * count. A second call appends more tracks, with indices starting again at 0.
         */
        PlaylistExpander expand(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
            state = PlaylistStore.StoreState.RUNNING;
            for (int i = 0; i < files.length && !isCancelled(); i++) {
                AudioItem item = new AudioItem();
                // With id "mix" and i 2 the trackId is "mix-2"; sourcePath "/music/" and file
                // "a.mp3" give the url "/music/a.mp3", and a null sourcePath gives just "a.mp3".
                item.trackId = id + "-" + i;
                item.url = (sourcePath != null ? sourcePath : "") + files[i];
                item.title = titles[i];
                item.description = descriptions[i];
                item.trackType = trackTypes[i];
                // Defaults are copied when expand runs, so setting them afterwards does not change
                // these tracks.
                item.album = defaultAlbum;
                item.artist = defaultArtist;
                item.artwork = defaultArtwork;
                tracks.add(item);
            }
            if (!isCancelled())
                state = PlaylistStore.StoreState.FINISHED;
            return this;
        }

        /**
         * Works in any state, and after a cancel it holds the tracks made before it. The source
         * path and defaults are read now, so they can differ from what the tracks were given.
         */
        Playlist build() {
            Playlist playlist = new Playlist(id, name);
            playlist.sourcePath = sourcePath;
            playlist.defaultAlbum = defaultAlbum;
            playlist.defaultArtist = defaultArtist;
            playlist.defaultArtwork = defaultArtwork;
            playlist.tracks.addAll(tracks);
            return playlist;
        }

        void cancel() {
            // expand sees this before its next track and then leaves the state CANCELLED.
            state = PlaylistStore.StoreState.CANCELLED;
        }

        boolean isPending() {
            return state == PlaylistStore.StoreState.PENDING;
        }

        boolean isRunning() {
            return state == PlaylistStore.StoreState.RUNNING;
        }

        boolean isCancelled() {
            return state == PlaylistStore.StoreState.CANCELLED;
        }
    }
}
