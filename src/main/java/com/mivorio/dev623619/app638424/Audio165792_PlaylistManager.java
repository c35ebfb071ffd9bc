package com.mivorio.dev623619.app638424;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Runs each request on one worker thread, one at a time; cancel requests are caught in
 * onStartCommand before they queue behind the running request.
 */
public class Audio165792_PlaylistManager extends IntentService {
	private static final String ACTION_PREFIX = "com.mivorio.dev623619.app638424.Audio165792.PlaylistManager.action.";
	private static final String BROADCAST_PREFIX = "com.mivorio.dev623619.app638424.Audio165792.PlaylistManager.broadcast.";

	public static final String ACTION_CANCEL = ACTION_PREFIX + "CANCEL";
	public static final String ACTION_EXPAND = ACTION_PREFIX + "EXPAND";
	public static final String ACTION_LOAD = ACTION_PREFIX + "LOAD";
	public static final String ACTION_SAVE = ACTION_PREFIX + "SAVE";
	public static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
	public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX
			+ "PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX
			+ "PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX
			+ "PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX
			+ "PLAYLIST_SAVED";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev623619.app638424.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_FILENAME = "com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev623619.app638424.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev623619.app638424.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev623619.app638424.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev623619.app638424.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = "com.mivorio.dev623619.app638424.PlaylistManager.extra.STATUS";
	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev623619.app638424.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev623619.app638424.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	
	private static final String PREFS_NAME = "com.mivorio.dev623619.app638424.Audio165792.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";

	/**
	 * Set from onStartCommand on the main thread and read on the worker thread, hence volatile; it
	 * is never reset, so every request after a cancel in the same instance is treated as
	 * cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * Static, so the loaded or expanded playlist outlives the service instance and stays readable
	 * through getPlaylist after the service stops.
	 */
	private static Playlist loadedPlaylist;

	// status is set to one of the types of playlist status defined
	// in the PlaylistStatus enum.
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	private volatile Playlist.PlaylistExpander playlistExpander;
	private volatile Playlist.PlaylistStore playlistLoader;

	public Audio165792_PlaylistManager() {
		super(Audio165792_PlaylistManager.class.getSimpleName());
	}

	static Playlist getPlaylist() {
		return loadedPlaylist;
	}

