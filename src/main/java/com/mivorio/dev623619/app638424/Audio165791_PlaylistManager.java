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
 * Handle reading and writing of playlist files and querying the status of a playlist.  The IntentService has the following actions:
 * <ul>
 * <li>
 * LOAD - Load a playlist file into the application.
 * <li>
 * SAVE - Save the currently loaded playlist to a file.
 * <li>
 * EXPAND - Expand the currently loaded playlist using the track arrays from the application resources.
 * <li>
 * CANCEL - Cancel any running load, save or expansion.
 * </ul>
 */
public class Audio165791_PlaylistManager extends IntentService {
	
	/**
	 * Instance copy of the last status set by this service; other components read the persisted
	 * copy through getStatus, since it survives the service instance.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	private volatile Playlist.PlaylistStore playlistStore;
	
	private volatile Playlist.PlaylistExpander playlistExpander;
	
	/**
	 * Set from onStartCommand on the main thread and read on the worker thread in onHandleIntent,
	 * hence volatile.
	 */
	private volatile boolean cancelled;

	/**
	 * Reference to the last successfully loaded/expanded playlist.  In practice,
	 * the UI module accessing this should first check if the expansion is still
	 * running by querying the status of the playlist manager.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Get currentPlaylist.  The playlist will be null if it hasn't yet been loaded or
	 * returned by the expansion process. 
	 */
	static Playlist currentPlaylist(){
		return currentPlaylist;
	}

	public Audio165791_PlaylistManager() {
        super("Audio165791_PlaylistManager");
    }
    
