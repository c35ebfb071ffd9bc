/*
 * Stand-in for the support library's PreferenceFragmentCompat (not served), on the framework's
 * preference fragment: a() is its shrunk "create preferences" hook, called from onCreate.
 */
package android.support.v7.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public abstract class PreferenceFragmentCompat extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a();
    }

    public abstract void a();
}
