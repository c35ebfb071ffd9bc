package com.mivorio.dev623619.app638424;

import android.os.Bundle;

/**
 * The settings screen: shows the preferences fragment on a screen of its own.
 */
public class MivorioSettingsActivity extends MivorioActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreate the fragment manager restores the fragment, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MivorioPreferencesFragment())
                    .commit();
        }
    }
}
