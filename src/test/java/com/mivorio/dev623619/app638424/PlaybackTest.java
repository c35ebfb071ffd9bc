/*
 * Drives SoundboardService through its start-command actions and checks its player state, its
 * focus state, the broadcasts it sends and its foreground notification. Each send delivers one
 * action intent, which may carry the item, and then idles the main looper so the service's
 * broadcasts land before the assertions. ShadowMediaPlayer is told about the one URL the tests
 * play, so the player can prepare it. The item helper is shared with InterstitialTest.
 */
package com.mivorio.dev623619.app638424;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private static final String ACTION = "com.mivorio.dev623619.app638424.soundboard.action.";
    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<SoundboardService> controller;
    private SoundboardService service;

    /**
     * Only url and title are set; these are the only item fields the tests read.
     */
    static AudioItem item(String url, String title) {
        AudioItem item = new AudioItem();
        item.url = url;
        item.title = title;
        return item;
    }

    @Before
    public void start() {
        // MediaInfo gives a 10000 ms duration and a 0 ms preparation delay, so the source prepares
        // at once and has a known length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/a.mp3"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        controller = Robolectric.buildService(SoundboardService.class).create();
        service = controller.get();
    }

    private void send(String action, AudioItem item) {
        Intent intent = new Intent(ACTION + action);
        if (item != null) {
            intent.putExtra("com.mivorio.dev623619.app638424.extra.CURRENT_ITEM", item);
        }
        // Every command uses the same start id; startCommand calls onStartCommand directly.
        controller.withIntent(intent).startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the state extra of the last broadcast the application sent, of any action, or null
     * when none was sent.
     */
    private String lastState() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getStringExtra("com.mivorio.dev623619.app638424.extra.STATE");
    }

    @Test
    public void playPlaysTheItemWithItsNotificationAndBindsLocally() {
        send("PLAY", item("http://127.0.0.1/a.mp3", "Song"));
        assertEquals(AudioService.PlayerState.Playing, service.playerState);
        assertTrue(service.player.isPlaying());
        // For a single PLAY, the Playing broadcast is the second one sent.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1);
        assertEquals("Playing", last.getStringExtra("com.mivorio.dev623619.app638424.extra.STATE"));
        assertEquals("Song", ((AudioItem) last.getParcelableExtra("com.mivorio.dev623619.app638424.extra.CURRENT_ITEM")).title);
        Notification n = shadowOf(service).getLastForegroundNotification();
        // The notification text is the title followed by the state in parentheses, e.g. Song
        // (Playing).
        assertEquals("Song (Playing)", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // onBind returns a LocalBinder whose getService hands back this same service instance.
        assertSame(service, ((LocalBinder<?>) service.onBind(new Intent())).getService());
    }

    @Test
    public void pauseTogglesAndTheConditionalActionsActOnlyInTheirState() {
        // From Stopped, PLAY_IF_PAUSED does nothing; it resumes only from Paused.
        send("PLAY_IF_PAUSED", item("http://127.0.0.1/a.mp3", "Song"));
        assertEquals(AudioService.PlayerState.Stopped, service.playerState);
        send("PLAY", item("http://127.0.0.1/a.mp3", "Song"));
        // From Playing it also changes nothing, and the state stays Playing.
        send("PLAY_IF_PAUSED", item("http://127.0.0.1/a.mp3", "Song"));
        assertEquals(AudioService.PlayerState.Playing, service.playerState);

        // PAUSE toggles: this one pauses, and the next PAUSE resumes.
        send("PAUSE", null);
        assertEquals("Paused", lastState());
        // PAUSE_IF_PLAYING from Paused keeps the player paused instead of toggling.
        send("PAUSE_IF_PLAYING", null);
        assertEquals(AudioService.PlayerState.Paused, service.playerState);
        send("PAUSE", null);
        assertEquals("Playing", lastState());
        send("PAUSE_IF_PLAYING", null);
        assertEquals(AudioService.PlayerState.Paused, service.playerState);
        send("PLAY_IF_PAUSED", item("http://127.0.0.1/a.mp3", "Song"));
        assertEquals(AudioService.PlayerState.Playing, service.playerState);
    }

    @Test
    public void aRepeatedPlaySeeksToTheStartOnlyWhenSeekingIsSupported() {
        final List<Integer> seeks = new java.util.ArrayList<>();
        send("PLAY", item("http://127.0.0.1/a.mp3", "Song"));
        service.player.setOnSeekCompleteListener(mp -> seeks.add(mp.getCurrentPosition()));
        // Moving the playhead to 3000 ms makes a seek back to 0 visible to the listener.
        shadowOf(service.player).setCurrentPosition(3000);
        // Playing the same item again seeks to 0 instead of reopening the source, so exactly one
        // seek is recorded.
        send("PLAY", item("http://127.0.0.1/a.mp3", "Song"));
        assertEquals(List.of(0), seeks);

        // A stream whose duration is unknown cannot seek.
        shadowOf(service.player).getMediaInfo().duration = -1;
        // No second seek is recorded, so the list still holds a single 0.
        send("PLAY", item("http://127.0.0.1/a.mp3", "Song"));
        assertEquals(List.of(0), seeks);
    }

    @Test
    public void stopEndsStoppedAndClearsTheNotification() {
        send("PLAY", item("http://127.0.0.1/a.mp3", "Song"));
        send("STOP", null);
        // Besides the Stopped broadcast, STOP removes every notification and gives up audio focus.
        assertEquals("Stopped", lastState());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals(AudioService.FocusState.NoFocus, service.focusState);
    }

    @Test
    public void aRefusedFocusRequestLeavesTheStateAsItWas() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With focus refused, PLAY leaves the player Stopped, keeps NoFocus and sends no
        // broadcast, so lastState stays null.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        send("PLAY", item("http://127.0.0.1/a.mp3", "Song"));
        assertEquals(AudioService.PlayerState.Stopped, service.playerState);
        assertEquals(AudioService.FocusState.NoFocus, service.focusState);
        assertNull(lastState());
    }
}
