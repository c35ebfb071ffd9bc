package com.mivorio.dev623619.app638424;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks the AudioManager for audio focus and gives it back.
 */
class AudioFocusController {
    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener listener;

    AudioFocusController(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    /** True when focus was granted for the stream. */
    boolean requestAudioFocus(int streamType) {
        // Only a GRANTED answer counts as focus; any other answer from the AudioManager returns
        // false.
        return audioManager.requestAudioFocus(listener, streamType, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    void abandonAudioFocus() {
        // Gives focus back for the same listener that asked for it.
        audioManager.abandonAudioFocus(listener);
    }
}
