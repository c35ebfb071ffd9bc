/* Stand-in for the push service's base application class: not rebuilt, only an Application. */
package com.mivorio.dev623619.app638424;

import android.app.Application;

public class AirBopApplication extends Application {
}
