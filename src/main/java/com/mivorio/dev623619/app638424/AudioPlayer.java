package com.mivorio.dev623619.app638424;

import android.media.MediaPlayer;

/**
 * A MediaPlayer that starts once prepared and tells which actions its media supports.
 */
public class AudioPlayer extends MediaPlayer {
    enum Action { SEEK_TO }

    private boolean prepared;

    AudioPlayer(final MediaPlayer.OnPreparedListener listener) {
        // The caller's listener runs only after prepared is set and playback has started.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                start();
                listener.onPrepared(mp);
            }
        });
    }

    /** Seeking needs prepared media of a known duration; a live stream has none. */
    boolean supports(Action action) {
        return action == Action.SEEK_TO && prepared && getDuration() > 0;
    }

    @Override
    public void reset() {
        // Cleared before the reset, so supports() refuses seeking until the next media is
        // prepared.
        prepared = false;
        super.reset();
    }
}
