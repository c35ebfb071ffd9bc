package com.mivorio.dev623619.app638424;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad network that FallbackManager can load into a container when the one before it failed.
 */
public abstract class FallbackNetwork {
    /**
     * Told when this network's ad fails.
     */
    FallbackListener listener;
    boolean enabled;

    protected abstract boolean isEnabled();

    protected abstract int getContainerId();

    protected abstract boolean loadAd(Activity activity, View parentView);

    public abstract boolean showBanner(Activity activity, ViewGroup bannerContainer, int containerId);

    /**
     * These lifecycle hooks do nothing unless a network overrides them.
     */
    void onActivityCreated(Activity activity) {
    }

    void onActivityResumed(Activity activity) {
    }

    void onActivityPaused(Activity activity) {
    }
}
