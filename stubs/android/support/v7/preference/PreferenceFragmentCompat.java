/*
 * Stand-in for the support library's PreferenceFragmentCompat, on the framework's preference
 * fragment (the real one needs a support FragmentActivity and AppCompat's theme and resources):
 * onCreatePreferences is called from onCreate, with no root key.
 */
package android.support.v7.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public abstract class PreferenceFragmentCompat extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root key is always null here. The library reads it from the fragment's arguments.
        onCreatePreferences(savedInstanceState, null);
    }

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);
}
