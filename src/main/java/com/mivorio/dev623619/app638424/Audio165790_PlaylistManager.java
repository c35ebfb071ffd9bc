package com.mivorio.dev623619.app638424;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Runs load, expand and save requests one at a time on a worker thread; the status is kept in
 * preferences so other components can read it.
 */
public class Audio165790_PlaylistManager extends IntentService {
    public Audio165790_PlaylistManager() {
        super("Audio165790_PlaylistManager");
    }

    // A "static" Playlist instance that can be accesssed both from within and outside Activity and Service instances
    private static Playlist currentPlaylist;

    // Accessor method for current playlist; may be used by Service or Activity instance
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    // Method to set current playlist
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    // Playlist objects needed by the non-static methods
    private volatile Playlist.PlaylistStore playlistLoader;
    private volatile Playlist.PlaylistExpander playlistExpander;

    // Cancel flag
    private volatile boolean cancelRequested;

    // Current status; volatile so it can be read from another thread
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus ret = PlaylistStatus.UNKNOWN;

        // The preferences file name must match the one writeStatus uses.
        SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev623619.app638424.Audio165790.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS"))
            ret = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));

        return ret;
    }
    private void writeStatus(PlaylistStatus status) {
        // Write to object property (volatile) so value can be read from another thread
        this.status = status;

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev623619.app638424.Audio165790.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                // commit writes synchronously, so readers see the new status right after this
                // returns.
                editor.commit();
            }
        }
    }

    // Outside methods for retrieving status
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus s = readStatus(context);
        return s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus s = readStatus(context);
        return s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

	// Service methods and functions
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancel any loading and / or expansion process

        // If in middle of saving, the store operation is not cancelled
        if (status != PlaylistStatus.SAVING) {
            if (playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning())) {
                playlistLoader.state = Playlist.PlaylistStore.StoreState.CANCELLED;
            }
        }

        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }

        super.onDestroy();
    }

    // Service handler
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev623619.app638424.Audio165790.PlaylistManager.action.LOAD".equals(action)) {
                // Write initial running status
                writeStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME");
                // The maximum age defaults to one day, 86,400,000 ms.
                long maxPlaylistAgeMillisecs = intent.getLongExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000);
                // A null or empty filename skips loading and reports ERROR_LOADING.
                if (filename != null && !"".equals(filename)) {
                    // Load the playlist from storage
                    Playlist playlist = loadPlaylist(filename, maxPlaylistAgeMillisecs);

                    // If process was cancelled, return cancelled status
                    if (cancelRequested || (playlistLoader != null && playlistLoader.isCancelled()) ||
                            (playlistExpander != null && playlistExpander.isCancelled())) {
                        writeStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    // Only keep playlist if it was successfully loaded
                    else if (playlist != null) {
                        // Make sure that at this point, the playlist was successfully loaded, then set the currentPlaylist
                        if (playlist != null) {
                            // Notify observers that a playlist has successfully been loaded
                            Intent broadcastInt = new Intent();
                            broadcastInt.setAction("com.mivorio.dev623619.app638424.Audio165790.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcastInt.addCategory("android.intent.category.DEFAULT");
                            // The shared playlist is replaced before observers are notified.
                            setCurrentPlaylist(playlist);
                            broadcastInt.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcastInt);
                        }
                    }
                    else {
                        // Notify observers that the playlist could not be loaded
                        Intent broadcastInt = new Intent();
                        broadcastInt.setAction("com.mivorio.dev623619.app638424.Audio165790.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcastInt.addCategory("android.intent.category.DEFAULT");
                        // The status sent here is the one loadPlaylist left, such as STALE or
                        // NOT_FOUND.
                        broadcastInt.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.STATUS", status.name());
                        broadcastInt.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcastInt);
                    }
                } else {
                    // Write the final return status of the method
                    writeStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("com.mivorio.dev623619.app638424.Audio165790.PlaylistManager.action.EXPAND".equals(action)) {
                // Write initial running status
                writeStatus(PlaylistStatus.EXPANDING);

                // Store the current playlist into a local variable for easy access
                Playlist playlist = getCurrentPlaylist();
				// Kept apart so error broadcasts can still name the playlist after the local
				// variable is cleared.
				String playlistId = null;
                if (playlist != null) {
					playlistId = playlist.id;
					
                    // Read intent data to retrieve parameters to expand the current playlist with
                    final int filesResId = intent.getIntExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME");

                    // Only save the expanded playlist to file if the filename is not empty and the save parameter is true
                    boolean shouldSaveToFile = !"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // If the thread was cancelled, don't do the expand
                    if(cancelRequested) {
                        writeStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);

                        playlist = null;
                    }
                    else if (playlist != null) {
                        // Get a reference to the Resources object
                        Resources resx = getResources();
                        if (resx != null) {
                            // A new expander replaces any earlier one, so cancel calls reach only
                            // the current run.
                            playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
                            if (playlistExpander != null) {
                                // Expand the current playlist instance
                                String[] files = resx.getStringArray(filesResId);
                                String[] titles = resx.getStringArray(titlesResId);
                                String[] descriptions = resx.getStringArray(descriptionsResId);
                                String[] trackTypes = resx.getStringArray(trackTypesResId);
                                playlistExpander.sourcePath = playlist.sourcePath;
                                playlistExpander.defaultAlbum = playlist.defaultAlbum;
                                playlistExpander.defaultArtist = playlist.defaultArtist;
                                playlistExpander.defaultArtwork = playlist.defaultArtwork;
                                playlist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
                            }
                            else
                                playlist = null;
                        }
                        else
                            playlist = null;
                    }
                    
                    // If the thread was cancelled, don't set static variable currentPlaylist and set status accordingly
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        writeStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (playlist != null) {
                        // Set the status to EXPANDED at this point
                        writeStatus(PlaylistStatus.EXPANDED);

                        // Make sure that at this point, the playlist was successfully expanded, then set the currentPlaylist
                        if (playlist != null) {
                            // Notify observers that a playlist has successfully been expanded
                            Intent broadcastInt = new Intent();
                            broadcastInt.setAction("com.mivorio.dev623619.app638424.Audio165790.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastInt.addCategory("android.intent.category.DEFAULT");
                            // The expanded playlist becomes current before it is optionally saved.
                            setCurrentPlaylist(playlist);
                            broadcastInt.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                            sendBroadcast(broadcastInt);
                        }

                        // Save changes to storage
                        if (shouldSaveToFile)
                            savePlaylist(playlist, filename);
                    }
                    // A cancel seen before expanding was reported above.
                    else if (!cancelRequested) {
                        writeStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else {
                    writeStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.mivorio.dev623619.app638424.Audio165790.PlaylistManager.action.SAVE".equals(action)) {
                // Write initial running status
                writeStatus(PlaylistStatus.SAVING);

                String filename = intent.getStringExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME");
                // Saves whatever playlist is current now, which may be null and then gives
                // ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if ("com.mivorio.dev623619.app638424.Audio165790.PlaylistManager.action.CANCEL".equals(action)) {
            }
        }
    }

    /* Main Thread methods */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // Handled here on the main thread because queued intents wait behind the running one;
            // the CANCEL branch in onHandleIntent does nothing.
            if ("com.mivorio.dev623619.app638424.Audio165790.PlaylistManager.action.CANCEL".equals(action)) {
                // Set cancel flag
                cancelRequested = true;

                // Mark any running load or expand operation as cancelled, so onHandleIntent() reports a cancelled status once it regains control
                if (playlistLoader != null) {
                    playlistLoader.state = Playlist.PlaylistStore.StoreState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }

                // Stop the service once the cancel request has been handled
                stopSelf();
            }
        }

        // The base class still queues the intent, CANCEL included.
        return super.onStartCommand(intent, flags, startId);
    }

    /* Worker methods */
    // Load operation
    private Playlist loadPlaylist(String filename, long maxPlaylistAgeMillisecs) {
        Playlist ret = null;

            // Instantiate a PlaylistStore object, used to load and store playlists
            playlistLoader = new Playlist.PlaylistStore();

            // If everyhing is ok, move on to actual parsing
            if (playlistLoader != null) {
                // Store current time for age calculation
                long now = System.currentTimeMillis();
                
                // Load the playlist from storage; a missing playlist throws FileNotFoundException
                try {
					playlistLoader.load(this, filename);
				
					// Perform these actions only if loading was neither cancelled nor failed
					if (!playlistLoader.isCancelled() && !playlistLoader.hasError()) {
						// Calculate playlist age at this point and check if it falls within the max playlist age limit
						long playlistAge = now - playlistLoader.timestamp;
						// A zero or negative maximum age turns off the staleness check; a
						// timestamp in the future counts as stale.
						if (maxPlaylistAgeMillisecs > 0 && (playlistAge < 0 || playlistAge > maxPlaylistAgeMillisecs))
							writeStatus(PlaylistStatus.STALE);
						else {
							// Build a Playlist from the PlaylistStore object
							ret = playlistLoader.getPlaylist(this);
							
							// Describe how the Playlist object was built
							writeStatus(PlaylistStatus.FRESH);
						}
					}
					else if (playlistLoader.hasError())
						writeStatus(PlaylistStatus.ERROR_LOADING);
				}
                catch(FileNotFoundException fnfe) {
					// A missing file is reported as NOT_FOUND, not as a load error.
					writeStatus(PlaylistStatus.NOT_FOUND);
				}
                catch (IOException ioex) {
                    // Log exec description
                    ioex.printStackTrace();

                    // Describe how the Playlist object was built
                    writeStatus(PlaylistStatus.ERROR_LOADING);
                }
			}

        return ret;
    }

    // Save operation
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist or empty filename skips saving and ends in ERROR_SAVING.
        if (playlist != null && filename != null && !"".equals(filename)) {
            // Write initial running status
            writeStatus(PlaylistStatus.SAVING);

            // Save the playlist to file using a PlaylistStore object
            playlistLoader = new Playlist.PlaylistStore(playlist);
            if (playlistLoader == null) {
                return;
            }
            try {
                playlistLoader.save(this, filename);

                // Write final succeessful status
                writeStatus(PlaylistStatus.SAVED);

                // Notify observers that a playlist has successfully been saved
                Intent broadcastInt = new Intent();
                broadcastInt.setAction("com.mivorio.dev623619.app638424.Audio165790.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcastInt.addCategory("android.intent.category.DEFAULT");
                broadcastInt.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(broadcastInt);

                // Returning here keeps the error status and broadcast below from running after
                // success.
                return;
            } catch (IOException ioex) {
                // Log exec description
                ioex.printStackTrace();
            }
        }

        // Write the final return status of the method
        writeStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * The broadcast carries the current status; filename and playlist id are added only when not
     * null.
     */
    private void broadcastError(String filename, String playlistId) {
        // Notify observers that an error has occurred
        Intent broadcastInt = new Intent();
        broadcastInt.setAction("com.mivorio.dev623619.app638424.Audio165790.PlaylistManager.broadcast.ERROR");
        broadcastInt.addCategory("android.intent.category.DEFAULT");
        broadcastInt.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
            broadcastInt.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME", filename);
        if (playlistId != null)
            broadcastInt.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        sendBroadcast(broadcastInt);
    }
}
