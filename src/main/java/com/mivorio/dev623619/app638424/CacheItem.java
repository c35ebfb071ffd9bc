package com.mivorio.dev623619.app638424;

/**
 * One file of the cache: where it is kept, whether it is there and how its download goes.
 */
public class CacheItem {
    enum CacheStatus { NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR }

    /**
     * Defaults: no path, not downloaded, progress 0, status NONE.
     */
    String path = "";
    boolean downloaded;
    int progress;
    CacheStatus status = CacheStatus.NONE;

    /** A fresh item that the cache does not hold. */
    static CacheItem empty() {
        return new CacheItem();
    }
}
