/*
 * Declares a cache of downloaded files keyed by the URI each came from. For each URI it reads and
 * sets a CacheItem's path, downloaded flag, progress and status, and setListener registers a
 * CacheListener that is told the URI and new status on changes.
 */
package com.mivorio.dev623619.app638424;

/**
 * A cache of downloaded files, each item keyed by the URI it comes from.
 */
public interface CacheStore {
    interface CacheListener {
        void onStatusChanged(String fromUri, CacheItem.CacheStatus status);
    }

    CacheItem getItem(String fromUri);

    String getCacheDirectory();

    void setListener(CacheListener listener);

    void setProgress(String fromUri, int progress);

    void setProgressStatus(String fromUri, int progress, CacheItem.CacheStatus status);

    void setStatus(String fromUri, CacheItem.CacheStatus status);

    void setPath(String fromUri, String path);

    void setDownloaded(String fromUri, boolean downloaded);

    boolean contains(String fromUri);

    boolean isDownloaded(String fromUri);

    CacheItem.CacheStatus getStatus(String fromUri);

    String getPath(String fromUri);

    String getFileName(String fromUri);

    String generatePath(String fromUri);
}
