package com.mivorio.dev623619.app638424;

import android.content.Intent;

import org.json.JSONException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Loads a cache file from the app's files; LOADED carries the map as AUDIO_CACHE. A file not
 * written yet loads as an empty cache.
 */
public class AudioCacheLoader extends CacheFileService {
    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    void process(String fileName, Intent intent, Intent reply) throws IOException, JSONException {
        AudioCacheMap map;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput(fileName), StandardCharsets.UTF_8))) {
            StringBuilder json = new StringBuilder();
            // Line breaks are dropped when joining. This is harmless for JSON, whose strings hold
            // newlines escaped.
            for (String line; (line = reader.readLine()) != null; ) {
                json.append(line);
            }
            map = AudioCacheMap.fromJson(json.toString());
        } catch (FileNotFoundException e) {
            map = new AudioCacheMap();
        }
        // Sent back under the same extra key that AudioCacheSaver reads.
        reply.putExtra("com.mivorio.dev623619.app638424.extra.AUDIO_CACHE", map);
    }

    @Override
    String doneWord() {
        return "LOADED";
    }
}
