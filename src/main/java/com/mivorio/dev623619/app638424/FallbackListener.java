package com.mivorio.dev623619.app638424;

import android.app.Activity;
import android.view.View;

/**
 * Told by an ad network when its ad failed, so the next fallback network can load.
 */
public interface FallbackListener {
    void resetFallbackIndex();

    /**
     * Called when a network's ad failed; the next network loads into parentView.
     */
    void loadNextFallback(Activity context, View parentView);
}
