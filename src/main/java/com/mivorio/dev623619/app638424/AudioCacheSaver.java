/*
 * Saves an AudioCacheMap passed in the intent extra AUDIO_CACHE as UTF-8 JSON, to the file
 * CacheFileService names; on success the reply is tagged SAVED.
 */
package com.mivorio.dev623619.app638424;

import android.content.Intent;

import org.json.JSONException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes the AUDIO_CACHE map of the intent to its cache file in the app's files.
 */
public class AudioCacheSaver extends CacheFileService {
    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    void process(String fileName, Intent intent, Intent reply) throws IOException, JSONException {
        AudioCacheMap map = intent.getParcelableExtra("com.mivorio.dev623619.app638424.extra.AUDIO_CACHE");
        // MODE_PRIVATE replaces any earlier content; AudioCacheLoader reads the same file name
        // back.
        try (FileOutputStream out = openFileOutput(fileName, MODE_PRIVATE)) {
            out.write(map.toJson().getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    String doneWord() {
        return "SAVED";
    }
}
