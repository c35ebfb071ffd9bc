/*
 * Keeps static, lazily created references to ad network objects and passes Activity created,
 * resumed and paused callbacks to whichever of them are non-null. As a fallback listener it tracks
 * one shared fallback index: resetFallbackIndex sets it to 0, and loadNextFallback advances it and
 * scans the slots up to maxFallbackIndex for a network to load into a container found under a
 * given view. Because fallbackEnabled is false, the scan currently never picks a network, so a
 * call only advances the index. All state is static, so every instance shares the same index and
 * network references.
 */
package com.mivorio.dev623619.app638424;

import android.app.Activity;
import android.view.View;

public final class FallbackManager implements FallbackListener {

    /**
     * Each network field stays null until something assigns it; in this class only nativeNetwork
     * is ever created, in loadNextFallback.
     */
    private static PrimaryNetwork   primaryNetwork   = null;

    private static AppOpenNetwork   appOpenNetwork   = null;
    private static VideoNetwork     videoNetwork     = null;
    private static InterstitialNetwork interstitialNetwork = null;
    private static NativeNetwork    nativeNetwork    = null;
    private static NoNativeNetwork  noNativeNetwork  = null;
    private static RewardedNetwork  rewardedNetwork  = null;
    private static NoBannerNetwork  noBannerNetwork  = null;
    private static NoAdNetwork      noAdNetwork      = null;
    private static BannerNetwork    bannerNetwork    = null;

    private static final boolean fallbackEnabled = false; // When false, loadNextFallback never picks a fallback network.
    private static final boolean testMode = false;

    private static int slotIndexC = -1;
    private static int slotIndexD = -1;
    private static int slotIndexE = -1;
    private static int slotIndexF = -1;
    private static int slotIndexG = 0;
    /**
     * Starts at the int default of 0, so the first loadNextFallback scans from slot 1.
     */
    private static int fallbackIndex;
    private static int slotIndexH = -1;
    private static int slotIndexI = -1;
    private static int slotIndexJ = -1;
    private static int slotIndexK = -1;
    private static int slotIndexL = -1;
    private static int slotIndexM = -1;
    private static int slotIndexN = -1;
    private static int slotIndexO = -1;
    private static int slotIndexP = -1;
    private static int slotIndexQ = -1;
    private static int slotIndexR = -1;
    private static int slotIndexS = -1;
    private static int slotIndexT = -1;
    private static int slotIndexU = -1;
    private static int slotIndexV = -1;

    /**
     * Evaluates to 9 whether fallbackEnabled is false (max(0, 9)) or true (max(1, 9)), so slot 8
     * is always inside the scan range.
     */
    private static final int maxFallbackIndex = Math.max(fallbackEnabled ? 1 : 0, 9);

    private static boolean initialized = false;

    /** Forwards to all ad networks that have been created. */
    static void onActivityCreated(android.app.Activity activity) {
        // The null checks mean networks that were never created get no callback; the rest are
        // called in this fixed order.
        if (primaryNetwork   != null) primaryNetwork.onActivityCreated(activity);
        if (appOpenNetwork   != null) appOpenNetwork.onActivityCreated(activity);
        if (videoNetwork     != null) videoNetwork.onActivityCreated(activity);
        if (interstitialNetwork != null) interstitialNetwork.onActivityCreated(activity);
        if (nativeNetwork    != null) nativeNetwork.onActivityCreated(activity);
        if (noNativeNetwork  != null) noNativeNetwork.onActivityCreated(activity);
        if (rewardedNetwork  != null) rewardedNetwork.onActivityCreated(activity);
        if (noBannerNetwork  != null) noBannerNetwork.onActivityCreated(activity);
        if (noAdNetwork      != null) noAdNetwork.onActivityCreated(activity);
        if (bannerNetwork    != null) bannerNetwork.onActivityCreated(activity);
    }

    /**
     * Empty; calling it has no effect.
     */
    static void onResumeHook() {
    }

