/*
 * Base of every audio screen. onCreate registers for its own playlist service's broadcasts and
 * shows the playlist already held in memory, or else sends LOAD. A NOT_LOADED reply creates a
 * fresh playlist and sends EXPAND with the screen's resource arrays; LOADED or EXPANDED shows the
 * tracks. A click sends the track to SoundboardService to play. A long click opens progress dialog
 * 3 and fetches the track's info through the subclass's callbacks, and those callbacks build and
 * show dialog 2.
 */
package com.mivorio.dev623619.app638424;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An audio screen: lists the tracks of its playlist, loaded through its own playlist service or
 * else expanded from its arrays and saved; a click plays a track through SoundboardService; a
 * long click shows the track's info, dialog 3 while it is fetched and then dialog 2, through the
 * screen's own callbacks.
 */
public abstract class AudioScreen extends ActionBarListActivity implements AdapterView.OnItemLongClickListener {
    /**
     * Prefix for every extra sent to the playlist service, for example FILENAME and FILES_RES_ID.
     */
    private static final String EXTRA = "com.mivorio.dev623619.app638424.PlaylistManager.extra.";

    /**
     * Row positions in the adapter match indexes here, because showTracks fills both in the same
     * order; both click handlers depend on that.
     */
    private final List<AudioItem> tracks = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * The text onCreateDialog gives dialog 2; refreshTrackInfo replaces it.
     */
    private String trackInfoText = "";

