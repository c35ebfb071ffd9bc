/* Stand-in for the analytics SDK: not rebuilt; sends nothing. */
package com.mivorio.dev623619.app638424;

final class Analytics {
    private Analytics() {
    }

    static void onInterstitialFinished() {
    }
}
