/* Stand-in for the ad SDK's configuration: its switch turns on no ads here. */
package com.mivorio.dev623619.app638424;

final class AppConfig {
    private AppConfig() {
    }

    static void EnableBuzzBoxAds() {
    }
}
