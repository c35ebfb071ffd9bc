/*
 * Plays one AudioItem at a time through an AudioPlayer and reports each change of PlayerState in a
 * STATE_CHANGED broadcast. Action strings supplied by subclasses route intents and notification
 * taps into the process*Request methods. Those methods check playerState and focusState before
 * calling play, resume, pause or endPlayback. Playing needs audio focus, asked for through
 * updateFocusState. endPlayback gives focus back, drops the foreground notification and returns
 * the state to Stopped. Any focus change other than a gain pauses what plays. The player is made
 * on the first play and reused until onDestroy releases it.
 */
package com.mivorio.dev623619.app638424;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Plays one AudioItem at a time with a MediaPlayer, holding audio focus and a notification while
 * it plays, and broadcasts every change of its state.
 */
public abstract class AudioService extends Service implements MediaPlayer.OnPreparedListener {
    /**
     * Preparing is set in play just before prepareAsync; only Playing and Paused count as active
     * for skip, rewind and notification updates.
     */
    enum PlayerState { Stopped, Preparing, Playing, Paused }

    enum FocusState { NoFocus, Focused }

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    /**
     * Null until the first play, then reset and reused for each later item until onDestroy
     * releases it.
     */
    AudioPlayer player;
    PlayerState playerState = PlayerState.Stopped;
    FocusState focusState = FocusState.NoFocus;
    AudioFocusController focusController;
    private AudioItem currentItem;
    private String notificationText = "";

    abstract int getPauseMode();

    abstract int getPlayMode();

    public abstract String getPlayAction();

    public abstract String getPauseAction();

    public abstract String getStopAction();

    public abstract String getSkipAction();

    public abstract String getRewindAction();

    protected abstract void onSourceChanged(String source);

    protected abstract void onPlaybackComplete();

    protected abstract void onPlaybackReset();

    protected abstract void onPlaybackPaused();

    protected abstract void onPlaybackStopped();

    protected abstract void onPositionChanged(String sourceId, long currentPosition);

    /** Asks for audio focus when it is not held; focusState tells the answer. */
    abstract void updateFocusState();