    /** Forwards to all ad networks that have been created. */
    static void onActivityResumed(android.app.Activity activity) {
        if (primaryNetwork   != null) primaryNetwork.onActivityResumed(activity);
        if (appOpenNetwork   != null) appOpenNetwork.onActivityResumed(activity);
        if (videoNetwork     != null) videoNetwork.onActivityResumed(activity);
        if (interstitialNetwork != null) interstitialNetwork.onActivityResumed(activity);
        if (nativeNetwork    != null) nativeNetwork.onActivityResumed(activity);
        if (noNativeNetwork  != null) noNativeNetwork.onActivityResumed(activity);
        if (rewardedNetwork  != null) rewardedNetwork.onActivityResumed(activity);
        if (noBannerNetwork  != null) noBannerNetwork.onActivityResumed(activity);
        if (noAdNetwork      != null) noAdNetwork.onActivityResumed(activity);
        if (bannerNetwork    != null) bannerNetwork.onActivityResumed(activity);
    }

    static void onPauseHook() {
    }

    /** Forwards to all ad networks that have been created. */
    static void onActivityPaused(android.app.Activity activity) {
        if (primaryNetwork   != null) primaryNetwork.onActivityPaused(activity);
        if (appOpenNetwork   != null) appOpenNetwork.onActivityPaused(activity);
        if (videoNetwork     != null) videoNetwork.onActivityPaused(activity);
        if (interstitialNetwork != null) interstitialNetwork.onActivityPaused(activity);
        if (nativeNetwork    != null) nativeNetwork.onActivityPaused(activity);
        if (noNativeNetwork  != null) noNativeNetwork.onActivityPaused(activity);
        if (rewardedNetwork  != null) rewardedNetwork.onActivityPaused(activity);
        if (noBannerNetwork  != null) noBannerNetwork.onActivityPaused(activity);
        if (noAdNetwork      != null) noAdNetwork.onActivityPaused(activity);
        if (bannerNetwork    != null) bannerNetwork.onActivityPaused(activity);
    }

    static void onDestroyHook() {
    }

    @Override
    public final void resetFallbackIndex() {
        new StringBuilder()
                .append("resetting mCurrentFallbackIndex from ")
                .append(fallbackIndex)
                .append(" to 0");

        // After the reset, the next loadNextFallback scans again from slot 1.
        fallbackIndex = 0;
    }

    /**
     * Looks for the next fallback network after the current index and lets it load into its container.
     */
    @Override
    public final void loadNextFallback(final Activity context, final android.view.View parentView) {
        // With a null parentView nothing happens at all, and the index is not advanced.
        if (parentView != null) {
            new StringBuilder()
                    .append("getNextFallbackNetwork - mCurrentFallbackIndex is: ")
                    .append(fallbackIndex);

            new StringBuilder()
                    .append("getNextFallbackNetwork starting from: ")
                    .append(fallbackIndex + 1);

            FallbackNetwork network = null;
            // The pre-increment moves the index before the scan, so the slot at the current index
            // is never retried. For example, index 0 scans slots 1 to 9. The index keeps the
            // incremented value even when nothing is found, so repeated calls keep raising it past
            // 9, and the loop then does not run.
            for (int i = ++fallbackIndex; i <= maxFallbackIndex; i++) {
                // Only slot 8 (the native network) is a fallback, and only when fallbacks are enabled.
                if (fallbackEnabled && i == 8) {
                    // Records slot 8 as current, so the next call scans only slot 9 until
                    // resetFallbackIndex is called.
                    fallbackIndex = i;
                    // Creates the native network on first selection and reuses the same object
                    // afterwards.
                    if (nativeNetwork == null) nativeNetwork = new NativeNetwork();
                    network = nativeNetwork;
                    break;
                }
            }

            if (network != null) {
                // Registers this manager as the chosen network's listener and marks it enabled
                // before any load is attempted.
                network.listener = this;
                network.enabled = true;
            }

            if (network != null) {
                // Looks up the network's container id under parentView. If that lookup returns
                // null, no ad is loaded, but the index stays advanced.
                android.view.View slot = ViewFinder.findView(parentView, network.getContainerId());
                if (slot != null) {
                    network.loadAd(context, slot);
                }
            }
        }
    }
}
