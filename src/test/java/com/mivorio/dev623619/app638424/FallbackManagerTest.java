/*
 * Tests FallbackManager's static state: that MivorioActivity's lifecycle reaches the current
 * native network, and how loadNextFallback moves the fallback index. Both fields are private and
 * static, so they are set and read by reflection and reset after every test.
 */
package com.mivorio.dev623619.app638424;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FallbackManagerTest {
    /**
     * An empty subclass, so the base activity's lifecycle hooks run without any screen-specific
     * code.
     */
    public static class PlainActivity extends MivorioActivity {
    }

    /**
     * Calling set(null, ...) and get(null) works here only because the fields are static.
     */
    private static Field field(String name) throws Exception {
        Field f = FallbackManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @After
    public void clear() throws Exception {
        // Both static fields outlive a test, so they are cleared here to keep one test's network
        // and index out of the next.
        field("nativeNetwork").set(null, null);
        new FallbackManager().resetFallbackIndex();
    }

    @Test
    public void activityLifecycleReachesCreatedNetworks() throws Exception {
        final List<String> calls = new ArrayList<>();
        // Records each lifecycle call, which shows that MivorioActivity passes created, resumed
        // and paused to the network in that order.
        field("nativeNetwork").set(null, new NativeNetwork() {
            @Override void onActivityCreated(Activity a) { calls.add("created"); }
            @Override void onActivityResumed(Activity a) { calls.add("resumed"); }
            @Override void onActivityPaused(Activity a) { calls.add("paused"); }
        });
        ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class).setup();
        controller.pause();
        assertEquals(List.of("created", "resumed", "paused"), calls);
    }

    @Test
    public void fallbackIndexMovesOnlyWithAViewAndPicksNothingWhileOff() throws Exception {
        FallbackManager manager = new FallbackManager();
        // With no view the call returns without touching the index, so it stays 0.
        manager.loadNextFallback(null, null);
        assertEquals(0, field("fallbackIndex").getInt(null));

        FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 11; i++) {
            manager.loadNextFallback(null, view);
        }
        // Past slot 9 the scan no longer runs, but the index still moves on.
        assertEquals(11, field("fallbackIndex").getInt(null));
        // None of the eleven calls set a network.
        assertNull(field("nativeNetwork").get(null));

        manager.resetFallbackIndex();
        assertEquals(0, field("fallbackIndex").getInt(null));
    }
}