	/**
	 * Load a library file containing an external representation of a playlist
	 * into the PlaylistStore object managed by the service and, if the load was
	 * successful, extract the Playlist object from the store and return it.
	 * 
	 * @param fileName name of the external file
	 * @param maxAgeMilliSecs maximum accepted age of the file; 0 or less accepts any age
	 * @return the loaded playlist, or null if it could not be loaded or is stale
	 */
	private Playlist loadPlaylist(String fileName, long maxAgeMilliSecs){
		Playlist result = null;
		playlistStore = new Playlist.PlaylistStore();
		if (playlistStore != null){
			try {
				long currentTime = System.currentTimeMillis();
				playlistStore.load(this, fileName);
				// A store cancelled or failed after the load yields no playlist; a cancel
				// leaves the status to the caller, a failure sets ERROR_LOADING.
				if (playlistStore.isCancelled() || playlistStore.hasError()){
					result = null;
					if (playlistStore.hasError())
						setStatus(PlaylistStatus.ERROR_LOADING);
				} else {
					// Age is measured from the time taken before open, so the time spent opening
					// does not count against the file.
					long age = currentTime - playlistStore.timestamp;
					// A negative age means the file is dated in the future and is treated as stale
					// too; with a maximum age of zero or less any age is accepted. Example:
					// maximum 86400000 and age 90000000 gives STALE.
					if ((0 < maxAgeMilliSecs) && 
							((age < 0) || (age > maxAgeMilliSecs))){
						setStatus(PlaylistStatus.STALE);
					} else {
						result = playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e){
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}

	/**
	 * Reads the status persisted by setStatus, so it reflects the last state even after the
	 * service has stopped; UNKNOWN when nothing was stored.
	 */
	static PlaylistStatus getStatus(ContextWrapper wrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = wrapper.getSharedPreferences("com.mivorio.dev623619.app638424.Audio165791.PlaylistManager", Context.MODE_PRIVATE);
		if ((sp != null) && sp.contains("STATUS")){
			// valueOf throws if the stored name no longer matches a PlaylistStatus constant.
			result = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}

	static boolean isExpanding(ContextWrapper wrapper){
		return (getStatus(wrapper) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper wrapper){
		PlaylistStatus status = getStatus(wrapper);
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}

	static boolean isSavingOrExpanding(ContextWrapper wrapper){
		PlaylistStatus status = getStatus(wrapper);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}

	static void setCurrentPlaylist(Playlist playlist){
		currentPlaylist = playlist;
	}

	/**
	 * Empty or missing input reports ERROR_SAVING with an error broadcast and writes nothing.
	 */
	private void savePlaylist(Playlist playlist, String fileName){
		if ((playlist == null) || (fileName == null) || ("".equals(fileName))){
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(fileName, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		playlistStore = new Playlist.PlaylistStore(playlist);
		if (playlistStore == null){
			return;
		}
		try {
			playlistStore.save(this, fileName);
			// Save is successful
			setStatus(PlaylistStatus.SAVED);
			// Broadcast playlist saved message
			Intent intent = new Intent();
			intent.setAction("com.mivorio.dev623619.app638424.Audio165791.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME", fileName);
			sendBroadcast(intent);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(fileName, null);
		}
	}

	/**
	 * commit writes synchronously so a reader in another component sees the new status as soon as
	 * this returns.
	 */
	private void setStatus(PlaylistStatus status){
		this.status = status;
		SharedPreferences sp = 
			getSharedPreferences("com.mivorio.dev623619.app638424.Audio165791.PlaylistManager", Context.MODE_PRIVATE);
		if (sp != null){
			SharedPreferences.Editor e = sp.edit();
			if (e != null){
				e.putString("STATUS", status.name());
				e.commit();
			}
		}
	}

	private void broadcastError(String fileName, String playlistId){
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev623619.app638424.Audio165791.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The extra carries the field status, which setStatus has just updated, so callers must
		// set the status before broadcasting.
		intent.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.STATUS", status.name());
		if (fileName != null)
			intent.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME", fileName);
		if (playlistId != null)
			intent.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A running save is left alone so that it can finish writing its file; only loads and
		// saves in other states are marked cancelled.
		if ((status != PlaylistStatus.SAVING) &&
				(playlistStore != null) &&
				(playlistStore.isPending() || playlistStore.isRunning())){
			playlistStore.state = Playlist.PlaylistStore.StoreState.CANCELLED;
		}
		if ((playlistExpander != null) &&
				(playlistExpander.isRunning() || playlistExpander.isPending())){
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null){
			final String action = intent.getAction();
			// Every step in this method runs on the IntentService worker thread, one intent at a
			// time.
			if ("com.mivorio.dev623619.app638424.Audio165791.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String fileName = intent.getStringExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME");
				// Default maximum age is one day
				long maxAgeMilliSecs = intent.getLongExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				boolean loaded = false;
				Playlist loadedPlaylist = null;
				if ((fileName != null) && (!"".equals(fileName))){
					// Do the process of loading and decoding the playlist file here
					loadedPlaylist = loadPlaylist(fileName, maxAgeMilliSecs);
					loaded = (loadedPlaylist != null);

					// A cancel request may arrive during the load, so the result is only published
					// when nothing was cancelled.
					if (!cancelled && 
							((playlistStore == null) || !playlistStore.isCancelled()) &&
							((playlistExpander == null) || !playlistExpander.isCancelled())){
						if (loaded && (loadedPlaylist != null)){
							// Playlist was successfully loaded from file.
							Intent broadcast = new Intent();
							broadcast.setAction("com.mivorio.dev623619.app638424.Audio165791.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before the broadcast is sent, so receivers always find the new
							// playlist through currentPlaylist().
							currentPlaylist = loadedPlaylist;
							broadcast.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME", fileName);
							sendBroadcast(broadcast);
						} else {
							// There was an error loading the playlist
							Intent broadcast = new Intent();
							broadcast.setAction("com.mivorio.dev623619.app638424.Audio165791.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Carries the STALE, NOT_FOUND or ERROR_LOADING status set by
							// loadPlaylist.
							broadcast.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.STATUS", status.name());
							broadcast.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME", fileName);
							sendBroadcast(broadcast);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
				} else {
					// No filename provided.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
			} else if ("com.mivorio.dev623619.app638424.Audio165791.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlistToExpand = currentPlaylist;
				String playlistId = null;

				String saveFileName = null;
				boolean saveAfterExpanding = false;

				Playlist expandedPlaylist = null;

				if (playlistToExpand != null){
					playlistId = playlistToExpand.id;
					// A missing resource id defaults to 0, and getStringArray then throws
					// Resources.NotFoundException.
					int filesResID = intent.getIntExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResID = intent.getIntExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descrsResID = intent.getIntExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trkTypeResID = intent.getIntExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

					saveFileName = intent.getStringExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME");
					// An empty file name means don't save
					saveAfterExpanding = !("".equals(saveFileName) || !intent.getBooleanExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistToExpand.id);
					} else if (playlistToExpand != null) {
						// Do expansion here.  The result is stored in expandedPlaylist.
						// A Resources object should exist unless something has gone
						// horribly wrong.
						Resources res = getResources();
						if (res != null){
							playlistExpander = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.name);
							if (playlistExpander != null){
								String[] rawFileNamesArray = res.getStringArray(filesResID);
								String[] rawTitlesArray = res.getStringArray(titlesResID);
								String[] rawDescriptionsArray = res.getStringArray(descrsResID);
								String[] rawTrackTypesArray = res.getStringArray(trkTypeResID);

								playlistExpander.sourcePath = playlistToExpand.sourcePath;
								playlistExpander.defaultAlbum = playlistToExpand.defaultAlbum;
								playlistExpander.defaultArtist = playlistToExpand.defaultArtist;
								playlistExpander.defaultArtwork = playlistToExpand.defaultArtwork;
								expandedPlaylist = playlistExpander.expand(rawFileNamesArray, rawTitlesArray, rawDescriptionsArray, rawTrackTypesArray).build();
							} else {
								expandedPlaylist = null;
							}
						} else {
							expandedPlaylist = null;
						}
					}

					// Cancellation is checked first, so a partly built result from a cancelled
					// expander is never published.
					if ((playlistExpander != null) && playlistExpander.isCancelled()){
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null){
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null){
							// Broadcast expanded playlist message
							Intent broadcast = new Intent();
							broadcast.setAction("com.mivorio.dev623619.app638424.Audio165791.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaces the loaded playlist with the expanded one before telling
							// receivers it is ready.
							currentPlaylist = expandedPlaylist;
							broadcast.putExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
							sendBroadcast(broadcast);
						}
						if (saveAfterExpanding){
							// Runs after the EXPANDED broadcast, so the status moves on to SAVING
							// and then SAVED or ERROR_SAVING.
							savePlaylist(expandedPlaylist, saveFileName);
						}
					} else if (!cancelled) {
						// A cancel seen before expanding was reported above.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.mivorio.dev623619.app638424.Audio165791.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				Playlist playlistToSave = currentPlaylist;
				String saveFileName = intent.getStringExtra("com.mivorio.dev623619.app638424.PlaylistManager.extra.FILENAME");
				savePlaylist(playlistToSave, saveFileName);
			} else if ("com.mivorio.dev623619.app638424.Audio165791.PlaylistManager.action.CANCEL".equals(action)){
				// Cancellation is handled in onStartCommand().
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// CANCEL is handled here on the main thread because the worker thread is busy with the
		// running intent; queued intents would only see it afterwards.
		if ((intent != null) && "com.mivorio.dev623619.app638424.Audio165791.PlaylistManager.action.CANCEL".equals(intent.getAction())){
			cancelled = true;
			if (playlistStore != null){
				playlistStore.state = Playlist.PlaylistStore.StoreState.CANCELLED;
			}
			if (playlistExpander != null){
				playlistExpander.cancel();
			}
			stopSelf();
		}
		// CANCEL is still queued through the superclass, where onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

}
