/* Stand-in for the interstitial ad SDK's helper: never shows an ad, so show() runs its action at once. */
package com.mivorio.dev623619.app638424;

import android.app.Activity;

class NoInterstitialHelper extends InterstitialHelperBase {
    @Override
    protected int getState() {
        return ActionTiming.AFTER_SHOW;
    }

    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean showInterstitial(Activity activity) {
        return false;
    }
}
