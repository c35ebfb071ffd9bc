package com.mivorio.dev623619.app638424;

/**
 * When an interstitial helper runs its pending action: the values of getState().
 */
final class ActionTiming {
    /**
     * The values 0 to 3 must stay distinct so getState() can tell them apart.
     */
    static final int BEFORE_SHOW = 0;
    static final int AFTER_SHOW = 1;
    static final int ON_FINISH = 2;
    static final int ON_FINISH_OR_DISMISS = 3;

    private ActionTiming() {
    }
}
