/*
 * Starts the dashboard from the package's launch intent and checks four things: the list has five
 * entries, the first entry opens the Audio165790 screen, the last entry opens the settings screen,
 * and that screen hosts MivorioPreferencesFragment under the settings title.
 */
package com.mivorio.dev623619.app638424;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void theLauncherListsTheScreensAndOpensOneAndTheSettingsScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev623619.app638424");
        // setup() takes the activity through create, start and resume, so its list and adapter
        // exist before they are read.
        MivorioDashboardActivity dashboard = (MivorioDashboardActivity) Robolectric
                .buildActivity(MivorioDashboardActivity.class, launch).setup().get();
        assertEquals(MivorioDashboardActivity.class.getName(), launch.getComponent().getClassName());
        ListView list = dashboard.findViewById(R.id.list);
        assertEquals(5, list.getAdapter().getCount());

        // A null view still reaches the list's item-click listener; the started intent is taken
        // from Robolectric's queue, and the activity itself is never launched.
        list.performItemClick(null, 0, 0);
        assertEquals(Audio165790.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        list.performItemClick(null, 4, 4);
        Intent settings = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MivorioSettingsActivity.class.getName(), settings.getComponent().getClassName());
        MivorioSettingsActivity screen = Robolectric.buildActivity(MivorioSettingsActivity.class, settings).setup().get();
        // Fragment commits run later on the main looper, so the looper is idled before the
        // fragment is looked up.
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.settings), screen.getTitle().toString());
        assertTrue(screen.getFragmentManager().findFragmentById(android.R.id.content) instanceof MivorioPreferencesFragment);
        // The settings screen does not use the dashboard's layout, so it has no list view.
        assertNull(screen.findViewById(R.id.list));
    }
}
