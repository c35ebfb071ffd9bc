package com.mivorio.dev623619.app638424;

import android.os.Binder;

/**
 * Hands a bound client of this process the service itself.
 */
public class LocalBinder<T> extends Binder {
    /**
     * A client in another process gets a proxy, not this object.
     */
    private final T service;

    public LocalBinder(T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}
