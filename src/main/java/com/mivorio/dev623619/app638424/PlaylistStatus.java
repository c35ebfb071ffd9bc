package com.mivorio.dev623619.app638424;

/**
 * What a playlist service is doing or how its last request ended.
 */
public enum PlaylistStatus {
    /**
     * The default before any request. The other values pair a step with how it ended.
     */
    UNKNOWN,
    LOADING,
    FRESH,
    STALE,
    NOT_FOUND,
    ERROR_LOADING,
    CANCELLED_LOADING,
    EXPANDING,
    EXPANDED,
    ERROR_EXPANDING,
    CANCELLED_EXPANDING,
    SAVING,
    SAVED,
    ERROR_SAVING
}
