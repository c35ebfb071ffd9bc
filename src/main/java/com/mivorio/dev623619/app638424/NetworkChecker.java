/*
 * Reports whether the active network is connected, using MivorioApplication.appContext, which must
 * be set before isAvailable is called.
 */
package com.mivorio.dev623619.app638424;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkChecker {
    private NetworkChecker() {
    }

    /** True when the device has a connected network. */
    static boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MivorioApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
