/* Stand-in for the ad networks' SDKs that FallbackManager names: none is rebuilt, none loads an ad. */
package com.mivorio.dev623619.app638424;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

class StandInNetwork extends FallbackNetwork {
    @Override protected boolean isEnabled() { return enabled; }
    @Override protected int getContainerId() { return View.NO_ID; }
    @Override protected boolean loadAd(Activity activity, View parentView) { return false; }
    @Override public boolean showBanner(Activity activity, ViewGroup container, int containerId) { return false; }
}
