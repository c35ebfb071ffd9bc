/*
 * Base activity that reports onCreate, onResume, onPause and onDestroy to FallbackManager's static
 * hooks.
 */
package com.mivorio.dev623619.app638424;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of every activity of the app: forwards the lifecycle to the ad fallback manager.
 */
public abstract class MivorioActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FallbackManager.onActivityCreated(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FallbackManager.onActivityResumed(this);
        FallbackManager.onResumeHook();
    }

    @Override
    protected void onPause() {
        // FallbackManager hears of the pause before the platform's onPause runs, while in onResume
        // it hears after super.
        FallbackManager.onActivityPaused(this);
        FallbackManager.onPauseHook();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        FallbackManager.onDestroyHook();
        super.onDestroy();
    }
}
