package com.mivorio.dev623619.app638424;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Preference screen fragment whose create hook is left empty and sealed against overrides.
 */
public class MivorioPreferencesFragment extends PreferenceFragmentCompat {
    // Declaring this method as final prevents overrides
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