    @Override
    public void onCreate() {
        super.onCreate();
        focusController = new AudioFocusController(this, new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Every other change, transient losses included, clears focus and pauses a playing
                // item; a paused item stays paused because processPauseIfPlayingRequest passes
                // false and never resumes.
                if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    focusState = FocusState.Focused;
                } else {
                    focusState = FocusState.NoFocus;
                    processPauseIfPlayingRequest();
                }
            }
        });
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    String getTitle() {
        return currentItem != null && currentItem.title != null ? currentItem.title : "";
    }

    /** Plays the intent's item; the item already playing or paused goes on instead. */
    void processPlayRequest(Intent intent) {
        AudioItem item = intent.getParcelableExtra("com.mivorio.dev623619.app638424.extra.CURRENT_ITEM");
        if (item == null || item.url == null) {
            return;
        }
        // Focus is asked for before anything else, so even resuming a paused item needs focus;
        // without it the request is dropped silently.
        updateFocusState();
        if (focusState != FocusState.Focused) {
            return;
        }
        // For the same url while not Stopped, a paused item resumes and a playing or preparing one
        // is left alone, so repeated taps do not restart it. With current url "a" Paused, a
        // request for "a" calls resume, while a request for "b" falls through to play.
        if (playerState != PlayerState.Stopped && currentItem != null && item.url.equals(currentItem.url)) {
            if (playerState == PlayerState.Paused) {
                resume();
            }
            return;
        }
        play(item);
    }

    void processPlayUrlRequest(Intent intent) {
        String url = intent.getDataString();
        if (url != null) {
            // A bare url becomes an item titled with the url itself and goes through the same play
            // checks as any other item.
            AudioItem item = new AudioItem();
            item.url = url;
            item.title = url;
            processPlayRequest(new Intent().putExtra("com.mivorio.dev623619.app638424.extra.CURRENT_ITEM", item));
        }
    }

    void processPlayIfPausedRequest(Intent intent) {
        // Only a paused player acts; processPlayRequest then resumes the same item or starts a
        // different one.
        if (playerState == PlayerState.Paused) {
            processPlayRequest(intent);
        }
    }

    /** Pauses what plays; with resumePaused a paused item plays on. */
    void processPauseRequest(boolean resumePaused) {
        // Only Playing pauses; Preparing and Stopped are left as they are.
        if (playerState == PlayerState.Playing) {
            player.pause();
            setPlayerState(PlayerState.Paused);
            onPlaybackPaused();
            updateNotification();
        } else if (resumePaused && playerState == PlayerState.Paused) {
            resume();
        }
    }

    void processPauseIfPlayingRequest() {
        processPauseRequest(false);
    }

    /** Ends the current item as if it had reached its end. */
    void processSkipRequest() {
        // Skipping runs the completion path, so subclasses get onPlaybackComplete just as at a
        // natural end; Preparing and Stopped ignore it.
        if (playerState == PlayerState.Playing || playerState == PlayerState.Paused) {
            onCompletion();
        }
    }

    void processRewindRequest() {
        // Rewind needs an active player that reports SEEK_TO support; the position callback gets
        // the current item's url and 0.
        if ((playerState == PlayerState.Playing || playerState == PlayerState.Paused)
                && player.supports(AudioPlayer.Action.SEEK_TO)) {
            player.seekTo(0);
            onPositionChanged(currentItem.url, 0);
        }
    }

    void processStopRequest() {
        if (playerState != PlayerState.Stopped) {
            endPlayback();
            onPlaybackStopped();
        }
        // stopSelf runs even when already stopped, so a stop request always ends the service.
        stopSelf();
    }

    private void play(AudioItem item) {
        // Set first, so the broadcasts below carry this item, including the Stopped one sent when
        // the source fails.
        currentItem = item;
        // The first call builds the player and routes its completion to onCompletion; later calls
        // reset it for reuse, and onPlaybackReset tells the subclass.
        if (player == null) {
            player = new AudioPlayer(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AudioService.this.onCompletion();
                }
            });
        } else {
            player.reset();
            onPlaybackReset();
        }
        try {
            player.setDataSource(this, Uri.parse(item.url));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            endPlayback();
            return;
        }
        setPlayerState(PlayerState.Preparing);
        onSourceChanged(item.url);
        player.prepareAsync();
    }

    private void resume() {
        // Callers reach this only in Paused, which means play already created the player.
        player.start();
        setPlayerState(PlayerState.Playing);
        updateNotification();
    }

    private void onCompletion() {
        endPlayback();
        onPlaybackComplete();
    }

    private void endPlayback() {
        if (player != null) {
            player.reset();
        }
        setPlayerState(PlayerState.Stopped);
        // Passing true also removes the notification, so a stopped service shows none.
        stopForeground(true);
        // Focus is released only when held, so focusState is NoFocus after every endPlayback.
        if (focusState == FocusState.Focused) {
            focusController.abandonAudioFocus();
            focusState = FocusState.NoFocus;
        }
    }

    /** Broadcasts STATE_CHANGED with the state's name and the current item. */
    void setPlayerState(PlayerState state) {
        // Every call broadcasts, even when the state does not change; currentItem is null before
        // the first play.
        playerState = state;
        Intent intent = new Intent("com.mivorio.dev623619.app638424.broadcast.STATE_CHANGED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.STATE", state.name());
        intent.putExtra("com.mivorio.dev623619.app638424.extra.CURRENT_ITEM", currentItem);
        sendBroadcast(intent);
    }

    void showNotification(String text) {
        // The text is kept for later rebuilds by updateNotification, and startForeground makes
        // this notification the foreground service's.
        notificationText = text;
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    /** Posts the notification again with the buttons of the current state. */
    void updateNotification() {
        // Only an active player reposts, so after endPlayback the notification stays removed.
        if (playerState == PlayerState.Playing || playerState == PlayerState.Paused) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
        }
    }

    private Notification buildNotification() {
        // The notification is not ongoing while paused, so the user can dismiss it then. Rewind,
        // skip and stop always show, and the middle button is pause while Playing and play
        // otherwise, each with its own request code.
        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(notificationText)
                .setOngoing(playerState == PlayerState.Playing)
                .addAction(android.R.drawable.ic_media_previous, getString(R.string.audio_notification_rewind),
                        action(getRewindAction(), 0));
        if (playerState == PlayerState.Playing) {
            builder.addAction(android.R.drawable.ic_media_pause, getString(R.string.audio_notification_pause),
                    action(getPauseAction(), getPauseMode()));
        } else {
            builder.addAction(android.R.drawable.ic_media_play, getString(R.string.audio_notification_play),
                    action(getPlayAction(), getPlayMode()));
        }
        return builder.addAction(android.R.drawable.ic_media_next, getString(R.string.audio_notification_skip),
                        action(getSkipAction(), 3))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.audio_notification_stop),
                        action(getStopAction(), 4))
                .build();
    }

    private PendingIntent action(String action, int requestCode) {
        // getClass() targets the concrete subclass, and the extra carries the item that was
        // current when the notification was built. FLAG_UPDATE_CURRENT refreshes that extra on a
        // matching PendingIntent, and FLAG_IMMUTABLE keeps the sender from filling in the intent.
        Intent intent = new Intent(action).setClass(this, getClass())
                .putExtra("com.mivorio.dev623619.app638424.extra.CURRENT_ITEM", currentItem);
        return PendingIntent.getService(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
