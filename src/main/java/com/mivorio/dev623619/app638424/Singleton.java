package com.mivorio.dev623619.app638424;

/**
 * Singleton — single shared instance, created lazily through {@link Holder}.
 */
public final class Singleton {

    /**
     * Private constructor prevents external instantiation.
     */
    private Singleton() {
    }

    /**
     * Holder class for the Singleton instance; initialised on first access.
     */
    static final class Holder {

        /** The single instance of {@link Singleton}. */
        public static final Singleton INSTANCE = new Singleton();
    }
}