	private Playlist loadPlaylist(final String filename, final long maxAge) {
		Playlist playlist = null;

		playlistLoader = new Playlist.PlaylistStore();
		if (playlistLoader != null) {
			try {
				final long startTime = System.currentTimeMillis();
				playlistLoader.load(Audio165792_PlaylistManager.this, filename);
				// Check if playlist has been loaded successfully...
				if (!playlistLoader.isCancelled() && !playlistLoader.hasError()) {
					// Age is measured from when loading started, so the time spent reading the
					// file is not counted against maxAge.
					final long savedFileAge = startTime
							- playlistLoader.timestamp;

					// Check how old the saved playlist is. 
					// If older than caller specifies, reject it.
					if (maxAge <= 0L || (savedFileAge >= 0L && savedFileAge <= maxAge)) {
						// Read the playlist from the loader:
						playlist = playlistLoader.getPlaylist(Audio165792_PlaylistManager.this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (playlistLoader.hasError()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (final FileNotFoundException fileNotFoundException) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException ioException) {
				ioException.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}
	
	/**
	 * Reads the status persisted by setStatus, so other components can query it without a running
	 * service instance.
	 */
	static PlaylistStatus getStatus(final ContextWrapper context) {
		// Playlist status defaults to UNKNOWN if no status has been stored.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		if (prefs != null && prefs.contains(PREF_STATUS)) {
			// valueOf throws IllegalArgumentException if the stored name is no longer a constant
			// of PlaylistStatus.
			status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, 
					PlaylistStatus.UNKNOWN.name()));
		} 
		
		return status;
	}
	
	static void setPlaylist(final Playlist playlist) {
		loadedPlaylist = playlist;
	}
	
	/**
	 * Any null or empty input, or an IOException, ends in ERROR_SAVING and an error broadcast;
	 * only success sends PLAYLIST_SAVED.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistLoader = new Playlist.PlaylistStore(playlist);
			if (playlistLoader == null) {
				return;
			}
			
			try {
				playlistLoader.save(Audio165792_PlaylistManager.this, filename);
				setStatus(PlaylistStatus.SAVED);
				final Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(broadcastIntent);
				return;
			}
			catch (final IOException ioe) {
				// Will handle this error below.
				ioe.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * Commits synchronously, so a status read through getStatus right after this call already sees
	 * the new value.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		if (prefs != null) {
			final SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString(PREF_STATUS, status.name());
				// commit rather than apply, so the write finishes before the broadcast that
				// follows most calls.
				prefsEditor.commit();
			}
		}
	}
	
	private void broadcastError(final String filename, final String playlistId) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Carries the status set just before the call, so every caller must call setStatus first.
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(broadcastIntent);
	}
	
	static boolean isExpanding(final ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = getStatus(context); 
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = getStatus(context); 
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// A save in progress is not cancelled, so the file being written is not left half done.
		if (status != PlaylistStatus.SAVING && playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning())) {
			playlistLoader.state = Playlist.PlaylistStore.StoreState.CANCELLED;
		}
		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			
			// Get action from intent:
			final String action = intent.getAction();
			// 1 if playlist should be saved after expanding:
			int saveAfterExpanding = 0;

			// The "load" action causes a playlist saved in a file with the specified 
			// filename to be loaded. If the function succeeds, a broadcast is 
			// sent to the activity and the "loadedPlaylist" global variable 
			// is set to the created Playlist object.
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				// Get file name from the FILENAME extra:
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day when the caller gives no maximum age.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					// Load playlist from file:
					final Playlist playlist = loadPlaylist(filename, maxAge);

					// If request was cancelled, don't broadcast playlist
					// or try to expand it, but send alert...
					if (cancelled || (playlistLoader != null && playlistLoader.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
						// Playlist request was cancelled:
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						// If playlist was successfully loaded, store it and
						// send broadcast:
						if (playlist != null) {
							if (playlist != null) {
								final Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// Stored before the broadcast so receivers can fetch it through
								// getPlaylist.
								loadedPlaylist = playlist;
								broadcastIntent.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(broadcastIntent);
							}
						} else {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							broadcastIntent.putExtra(EXTRA_STATUS, status.name());
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcastIntent);
						}
					}
				}
			} 
			
			// The "expand" action causes the loaded playlist to be expanded
			// using the specified string resources.  If the function succeeds, 
			// a broadcast is sent to the current activity and the "loadedPlaylist" 
			// global variable is set to the created Playlist object.
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				final Playlist playlist;
				final String id;
				// Copied into a local so a concurrent setPlaylist cannot change the playlist
				// partway through the expansion.
				final Playlist playlistToExpand = loadedPlaylist;

				if (playlistToExpand != null) {
					id = playlistToExpand.id;

					// Get resource ids from FILES_RES_ID, TITLES_RES_ID,
					// DESCRIPTIONS_RES_ID and TRACK_TYPES_RES_ID extras:
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test, so savePlaylist then rejects it with
					// ERROR_SAVING.
					if (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
						saveAfterExpanding = 1;
					}

					// Expand playlist from string resources:
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistToExpand.id);
						playlist = null;
					}
					
					else if (playlistToExpand != null) {
						final Resources res = getResources();
						if (res != null) {
							playlistExpander = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.name);
							if (playlistExpander != null) {
								final String[] files = res.getStringArray(filesResId);
								final String[] titles = res.getStringArray(titlesResId);
								final String[] descriptions = res.getStringArray(descriptionsResId);
								final String[] trackTypes = res.getStringArray(trackTypesResId);
								final Playlist.PlaylistExpander expander = playlistExpander;
								expander.sourcePath = playlistToExpand.sourcePath;
								expander.defaultAlbum = playlistToExpand.defaultAlbum;
								expander.defaultArtist = playlistToExpand.defaultArtist;
								expander.defaultArtwork = playlistToExpand.defaultArtwork;
								playlist = expander.expand(files, titles, descriptions, trackTypes).build();
							} else {
								playlist = null;
							}
						} else {
							playlist = null;
						}
					} else {
						playlist = null;
					}

					// If playlist was cancelled before it could be expanded, send error broadcast...
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					} else {
						// If playlist was successfully expanded, send broadcast...
						if (playlist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							if (playlist != null) {
								final Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								loadedPlaylist = playlist;
								broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
								sendBroadcast(broadcastIntent);
							}
							// If saveAfterExpanding option was set, save playlist to file:
							if (saveAfterExpanding != 0) {
								savePlaylist(playlist, filename);
							}
						} else if (!cancelled) {
							// A cancel seen before expanding was reported above.
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, id);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			
			// The "save" action causes the loaded playlist to be 
			// saved to a file with the specified filename.
			else if (ACTION_SAVE.equals(action)) {
				// Set here, and again inside savePlaylist, so status queries report SAVING from
				// the start of the request.
				setStatus(PlaylistStatus.SAVING);
				
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(loadedPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand.
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Handled here on the main thread, because the worker thread would only see this intent
		// after the current request finished.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			cancelled = true;
			if (playlistLoader != null) {
				playlistLoader.state = Playlist.PlaylistStore.StoreState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			// stopSelf still lets the worker finish its current request, which then checks the
			// cancelled state.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
