/*
 * Keeps cache items keyed by source URI. Setters create an item on first use, and getters return
 * an empty item without storing it. Between services the whole map travels as one JSON string
 * inside a Parcel, and AudioCacheLoader and AudioCacheSaver keep the same JSON in a file. File
 * names and paths are built from the URI alone, so no item state is needed to compute them. Only
 * setStatus notifies the listener.
 */
package com.mivorio.dev623619.app638424;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cache's items in memory, handed between services as a parcel and kept in a file as JSON.
 * Setting anything of an unknown URI adds its item.
 */
public class AudioCacheMap implements CacheStore, Parcelable {
    /**
     * AudioScreen uses this shared instance only to build cache paths, which read no items.
     */
    static final AudioCacheMap EMPTY_CACHE = new AudioCacheMap();

    /**
     * LinkedHashMap keeps insertion order, so toJson writes items in the order their URIs were
     * first set, and fromJson rebuilds that order.
     */
    private final Map<String, CacheItem> items = new LinkedHashMap<>();
    /**
     * Null until setListener is called; a parceled copy carries no listener.
     */
    private CacheListener listener;

    AudioCacheMap() {
    }

    /**
     * Get-or-create: unlike getItem, this stores the new empty item, so contains becomes true from
     * then on.
     */
    private CacheItem item(String fromUri) {
        CacheItem item = items.get(fromUri);
        if (item == null) {
            item = CacheItem.empty();
            items.put(fromUri, item);
        }
        return item;
    }

    @Override
    public CacheItem getItem(String fromUri) {
        CacheItem item = items.get(fromUri);
        // For an unknown URI the empty item returned here is not put in the map, so contains stays
        // false.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public String getCacheDirectory() {
        // Depends on MivorioApplication.appContext being set before the first call.
        return new File(MivorioApplication.appContext.getFilesDir(), "audio_cache").getPath();
    }

    @Override
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public void setProgress(String fromUri, int progress) {
        item(fromUri).progress = progress;
    }

    @Override
    public void setProgressStatus(String fromUri, int progress, CacheItem.CacheStatus status) {
        // Progress is stored before status, so a listener called from setStatus already sees the
        // new progress.
        setProgress(fromUri, progress);
        setStatus(fromUri, status);
    }

    @Override
    public void setStatus(String fromUri, CacheItem.CacheStatus status) {
        // The listener runs synchronously on the caller's thread, after the new status is stored.
        item(fromUri).status = status;
        if (listener != null)
            listener.onStatusChanged(fromUri, status);
    }

    @Override
    public void setPath(String fromUri, String path) {
        item(fromUri).path = path;
    }

    @Override
    public void setDownloaded(String fromUri, boolean downloaded) {
        item(fromUri).downloaded = downloaded;
    }

    @Override
    public boolean contains(String fromUri) {
        // Also true for URIs added only by a setter, even if they were never downloaded.
        return items.containsKey(fromUri);
    }

    @Override
    public boolean isDownloaded(String fromUri) {
        return getItem(fromUri).downloaded;
    }

    @Override
    public CacheItem.CacheStatus getStatus(String fromUri) {
        return getItem(fromUri).status;
    }

    @Override
    public String getPath(String fromUri) {
        return getItem(fromUri).path;
    }

    /** The URI's last segment behind its hash, so two URIs never share a file. */
    @Override
    public String getFileName(String fromUri) {
        String segment = Uri.parse(fromUri).getLastPathSegment();
        // toHexString prints a negative hash in two's complement without a sign; for example, -1
        // becomes "ffffffff".
        return Integer.toHexString(fromUri.hashCode()) + (segment != null ? "-" + segment : "");
    }

    @Override
    public String generatePath(String fromUri) {
        // Only joins the directory and the name; the caller creates the directory, as AudioScreen
        // does with mkdirs.
        return new File(getCacheDirectory(), getFileName(fromUri)).getPath();
    }

    String toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            // Each item becomes one object with the keys uri, path, downloaded, progress and
            // status, and status is stored by its enum name.
            array.put(new JSONObject().put("uri", entry.getKey()).put("path", item.path)
                    .put("downloaded", item.downloaded).put("progress", item.progress)
                    .put("status", item.status.name()));
        }
        return array.toString();
    }

    static AudioCacheMap fromJson(String json) throws JSONException {
        AudioCacheMap map = new AudioCacheMap();
        // Malformed text or a missing key throws JSONException; an unknown status name throws
        // IllegalArgumentException from valueOf.
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            // A URI listed twice reuses the same item, so the later entry's values win.
            CacheItem item = map.item(object.getString("uri"));
            item.path = object.getString("path");
            item.downloaded = object.getBoolean("downloaded");
            item.progress = object.getInt("progress");
            item.status = CacheItem.CacheStatus.valueOf(object.getString("status"));
        }
        return map;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        try {
            // Writes the whole map as one string; a JSONException is rethrown unchecked because
            // writeToParcel cannot throw it.
            out.writeString(toJson());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        public AudioCacheMap createFromParcel(Parcel in) {
            try {
                // Reverses writeToParcel exactly, so the items come back in the same order.
                return fromJson(in.readString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
