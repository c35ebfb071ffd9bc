/*
 * Tests InterstitialHelperBase through a subclass whose timing state and show result are fixed,
 * recording into one list whether the ad or the caller's action ran first. The timing constant
 * decides whether the action runs before the ad, after it, or only when the flow finishes or is
 * dismissed, and a failed show runs it at once. A second part checks the static receiver for
 * state-change broadcasts: it registers only once, and it keeps the item of a Paused broadcast
 * only while awaitingItem is set.
 */
package com.mivorio.dev623619.app638424;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private final List<String> steps = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * An inner class, not a static one, so showInterstitial can append to the test's steps list.
     */
    private class Helper extends InterstitialHelperBase {
        final int state;
        final boolean shows;

        Helper(int state, boolean shows) {
            this.state = state;
            this.shows = shows;
        }

        @Override protected int getState() { return state; }
        @Override protected boolean canShow(Activity activity) { return shows; }
        /**
         * isLoaded follows shows as well, so a helper that fails to show also reports nothing
         * loaded.
         */
        @Override protected boolean isLoaded() { return shows; }
        @Override protected boolean showInterstitial(Activity activity) { steps.add("ad"); return shows; }
    }

    /**
     * Passes no activity; none of the helper's overrides read it.
     */
    private Helper shown(int state, boolean shows) {
        Helper helper = new Helper(state, shows);
        helper.show(null, () -> steps.add("action"));
        return helper;
    }

    @After
    public void unregister() {
        InterstitialHelperBase.unregisterStateReceiver(app);
        InterstitialHelperBase.currentItem = null;
        InterstitialHelperBase.awaitingItem = false;
    }

    @Test
    public void showRunsTheActionWhereTheStatePicks() {
        shown(ActionTiming.BEFORE_SHOW, true);
        assertEquals(List.of("action", "ad"), steps);

        steps.clear();
        shown(ActionTiming.AFTER_SHOW, true);
        assertEquals(List.of("ad", "action"), steps);

        steps.clear();
        Helper onFinish = shown(ActionTiming.ON_FINISH, true);
        // With ON_FINISH a dismiss alone does not run the action; the first finishFlow runs it and
        // the second does not run it again.
        onFinish.finishFlowAfterDismiss();
        assertEquals(List.of("ad"), steps);
        onFinish.finishFlow();
        onFinish.finishFlow();
        assertEquals(List.of("ad", "action"), steps);

        steps.clear();
        // ON_FINISH_OR_DISMISS runs the action on dismiss.
        shown(ActionTiming.ON_FINISH_OR_DISMISS, true).finishFlowAfterDismiss();
        assertEquals(List.of("ad", "action"), steps);
    }

    @Test
    public void aFailedShowRunsTheActionAtOnce() {
        // Even with ON_FINISH, a show that returns false runs the action right after the attempt
        // instead of waiting for a finish.
        shown(ActionTiming.ON_FINISH, false);
        assertEquals(List.of("ad", "action"), steps);
    }

    private void broadcast(String state, AudioItem item) {
        app.sendBroadcast(new Intent("com.mivorio.dev623619.app638424.broadcast.STATE_CHANGED")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("com.mivorio.dev623619.app638424.extra.STATE", state)
                .putExtra("com.mivorio.dev623619.app638424.extra.CURRENT_ITEM", item));
        // The broadcast is queued on the main looper, so idling the looper delivers it before the
        // caller checks any state.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theReceiverRegistersOnceAndKeepsThePausedItemOnlyWhileAwaited() {
        InterstitialHelperBase.registerStateReceiver(app);
        // A second registration adds no second receiver, as the count of one shows.
        InterstitialHelperBase.registerStateReceiver(app);
        assertEquals(1, shadowOf(app).getReceiversForIntent(
                new Intent("com.mivorio.dev623619.app638424.broadcast.STATE_CHANGED")).size());

        // This Paused broadcast arrives while nothing is awaited, so no item is kept.
        broadcast("Paused", PlaybackTest.item("http://127.0.0.1/a.mp3", "First"));
        assertNull(InterstitialHelperBase.currentItem);

        InterstitialHelperBase.awaitingItem = true;
        // A null state, Buffering and Playing are all ignored, even while an item is awaited.
        broadcast(null, PlaybackTest.item("http://127.0.0.1/b.mp3", "Second"));
        broadcast("Buffering", PlaybackTest.item("http://127.0.0.1/b.mp3", "Second"));
        broadcast("Playing", PlaybackTest.item("http://127.0.0.1/b.mp3", "Second"));
        assertNull(InterstitialHelperBase.currentItem);
        broadcast("Paused", PlaybackTest.item("http://127.0.0.1/b.mp3", "Second"));
        AudioItem kept = InterstitialHelperBase.currentItem;
        assertEquals("Second", kept.title);
        assertFalse(InterstitialHelperBase.awaitingItem);
        // Once the flag is cleared, a later Paused leaves the kept item unchanged.
        broadcast("Paused", PlaybackTest.item("http://127.0.0.1/c.mp3", "Third"));
        assertSame(kept, InterstitialHelperBase.currentItem);
    }
}