    private final BroadcastReceiver playlistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only NOT_LOADED is matched by name; LOADED and EXPANDED both go to the branch that
            // shows the playlist in memory.
            if (action.endsWith(".PLAYLIST_NOT_LOADED")) {
                // No fresh saved playlist: a new one is made from the screen's arrays and saved.
                Playlist playlist = new Playlist(screenName(), getTitle().toString());
                playlist.sourcePath = "android.resource://" + getPackageName() + "/raw/";
                setPlaylist(playlist);
                // getIdentifier returns 0 for a name with no resource, so a screen missing an
                // array sends 0 for it.
                startPlaylistService("EXPAND", new Intent()
                        .putExtra(EXTRA + "FILES_RES_ID", resource("files", "array"))
                        .putExtra(EXTRA + "TITLES_RES_ID", resource("titles", "array"))
                        .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", resource("descriptions", "array"))
                        .putExtra(EXTRA + "TRACK_TYPES_RES_ID", resource("track_types", "array"))
                        .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true));
            } else if (currentPlaylist() != null) {
                showTracks(currentPlaylist());
            }
        }
    };

    /** The screen's name as its playlist service, files and resources know it. */
    abstract String screenName();

    abstract Class<? extends Service> playlistService();

    abstract Playlist currentPlaylist();

    abstract void setPlaylist(Playlist playlist);

    abstract Downloader.Listener downloadListener(AudioItem item);

    abstract InfoCallback infoCallback(AudioItem item);

    abstract Runnable localInfo(AudioItem item);

    abstract Runnable failedInfo();

    private int resource(String name, String type) {
        // For example, screenName "Audio165792" and name "files" look up the array
        // "audio165792_files".
        return getResources().getIdentifier(screenName().toLowerCase() + "_" + name, type, getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        // The title must be set here, because the NOT_LOADED branch uses getTitle() as the new
        // playlist's name.
        setTitle(resource("name", "string"));
        ListView list = findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);

        // The screen name in the action keeps each screen from reacting to another screen's
        // playlist service.
        String broadcast = "com.mivorio.dev623619.app638424." + screenName() + ".PlaylistManager.broadcast.";
        IntentFilter filter = new IntentFilter(broadcast + "PLAYLIST_LOADED");
        filter.addAction(broadcast + "PLAYLIST_NOT_LOADED");
        filter.addAction(broadcast + "PLAYLIST_EXPANDED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // RECEIVER_NOT_EXPORTED, available from Android 13, limits these actions to broadcasts
        // sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playlistReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playlistReceiver, filter);
        }

        // A playlist kept in memory from an earlier visit is shown at once; otherwise LOAD runs
        // and the receiver handles the reply.
        if (currentPlaylist() != null) {
            showTracks(currentPlaylist());
        } else {
            startPlaylistService("LOAD", new Intent());
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(playlistReceiver);
        super.onDestroy();
    }

    private void startPlaylistService(String action, Intent extras) {
        // setClass makes the intent explicit; the file name is the screen name plus ".playlist",
        // for example "Audio165793.playlist".
        startService(extras.setClass(this, playlistService())
                .setAction("com.mivorio.dev623619.app638424." + screenName() + ".PlaylistManager.action." + action)
                .putExtra(EXTRA + "FILENAME", screenName() + ".playlist"));
    }

    private void showTracks(Playlist playlist) {
        // Both lists are cleared first so a reload does not append to the old rows.
        tracks.clear();
        tracks.addAll(playlist.tracks);
        adapter.clear();
        for (AudioItem item : tracks) {
            adapter.add(item.title);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is parceled into the intent, so the service receives a copy.
        startService(new Intent("com.mivorio.dev623619.app638424.soundboard.action.PLAY")
                .setClass(this, SoundboardService.class)
                .putExtra("com.mivorio.dev623619.app638424.extra.CURRENT_ITEM", tracks.get(position)));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final AudioItem item = tracks.get(position);
        // Each of the three outcome callbacks removes dialog 3.
        showDialog(3);
        // Only http and https URLs are downloaded; any other scheme, such as the android.resource
        // paths, goes to the local callback.
        if (item.url.startsWith("http://") || item.url.startsWith("https://")) {
            // A remote track's tags are read from a copy in the cache folder.
            String path = AudioCacheMap.EMPTY_CACHE.generatePath(item.url);
            // Creates the audio_cache folder on first use; its result is not checked.
            new File(path).getParentFile().mkdirs();
            final Downloader downloader = new Downloader(item.url, path, downloadListener(item));
            new Thread(() -> {
                // A null result is treated as failure and posts failedInfo; success reaches the
                // download listener's completion, then processDownload and showDownloadedInfo.
                if (downloader.download() == null) {
                    runOnUiThread(failedInfo());
                }
            }).start();
        } else {
            // Already on the UI thread, so runOnUiThread runs the callback immediately.
            runOnUiThread(localInfo(item));
        }
        return true;
    }

    /** Reads the downloaded file's tags and hands them to the screen's callback on the UI thread. */
    void showDownloadedInfo(final AudioItem item, DownloadResult result) {
        TrackInfo info = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(result.toPath);
            info = new TrackInfo(retriever);
        } catch (RuntimeException e) {
            // Not a file with tags: the dialog shows the item's own fields.
        } finally {
            try {
                // In the finally block so the retriever is released even when the file has no
                // tags.
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        final TrackInfo found = info;
        // The lambda needs an effectively final value, hence found; a new callback is made for
        // each call.
        runOnUiThread(() -> infoCallback(item).onTrackInfo(found));
    }

    /**
     * Sets the text of dialog 2, one line for each field that has a value; the next showDialog(2)
     * shows it.
     */
    void refreshTrackInfo(int[] labels, String... values) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < labels.length; i++) {
            // With values "Song", "" and "Album", the empty second value is skipped, giving two
            // lines: title label plus "Song", and album label plus "Album".
            if (values[i] != null && values[i].length() > 0) {
                text.append(getString(labels[i])).append(": ").append(values[i]).append('\n');
            }
        }
        // trim removes the last newline. Removing dialog 2 discards the dialog that showDialog
        // caches, so the next showDialog(2) builds it again with this text.
        trackInfoText = text.toString().trim();
        removeDialog(2);
    }

    void stopPlayback() {
        // Each info callback calls this, through resetPlayback, before showing dialog 2.
        startService(new Intent("com.mivorio.dev623619.app638424.soundboard.action.STOP").setClass(this, SoundboardService.class));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Called only on the first showDialog for an id; later calls reuse the cached dialog until
        // removeDialog.
        if (id == 3) {
            ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.getting_track_info));
            return progress;
        } else if (id == 2) {
            return new AlertDialog.Builder(this).setTitle(R.string.track_info).setMessage(trackInfoText)
                    .setPositiveButton(android.R.string.ok, null).create();
        }
        return super.onCreateDialog(id);
    }
}
