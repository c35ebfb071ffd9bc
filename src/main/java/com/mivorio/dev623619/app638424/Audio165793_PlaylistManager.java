/*
 * Loads, expands and saves a playlist on the IntentService worker thread, one queued intent at a
 * time, and reports each outcome as a broadcast. The working playlist lives in a static field:
 * LOAD sets it, EXPAND reads it and replaces it, and SAVE writes it out, so EXPAND and SAVE need a
 * successful LOAD first. Every step records a status both in a field and in SharedPreferences, and
 * the static query methods read it from there. ACTION_CANCEL is acted on in onStartCommand on the
 * main thread, which flags the instance and cancels the active store or expander while the worker
 * is still busy.
 */
package com.mivorio.dev623619.app638424;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio165793_PlaylistManager extends IntentService {
    /**
     * Set on the main thread and read on the worker, hence volatile; it is never cleared, so every
     * later intent handled by this instance sees it as true.
     */
    private volatile boolean cancelled = false;
    /**
     * SharedPreferences file and key that hold the last status name, so other components can read
     * it through getStatus without a reference to the service.
     */
    private static final String PREFS = "com.mivorio.dev623619.app638424.Audio165793.PlaylistManager";
    private static final String STATUS = "STATUS";
    /**
     * Mirrors the last setStatus value; the broadcasts copy it into EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public static final String ACTION_LOAD =
        "com.mivorio.dev623619.app638424.Audio165793.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND =
        "com.mivorio.dev623619.app638424.Audio165793.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE =
        "com.mivorio.dev623619.app638424.Audio165793.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL =
        "com.mivorio.dev623619.app638424.Audio165793.PlaylistManager.action.CANCEL";

    public static final String EXTRA_FILENAME =
            "com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS =
            "com.mivorio.dev623619.app638424.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.mivorio.dev623619.app638424.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_FILES_RES_ID =
            "com.mivorio.dev623619.app638424.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID =
            "com.mivorio.dev623619.app638424.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.mivorio.dev623619.app638424.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.mivorio.dev623619.app638424.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    public static final String EXTRA_STATUS =
        "com.mivorio.dev623619.app638424.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID =
        "com.mivorio.dev623619.app638424.PlaylistManager.extra.PLAYLIST_ID";

    public static final String BROADCAST_PLAYLIST_LOADED =
        "com.mivorio.dev623619.app638424.Audio165793.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED =
        "com.mivorio.dev623619.app638424.Audio165793.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED =
        "com.mivorio.dev623619.app638424.Audio165793.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
        "com.mivorio.dev623619.app638424.Audio165793.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_ERROR =
        "com.mivorio.dev623619.app638424.Audio165793.PlaylistManager.broadcast.ERROR";

    /**
     * The store or expander of the latest operation, kept in fields so onStartCommand and
     * onDestroy on the main thread can cancel it mid-run.
     */
    private volatile Playlist.PlaylistStore loader;
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Static so the playlist survives the service instance, which an IntentService stops once its
     * queue is empty.
     */
    private static Playlist currentPlaylist = null;

    static Playlist getPlaylist() {
        return currentPlaylist;
    }

    static void setPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    public Audio165793_PlaylistManager() {
        super("Audio165793_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Default maximum age of 86400000 ms, which is 24 hours.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        86400000L);
                if (filename != null && !"".equals(filename)) {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // The expander check can match one left over from an earlier EXPAND on this
                    // instance, and then this load is reported as cancelled.
                    if (cancelled || (loader != null && loader.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            final Intent loadedIntent = new Intent();
                            loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The current playlist is replaced only on success; loadPlaylist has
                            // already set the status to FRESH.
                            currentPlaylist = playlist;
                            loadedIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(loadedIntent);
                        }
                    } else {
                        // A null result without a cancel means loadPlaylist set STALE, NOT_FOUND
                        // or ERROR_LOADING, and receivers tell these apart through EXTRA_STATUS.
                        final Intent notLoadedIntent = new Intent();
                        notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                        notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(notLoadedIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // A local snapshot, so the rest of the branch works on one playlist even if the
                // static field changes.
                final Playlist unexpanded = currentPlaylist;
                if (unexpanded != null) {
                    final String playlistId = unexpanded.id;
                    // All four resource ids must be supplied, since the default 0 is not a valid
                    // resource id and getStringArray throws Resources.NotFoundException for it.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A missing filename gives null, and !"".equals(null) is true, so with the
                    // flag set the later save still runs and reports ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    Playlist expanded = null;
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, unexpanded.id);
                    } else if (unexpanded != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            // Stored in the field before expanding so a cancel arriving during
                            // expand() can reach it; the source path and defaults are copied from
                            // the loaded playlist.
                            expander = new Playlist.PlaylistExpander(unexpanded.id, unexpanded.name);
                            if (expander != null) {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(
                                        descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                expander.sourcePath = unexpanded.sourcePath;
                                expander.defaultAlbum = unexpanded.defaultAlbum;
                                expander.defaultArtist = unexpanded.defaultArtist;
                                expander.defaultArtwork = unexpanded.defaultArtwork;
                                expanded = expander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // A cancel during expansion wins over any result, and the current playlist is
                    // left unexpanded.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expanded != null) {
                        // The status becomes EXPANDED before the broadcast; an optional save then
                        // moves it on to SAVING and then SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expanded != null) {
                            final Intent expandedIntent = new Intent();
                            expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = expanded;
                            expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
                            sendBroadcast(expandedIntent);
                        }
                        if (saveAfterExpanding) {
                            savePlaylist(expanded, filename);
                        }
                    } else if (!cancelled) {
                        // A cancel seen before expanding was reported above.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // With no loaded playlist there is no id to report, so the error carries
                    // neither extra.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // A null current playlist or a null or empty filename ends in ERROR_SAVING inside
                // savePlaylist.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Nothing to do (cancellation is handled in onStartCommand()).
            } else {
                // Do nothing.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs before the intent is queued, so a cancel takes effect while onHandleIntent is
        // still busy; super still queues the intent, and onHandleIntent then ignores it.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistStore.StoreState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // A store created for saving is left alone while the status is SAVING, so stopping the
        // service does not cancel a save; pending or running loads and expansions are cancelled.
        if (status != PlaylistStatus.SAVING && loader != null && (
                loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistStore.StoreState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Creates a fresh store each call and stores it in the field, so a cancel targets this load.
     * Returns null unless the data loaded without a cancel or an error and is fresh enough.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistStore();
        if (loader != null) {
            try {
                // The time is taken before loading, so the age is measured from the start of the
                // load.
                final long nowMillis = System.currentTimeMillis();
                loader.load(this, filename);
                // A cancel without an error leaves the status at LOADING, and onHandleIntent then
                // sets CANCELLED_LOADING.
                if (loader.isCancelled() || loader.hasError()) {
                    // The caller reports a cancel; a failure is reported here.
                    if (loader.hasError()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                } else {
                    // Example: maxAgeMillis 86400000 and a timestamp 25 hours back gives an age of
                    // 90000000, which exceeds the limit, so the result is STALE and null. A
                    // timestamp in the future gives a negative age, which is also STALE, and a
                    // maxAgeMillis of 0 or less turns the age check off.
                    final long ageMillis = nowMillis - loader.timestamp;
                    if (maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * The saved flag stays false on every failure path, whether the input is null or empty or save
     * throws, so each failure ends in ERROR_SAVING and an error broadcast carrying the filename.
     */
    private void savePlaylist(final Playlist playlistToSave, final String filename) {
        boolean saved = false;
        if (playlistToSave != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the loader field with a store that wraps the playlist, so onDestroy can
            // tell from the SAVING status that it must not cancel it.
            loader = new Playlist.PlaylistStore(playlistToSave);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    saved = true;
                    setStatus(PlaylistStatus.SAVED);
                    final Intent savedIntent = new Intent();
                    savedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    savedIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(savedIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!saved) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet; valueOf throws IllegalArgumentException if
     * the stored name matches no constant.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences pref = contextWrapper.getSharedPreferences(PREFS, 0);
        if (pref != null && pref.contains(STATUS)) {
            status = PlaylistStatus.valueOf(pref.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * The field is updated first so broadcasts sent right after use the new status; commit writes
     * synchronously, so a getStatus call that follows sees the value.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        final SharedPreferences pref = getSharedPreferences(PREFS, 0);
        if (pref != null) {
            final SharedPreferences.Editor prefEditor = pref.edit();
            if (prefEditor != null) {
                prefEditor.putString(STATUS, status.name());
                prefEditor.commit();
            }
        }
    }

    /**
     * The status comes from the field, so callers call setStatus before this; the filename and id
     * extras are added only when they are non-null.
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent errorIntent = new Intent();
        errorIntent.setAction(BROADCAST_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            errorIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(errorIntent);
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * Reports true during EXPANDING as well as LOADING.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Reports true during EXPANDING as well as SAVING.
     */
    static boolean isSaving(ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
}
