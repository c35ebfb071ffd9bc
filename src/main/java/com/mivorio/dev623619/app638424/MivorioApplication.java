/*
 * Application subclass that installs MultiDex when the base context attaches, then in onCreate
 * stores resources and the application context statically and creates the Singleton and
 * Preferences instances.
 */
package com.mivorio.dev623619.app638424;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.squareup.a.a;

public class MivorioApplication extends AirBopApplication {
    private static Resources resources;
    static Context appContext;
    @SuppressWarnings("unused")
    private a sharedHelper;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so classes in secondary dex files can
        // load on platforms without native multidex.
        MultiDex.install(this);
    }

    // Initialize singletons when the application is first started
    @Override
    public void onCreate() {
        super.onCreate();

        sharedHelper = a.a;

        resources = getResources();
        appContext = getApplicationContext();

        Singleton singleton;
        // The first read of the holder field initializes the Singleton; later reads return that
        // same instance.
        singleton = Singleton.Holder.INSTANCE;
        singleton = Singleton.Holder.INSTANCE;
        singleton = Singleton.Holder.INSTANCE;
        singleton = Singleton.Holder.INSTANCE;
        AppConfig.EnableBuzzBoxAds();

        // Initialize preferences helper
        Preferences prefs;
        prefs = Preferences.Holder.INSTANCE;
        prefs = Preferences.Holder.INSTANCE;
    }
}
