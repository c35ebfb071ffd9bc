package com.mivorio.dev623619.app638424;

import android.os.Bundle;

/**
 * Base of the launcher dashboard: the interstitial flow hears the playback state while it lives.
 */
public abstract class DashboardActivity extends MivorioActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used both here and in onDestroy, so the same context
        // registers and unregisters the receiver.
        InterstitialHelperBase.registerStateReceiver(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        InterstitialHelperBase.unregisterStateReceiver(getApplicationContext());
        super.onDestroy();
    }
}
