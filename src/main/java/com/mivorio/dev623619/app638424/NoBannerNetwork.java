package com.mivorio.dev623619.app638424;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * NoBannerNetwork — placeholder ad network that never loads or shows an ad.
 */
public final class NoBannerNetwork extends FallbackNetwork {

    /**
     * Always disabled, so anything that checks isEnabled treats this network as unusable.
     */
    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final int getContainerId() {
        // No layout container.
        return 0;
    }

    /** NO-OP. Loads nothing. */
    @Override
    protected final boolean loadAd(Activity activity, View parentView) {
        // Returning false reports that no ad was loaded into the given view.
        return false;
    }

    /** NO-OP. Displays no UI element. */
    @Override
    public final boolean showBanner(Activity activity, ViewGroup bannerContainer, int containerId) {
        // Returns false so callers see that nothing was placed in the container.
        return false;
    }
}
