/*
 * An audio service on top of AudioService that fixes the soundboard's action strings and routes
 * each start intent, by its action, to one of the inherited process handlers. Playback event hooks
 * are left empty, so the only reaction to playback is in onPrepared, which marks the player
 * Playing and shows a notification. Pressing play while a sound is already playing restarts it
 * from the beginning. Audio focus is requested only when it is not already held.
 */
package com.mivorio.dev623619.app638424;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {
	@Override
	final int getPauseMode() {
		return 1;
	}

	@Override
	final int getPlayMode() {
		return 2;
	}

	@Override
	public final String getPlayAction() {
		// Each action string below also appears as a literal in onStartCommand, so changing one
		// here needs the matching literal changed there too.
		return "com.mivorio.dev623619.app638424.soundboard.action.PLAY";
	}

	@Override
	public final String getPauseAction() {
		return "com.mivorio.dev623619.app638424.soundboard.action.PAUSE";
	}
	
	@Override
	public final String getStopAction() {
		return "com.mivorio.dev623619.app638424.soundboard.action.STOP";
	}

	@Override
	public final String getSkipAction() {
		return "com.mivorio.dev623619.app638424.soundboard.action.SKIP";
	}

	@Override
	public final String getRewindAction() {
		return "com.mivorio.dev623619.app638424.soundboard.action.REWIND";
	}
	
	@Override
	public IBinder onBind(Intent intent) {
        // Every bind creates a new binder object around this same service instance.
        return new LocalBinder<SoundboardService>(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // A null intent or an unrecognised action falls through and does nothing.
	    if (intent != null) {
            final String action = intent.getAction();

            if ("com.mivorio.dev623619.app638424.soundboard.action.PLAY".equals(action)){
                processPlayRequest(intent);
            }else if ("com.mivorio.dev623619.app638424.soundboard.action.PAUSE".equals(action)){
                processPauseRequest(true);
            }else if ("com.mivorio.dev623619.app638424.soundboard.action.SKIP".equals(action)){
                processSkipRequest();
            }else if ("com.mivorio.dev623619.app638424.soundboard.action.STOP".equals(action)) {
                processStopRequest();
            }else if("com.mivorio.dev623619.app638424.soundboard.action.REWIND".equals(action)){
            	processRewindRequest();
            }else if("com.mivorio.dev623619.app638424.soundboard.action.URL".equals(action)){
            	// URL, PAUSE_IF_PLAYING and PLAY_IF_PAUSED have no getter of their own; their
            	// strings exist only in this chain.
            	processPlayUrlRequest(intent);
            }else if("com.mivorio.dev623619.app638424.soundboard.action.PAUSE_IF_PLAYING".equals(action)){
            	processPauseIfPlayingRequest();
            }else if("com.mivorio.dev623619.app638424.soundboard.action.PLAY_IF_PAUSED".equals(action)){
            	processPlayIfPausedRequest(intent);
            }
        }
		
		// START_NOT_STICKY means the system does not recreate the service after killing it unless
		// new start intents arrive.
		return START_NOT_STICKY;
	}

	/**
	 * These hooks are empty and final, so subclasses cannot react to these playback events.
	 */
	@Override
	protected final void onSourceChanged(String source) {}
	@Override
	protected final void onPlaybackComplete() {}
	@Override
	protected final void onPlaybackReset() {	}
	@Override
	protected final void onPlaybackPaused() {}
	@Override
	protected final void onPlaybackStopped() {}
	
	@Override
	protected final void onPositionChanged(String sourceId, long currentPosition) {}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		setPlayerState(AudioService.PlayerState.Playing);
		// The notification text is the title followed by the playing label in brackets, e.g.
		// "Title (" + label + ")".
		showNotification(getTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
		updateNotification();
	}
	
	@Override
	final void processPlayRequest(Intent intent) {
		// If play is pressed while already playing and the player supports SEEK_TO, the sound is
		// rewound to 0 first, so it restarts instead of continuing. The base request runs in every
		// case.
		if(playerState == AudioService.PlayerState.Playing && player != null && player.supports(AudioPlayer.Action.SEEK_TO)){
			player.seekTo(0);
		}
		
		super.processPlayRequest(intent);
	}
	
	@Override
	final void updateFocusState(){
		if(focusState != AudioService.FocusState.Focused && focusController != null){
			// If the request fails, focusState is left unchanged, so the next call tries again.
			if(focusController.requestAudioFocus(AudioManager.STREAM_MUSIC)){
				focusState = AudioService.FocusState.Focused;
			}
		}
	}
}
