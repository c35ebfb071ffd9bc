package com.mivorio.dev623619.app638424;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences, opened once through {@link Holder}.
 */
public final class Preferences {
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MivorioApplication.appContext);

    private Preferences() {
    }

    /**
     * The holder class loads on first use of INSTANCE, so the preferences open then, once, with
     * the JVM's class-init locking.
     */
    static final class Holder {
        public static final Preferences INSTANCE = new Preferences();
    }
}
