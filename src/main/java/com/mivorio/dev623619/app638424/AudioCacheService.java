/*
 * Android service that keeps an in-memory map of audio cache items keyed by source URI and
 * forwards every CacheStore call to it. It hands long work to three helper services
 * (AudioCacheLoader, AudioCacheSaver and FileDownloader) by starting them with intents. It hears
 * their results through three receivers registered in onCreate, updates the map, and re-announces
 * each outcome as an AudioCache broadcast. The fields loadingFileName, savingFileName,
 * pendingFileName and loadedFileName are shared between the public methods and the receivers. They
 * let selectCache save the current file first and load the next file only after the saver reports
 * back. onDestroy unregisters the receivers, saves the loaded file and then drops the map.
 */
package com.mivorio.dev623619.app638424;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheStore {
    private AudioCacheLoaderReceiver loaderReceiver = null;
    /**
     * Starts as a fresh map, is replaced by the map carried in a loader LOADED broadcast, and is
     * set to null in onDestroy; that is why every delegate below checks for null.
     */
    private CacheStore cache = new AudioCacheMap();
    private boolean loading = false;
    /**
     * Name of the load in flight; loader broadcasts for any other name are ignored, and loadCache
     * will not restart a load for this name.
     */
    private String loadingFileName;
    private FileDownloaderReceiver downloaderReceiver = null;
    private final Handler handler = new Handler();
    /**
     * External listener, called after the STATUS_CHANGE broadcast in both map listeners this class
     * installs.
     */
    private CacheStore.CacheListener listener;
    /**
     * Stays empty until the first matching LOADED broadcast; selectCache compares against it and
     * onDestroy saves under it.
     */
    private String loadedFileName = "";
    /**
     * File to load once the current save ends, whether that save succeeds, is cancelled or fails.
     */
    private String pendingFileName = "";
    private String savingFileName;
    private boolean saving;
    private AudioCacheSaverReceiver saverReceiver;

    /**
     * Turns FileDownloader broadcasts into map status changes and AudioCache broadcasts; a URI
     * that is null, empty or not in the map is ignored.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev623619.app638424.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && cache.contains(fromUri)) {
                    final String toPath = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.TO_PATH");
                    cache.setStatus(fromUri, CacheItem.CacheStatus.DOWNLOADING);
                    // Status is updated before the broadcast, so a receiver that queries the
                    // service on DOWNLOADING already sees the new state.
                    broadcastDownloading(fromUri, toPath);
                }
            }
            if ("com.mivorio.dev623619.app638424.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && cache.contains(fromUri)) {
                    final String toPath = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.TO_PATH");
                    cache.setDownloaded(fromUri, true);
                    cache.setStatus(fromUri, CacheItem.CacheStatus.DOWNLOADED);
                    // Echoes the autoPlay flag that download() put on the downloader intent, so
                    // whoever handles DOWNLOADED can decide whether to start playback.
                    final boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev623619.app638424.extra.AUTOPLAY", false);
                    broadcastDownloaded(fromUri, toPath, autoPlay);
                }
            } else if ("com.mivorio.dev623619.app638424.FileDownloader.broadcast.CANCELLED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && cache.contains(fromUri)) {
                    // A cancel only updates the status here; no AudioCache broadcast is sent from
                    // this branch.
                    cache.setStatus(fromUri, CacheItem.CacheStatus.CANCELLED);
                }
            } else if ("com.mivorio.dev623619.app638424.FileDownloader.broadcast.ERROR".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && cache.contains(fromUri)) {
                    cache.setStatus(fromUri, CacheItem.CacheStatus.ERROR);
                    final String errorMsg = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.ERROR_MESSAGE");
                    // With a message the ERROR broadcast names the URI and the text; without one
                    // it goes out with an empty FILE extra and no URI.
                    if (errorMsg != null && errorMsg.length() > 0) {
                        broadcastError(fromUri, errorMsg);
                    } else {
                        broadcastError();
                    }
                }
            }
        }
    }

    /**
     * Ends the current save on any of the three saver outcomes and then starts the pending load,
     * which finishes a switch begun by selectCache.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev623619.app638424.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FILENAME");
                // Matching on savingFileName keeps a late broadcast from an earlier save from
                // clearing the state of the current one.
                if (fileName != null && fileName.equals(savingFileName)) {
                    broadcastSaved(fileName);
                    saving = false;
                    // Clearing the name lets a later saveCache with the same name start again
                    // instead of being skipped.
                    savingFileName = "";
                    // Load the pending file after a save completes
                    if (pendingFileName != null && pendingFileName.length() > 0) {
                        loadCache(pendingFileName);
                        // Reset here as well because loadCache leaves pendingFileName set when it
                        // skips a name that is already loading.
                        pendingFileName = "";
                    }
                }
            } else if ("com.mivorio.dev623619.app638424.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FILENAME");
                if (fileName != null && fileName.equals(savingFileName)) {
                    broadcastCancelled(fileName);
                    saving = false;
                    savingFileName = "";
                    // Load the pending file, if any, after a save completes, even if it was cancelled
                    if (pendingFileName != null && pendingFileName.length() > 0) {
                        loadCache(pendingFileName);
                        pendingFileName = "";
                    }
                }
            } else if ("com.mivorio.dev623619.app638424.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FILENAME");
                if (fileName != null && fileName.equals(savingFileName)) {
                    broadcastError();
                    saving = false;
                    savingFileName = "";
                    // Load the pending file after a save fails
                    if (pendingFileName != null && pendingFileName.length() > 0) {
                        loadCache(pendingFileName);
                        pendingFileName = "";
                    }
                }
            }
        }
    }

    /**
     * Only a LOADED result for the name in loadingFileName swaps the cache; cancel and error keep
     * the previous map and loadedFileName.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev623619.app638424.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FILENAME");
                if (fileName != null && fileName.equals(loadingFileName)) {
                    // Update the active file name upon receipt of a loaded message
                    loadedFileName = fileName;
                    // Replaces the whole in-memory map with the one carried in the broadcast, so
                    // any item state held only in the old map is gone.
                    cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev623619.app638424.extra.AUDIO_CACHE");
                    // If the active file name is the same as the pending name, clear the pending name
                    if (fileName.equals(pendingFileName))
                        pendingFileName = "";
                    // Sets the same relaying listener that onCreate sets, so status changes on the
                    // new map still produce STATUS_CHANGE broadcasts and reach the external
                    // listener.
                    cache.setListener(new CacheStore.CacheListener() {
                        @Override
                        public final void onStatusChanged(String fromUri, CacheItem.CacheStatus status) {
                            broadcastStatusChange(fromUri, status);
                            if (listener != null)
                                listener.onStatusChanged(fromUri, status);
                        }
                    });
                    // Sent only after the map has been swapped, so a receiver that queries the
                    // service on LOADED reads the new contents.
                    broadcastLoaded(fileName);
                    loading = false;
                    loadingFileName = "";
                }
            } else if ("com.mivorio.dev623619.app638424.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FILENAME");
                if (fileName != null && fileName.equals(loadingFileName)) {
                    // The cancelled name is re-announced; loadedFileName keeps the file that was
                    // active before.
                    broadcastCancelled(fileName);
                    loading = false;
                    loadingFileName = "";
                }
            } else if ("com.mivorio.dev623619.app638424.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FILENAME");
                if (fileName != null && fileName.equals(loadingFileName)) {
                    broadcastError();
                    loading = false;
                    loadingFileName = "";
                }
            }
        }
    }

    /**
     * Starts AudioCacheLoader for a non-empty name unless that name is already loading or the
     * service has been destroyed. Example: while "a.dat" loads, loadCache("a.dat") does nothing,
     * but loadCache("b.dat") sets loadingFileName to "b.dat", so a later LOADED for "a.dat" is
     * ignored.
     */
    final void loadCache(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            if (cache != null && !fileName.equals(loadingFileName)) {
                Intent serviceIntent = new Intent(this, AudioCacheLoader.class);
                serviceIntent.putExtra("com.mivorio.dev623619.app638424.extra.FILENAME", fileName);
                loading = true;
                loadingFileName = fileName;
                startService(serviceIntent);
                if (fileName.equals(pendingFileName))
                    pendingFileName = "";
            }
        }
    }

    /**
     * Switches the active cache file, and fileName must not be null. Example: with "a.dat" loaded,
     * selecting "b.dat" stores "b.dat" as pending and saves "a.dat"; the saver receiver then calls
     * loadCache("b.dat"). With nothing loaded the load starts at once, and reselecting the loaded
     * file just clears any pending name.
     */
    public final void selectCache(String fileName) {
        if (fileName.length() > 0) {
            if (loadedFileName == null || loadedFileName.length() == 0) {
                loadCache(fileName);
            } else if (!fileName.equals(loadedFileName)) {
                pendingFileName = fileName;
                saveCache(loadedFileName);
            } else {
                pendingFileName = "";
            }
        }
    }

    /**
     * Sends the current map, parcelled into the intent, to AudioCacheSaver under the given name; a
     * second request for the name already being saved is skipped. The cast needs the map to be an
     * AudioCacheMap.
     */
    private void saveCache(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            if (cache != null && !fileName.equals(savingFileName)) {
                Intent intent = new Intent(this, AudioCacheSaver.class);
                intent.putExtra("com.mivorio.dev623619.app638424.extra.AUDIO_CACHE", (AudioCacheMap) cache);
                intent.putExtra("com.mivorio.dev623619.app638424.extra.FILENAME", fileName);
                saving = true;
                savingFileName = fileName;
                startService(intent);
            }
        }
    }

    @Override
    public final CacheItem getItem(String fromUri) {
        // Like the other CacheStore delegates, this returns a neutral default (empty item, empty
        // string, false or NONE) once onDestroy has nulled the map.
        return cache != null ? cache.getItem(fromUri) : CacheItem.empty();
    }

    @Override
    public final String getCacheDirectory() {
        return cache != null ? cache.getCacheDirectory() : "";
    }

    @Override
    public final void setListener(CacheStore.CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setProgress(String fromUri, int progress) {
        if (cache != null)
            cache.setProgress(fromUri, progress);
    }

    @Override
    public final void setProgressStatus(String fromUri, int progress, CacheItem.CacheStatus status) {
        if (cache != null)
            cache.setProgressStatus(fromUri, progress, status);
    }

    @Override
    public final void setStatus(String fromUri, CacheItem.CacheStatus status) {
        if (cache != null)
            cache.setStatus(fromUri, status);
    }

    @Override
    public final void setPath(String fromUri, String path) {
        if (cache != null)
            cache.setPath(fromUri, path);
    }

    @Override
    public final void setDownloaded(String fromUri, boolean downloaded) {
        if (cache != null)
            cache.setDownloaded(fromUri, downloaded);
    }

    /**
     * Returns true when a download was started or the file is already present. It returns false
     * for a null or empty URI, a destroyed map, or no network, and then changes no status. It
     * downloads again when overwrite is set, when the item is not flagged as downloaded, or when
     * its stored path no longer exists on disk.
     */
    public final boolean download(String fromUri, boolean overwrite, boolean autoPlay) {
        // Check the fromUri
        if (cache != null && fromUri != null && fromUri.length() > 0) {
            // Check whether the file has already been downloaded and exists in the cache directory
            if (overwrite || !cache.isDownloaded(fromUri) || !(new File(cache.getPath(fromUri))).exists()) {
                if (NetworkChecker.isAvailable()) {
                    // QUEUED is set before the downloader starts; cancelDownload leaves such an
                    // item alone until FileDownloader reports DOWNLOADING.
                    cache.setStatus(fromUri, CacheItem.CacheStatus.QUEUED);

                    // Make sure the cache directory exists
                    new File(cache.getCacheDirectory()).mkdirs();

                    // We can download it: start the downloader service
                    String path = cache.generatePath(fromUri);
                    // A new path is generated for every download and stored in the map before it
                    // is read back into TO_PATH, so the downloader and the map agree on the target
                    // file.
                    cache.setPath(fromUri, path);

                    Intent serviceIntent = new Intent(this, FileDownloader.class);
                    serviceIntent.putExtra("com.mivorio.dev623619.app638424.extra.FROM_URI", fromUri);
                    serviceIntent.putExtra("com.mivorio.dev623619.app638424.extra.TO_PATH", cache.getPath(fromUri));
                    serviceIntent.putExtra("com.mivorio.dev623619.app638424.extra.ACCEPT_HEADER", "audio/*");
                    serviceIntent.putExtra("com.mivorio.dev623619.app638424.extra.AUTOPLAY", autoPlay);
                    // The downloader is always sent OVERWRITE false; the overwrite argument only
                    // decides here whether a download starts at all.
                    serviceIntent.putExtra("com.mivorio.dev623619.app638424.extra.OVERWRITE", false);
                    ArrayList<String> mimeTypes = new ArrayList<>();
                    mimeTypes.add("text/html");
                    serviceIntent.putStringArrayListExtra("com.mivorio.dev623619.app638424.extra.UNACCEPTABLE_MIME_TYPES", mimeTypes);

                    startService(serviceIntent);

                    return true;
                }
            } else {
                // We already have it but have to tell the recipient it's there
                cache.setStatus(fromUri, CacheItem.CacheStatus.READY);
                Intent intent = new Intent();
                intent.setAction("com.mivorio.dev623619.app638424.AudioCache.broadcast.ALREADY_IN_CACHE");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("com.mivorio.dev623619.app638424.extra.FROM_URI", fromUri);
                intent.putExtra("com.mivorio.dev623619.app638424.extra.TO_PATH", cache.getPath(fromUri));
                intent.putExtra("com.mivorio.dev623619.app638424.extra.AUTOPLAY", autoPlay);
                sendBroadcast(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * ERROR broadcast with an empty FILE extra and no ERROR_MESSAGE, used when the failing item or
     * file is not known to the sender.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev623619.app638424.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.FILE", "");
        sendBroadcast(intent);
    }

    /**
     * ERROR broadcast that names the item but carries no ERROR_MESSAGE; receivers of ERROR may
     * therefore see three extra layouts.
     */
    final void broadcastError(String fromUri) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev623619.app638424.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.FILE", fromUri);
        sendBroadcast(intent);
    }

    final void broadcastStatusChange(String fromUri, CacheItem.CacheStatus status) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev623619.app638424.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status travels as the enum constant name, so a receiver can turn it back with
        // CacheItem.CacheStatus.valueOf.
        intent.putExtra("com.mivorio.dev623619.app638424.extra.STATUS", status.name());
        intent.putExtra("com.mivorio.dev623619.app638424.extra.FILE", fromUri);
        sendBroadcast(intent);
    }

    final void broadcastDownloading(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev623619.app638424.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.TO_PATH", toPath);
        sendBroadcast(intent);
    }

    /**
     * Each AudioCache broadcast is implicit and carries CATEGORY_DEFAULT, so receivers need a
     * filter that lists that action and category.
     */
    final void broadcastDownloaded(String fromUri, String toPath, boolean autoPlay) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev623619.app638424.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.TO_PATH", toPath);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.AUTOPLAY", autoPlay);
        sendBroadcast(intent);
    }

    final void broadcastSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev623619.app638424.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void broadcastLoaded(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev623619.app638424.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void broadcastCancelled(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev623619.app638424.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    /**
     * Only an item in DOWNLOADING state gets a CANCEL request to FileDownloader; the CANCELLED
     * status is set later by FileDownloaderReceiver when the downloader confirms.
     */
    public final void cancelDownload(String fromUri) {
        if (cache != null && fromUri != null && fromUri.length() > 0) {
            // Check whether downloading is in progress
            CacheItem.CacheStatus status = cache.getStatus(fromUri);
            // A queued item has no running download to cancel
            if (status == CacheItem.CacheStatus.QUEUED) {
            } else if (status == CacheItem.CacheStatus.DOWNLOADING) {
                Intent intent = new Intent("com.mivorio.dev623619.app638424.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
                intent.putExtra("com.mivorio.dev623619.app638424.extra.FROM_URI", fromUri);
                startService(intent);
            }
        }
    }

    /**
     * Returns true whenever the item is flagged as downloaded and the network is available, even
     * when the path is empty or the delete later fails. The outcome arrives through the
     * FileDeleteTask callback. On success the item is marked not downloaded and READY and DELETED
     * is broadcast; on failure an ERROR with a readable message is sent.
     */
    public final boolean delete(final String fromUri) {
        if (cache != null && fromUri != null && fromUri.length() > 0)
        {
            if (NetworkChecker.isAvailable()) {
                if (cache.isDownloaded(fromUri)) {
                    final String toPath = cache.getPath(fromUri);
                    if (toPath != null && toPath.length() > 0) {
                        final File file = new File(toPath);
                        if (file.exists()) {
                            FileDeleteTask task = new FileDeleteTask(new FileDeleteTask.DeleteCallback() {
                                @Override
                                public final void onResult(boolean success) {
                                    if (success) {
                                        cache.setDownloaded(fromUri, false);
                                        cache.setStatus(fromUri, CacheItem.CacheStatus.READY);
                                        broadcastDeleted(fromUri, toPath);
                                    } else {
                                        broadcastError(fromUri, getString(R.string.unable_to_delete_file, toPath));
                                    }
                                }
                            });
                            task.execute(toPath);
                        } else {
                            // The file is already gone, so the flags are reset at once and no
                            // DELETED broadcast is sent.
                            cache.setDownloaded(fromUri, false);
                            cache.setStatus(fromUri, CacheItem.CacheStatus.READY);
                        }
                    }
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * ERROR broadcast carrying both the item and a message, as used for failed deletes and
     * downloader errors that include text.
     */
    final void broadcastError(String fromUri, String error) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev623619.app638424.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.ERROR_MESSAGE", error);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.FILE", fromUri);
        sendBroadcast(intent);
    }

    final void broadcastDeleted(String fromUri, String path) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev623619.app638424.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.TO_PATH", path);
        sendBroadcast(intent);
    }

    @Override
    public final boolean contains(String fromUri) {
        return cache != null ? cache.contains(fromUri) : false;
    }

    @Override
    public final boolean isDownloaded(String fromUri) {
        return cache != null ? cache.isDownloaded(fromUri) : false;
    }

    @Override
    public final CacheItem.CacheStatus getStatus(String fromUri) {
        return cache != null ? cache.getStatus(fromUri) : CacheItem.CacheStatus.NONE;
    }

    @Override
    public final String getPath(String fromUri) {
        return cache != null ? cache.getPath(fromUri) : "";
    }

    @Override
    public final String getFileName(String fromUri) {
        return cache != null ? cache.getFileName(fromUri) : "";
    }

    @Override
    public final String generatePath(String fromUri) {
        return cache != null ? cache.generatePath(fromUri) : "";
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get this service instance through LocalBinder and call its public methods
        // directly on the same process.
        return new LocalBinder<AudioCacheService>(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when a new client binds after all
        // clients have unbound.
        return true;
    }

    @Override
    public void onDestroy() {
        // The receivers are unregistered first, so no result broadcast can change state while the
        // service shuts down.
        if (downloaderReceiver != null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFileName = "";
        }
        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFileName = "";
        }
        // Must run before the map is nulled, because saveCache skips a null map; when no file was
        // ever loaded, loadedFileName is empty and nothing is saved.
        saveCache(loadedFileName);
        if (cache != null)
            cache.setListener(null);
        cache = null;
    }

    @Override
    public void onCreate() {
        // A null map or the shared AudioCacheMap.EMPTY_CACHE instance is replaced, so status
        // updates never go to the shared empty map.
        if (cache == null || cache == AudioCacheMap.EMPTY_CACHE)
            cache = new AudioCacheMap();
        // Every status change on the map becomes a STATUS_CHANGE broadcast and then a call to the
        // external listener, if one is set.
        cache.setListener(new CacheStore.CacheListener() {
            @Override
            public final void onStatusChanged(String fromUri, CacheItem.CacheStatus status) {
                broadcastStatusChange(fromUri, status);
                if (listener != null)
                    listener.onStatusChanged(fromUri, status);
            }
        });

        // Create the FileDownloader broadcast filter
        if (downloaderReceiver == null) {
            // Build the intent filters
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev623619.app638424.FileDownloader.broadcast.DOWNLOADED");
            intentFilter.addAction("com.mivorio.dev623619.app638424.FileDownloader.broadcast.DOWNLOADING");
            intentFilter.addAction("com.mivorio.dev623619.app638424.FileDownloader.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev623619.app638424.FileDownloader.broadcast.ERROR");
            // Add category defaults so that this'll receive implicitly named broadcasts
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            // Receivers are created and registered only when their field is null, and onDestroy
            // nulls them again after unregistering.
            downloaderReceiver = new FileDownloaderReceiver();
            if (downloaderReceiver != null) {
                // Register the receiver
                registerAppReceiver(downloaderReceiver, intentFilter);
            }
        }

        // Create the Saver broadcast filter
        if (saverReceiver == null) {
            // Build the intent filters
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev623619.app638424.AudioCacheSaver.broadcast.SAVED");
            intentFilter.addAction("com.mivorio.dev623619.app638424.AudioCacheSaver.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev623619.app638424.AudioCacheSaver.broadcast.ERROR");
            // Add category defaults so that this'll receive implicitly named broadcasts
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheSaverReceiver();
            if (saverReceiver != null) {
                // Register the receiver
                registerAppReceiver(saverReceiver, intentFilter);
                // Registration resets the in-flight save state, since no save result can have been
                // received before the receiver existed.
                saving = false;
                savingFileName = "";
            }
        }

        // Create the Loader broadcast filter
        if (loaderReceiver == null) {
            // Build the intent filters
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev623619.app638424.AudioCacheLoader.broadcast.LOADED");
            intentFilter.addAction("com.mivorio.dev623619.app638424.AudioCacheLoader.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev623619.app638424.AudioCacheLoader.broadcast.ERROR");
            // Add category defaults so that this'll receive implicitly named broadcasts
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheLoaderReceiver();
            if (loaderReceiver != null) {
                // Register the receiver
                registerAppReceiver(loaderReceiver, intentFilter);
                // Same reset for the load state, so a later LOADED broadcast is accepted only for
                // a load this instance started.
                loading = false;
                loadingFileName = "";
            }
        }
    }

    /**
     * On Android 13 and later the flag form is used, and RECEIVER_NOT_EXPORTED limits delivery to
     * broadcasts sent from within this app. Older versions only have the two-argument overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent and its action are dereferenced without a null check, so callers must always
        // start the service with an explicit action.
        final String action = intent.getAction();

        if (action.equals("com.mivorio.dev623619.app638424.AudioCache.action.START")) {
            // Do nothing...
        } else if (action.equals("com.mivorio.dev623619.app638424.AudioCache.action.SAVE_CACHE")) {
            final String fileName = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FILENAME");
            // A missing or empty FILENAME falls back to the default cache file name. This saves
            // the current map under that name whatever file was loaded.
            saveCache((fileName == null || fileName.length() == 0) ? "com.mivorio.dev623619.app638424_cache.dat" : fileName);
        } else if (action.equals("com.mivorio.dev623619.app638424.AudioCache.action.LOAD_CACHE")) {
            final String fileName = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FILENAME");
            loadCache((fileName == null || fileName.length() == 0) ? "com.mivorio.dev623619.app638424_cache.dat" : fileName);
        } else if (action.equals("com.mivorio.dev623619.app638424.AudioCache.action.SET_ITEM")) {
            // Do nothing...
        } else if (action.equals("com.mivorio.dev623619.app638424.AudioCache.action.DOWNLOAD")) {
            String fromUri = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.mivorio.dev623619.app638424.extra.OVERWRITE", false);
            boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev623619.app638424.extra.AUTOPLAY", false);
            // The boolean results of download and delete are dropped here; callers starting the
            // service learn the outcome only from the broadcasts.
            download(fromUri, overwrite, autoPlay);
        } else if (action.equals("com.mivorio.dev623619.app638424.AudioCache.action.DELETE")) {
            String fromUri = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FROM_URI");
            delete(fromUri);
        }

        // Not sticky: if the system kills the service it is not restarted with a null intent,
        // which getAction above could not handle.
        return Service.START_NOT_STICKY;
    }
}
