/*
 * Runs the same checks against each of four AudioScreen activity classes, each built by
 * Robolectric while a local HTTP server from Services is running. Before each test, the screen's
 * list must reach three entries. A click must broadcast a Preparing and then a Playing state
 * change that carries the clicked track. A long click must show an info dialog with the track's
 * url and, for a remote track, metadata registered for its cache path. A long click on a URL the
 * server answers with 404 must raise a toast.
 */
package com.mivorio.dev623619.app638424;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The four audio screens, each started with no saved playlist. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {
    private final Class<? extends AudioScreen> screenClass;
    /**
     * JUnit makes a new instance for each test method, so the started-service map inside starts
     * empty for every test.
     */
    private final Services services = new Services();
    private HttpServer server;
    private AudioScreen screen;
    private ListView list;

    public ScreensTest(String name, Class<? extends AudioScreen> screenClass) {
        this.screenClass = screenClass;
    }

    /**
     * The first element of each row names the run, so each test is reported once per screen class,
     * under that name.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
            { "Audio165790", Audio165790.class }, { "Audio165791", Audio165791.class },
            { "Audio165792", Audio165792.class }, { "Audio165793", Audio165793.class } });
    }

    @Before
    public void start() throws Exception {
        // A latch with count zero means /slow.mp3 would not block; release.await returns at once.
        server = Services.serve(new CountDownLatch(0));
        screen = Robolectric.buildActivity(screenClass).setup().get();
        list = screen.findViewById(R.id.list);
        // Between checks, await idles the main looper and delivers started services, so a list
        // filled by either still reaches three entries. The test fails after ten seconds.
        services.await(() -> list.getAdapter().getCount() == 3);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static boolean infoShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ProgressDialog extends AlertDialog, so without this exclusion a loading dialog would
        // count as the info dialog.
        return dialog instanceof AlertDialog && !(dialog instanceof android.app.ProgressDialog) && dialog.isShowing();
    }

    private String text(Dialog dialog) {
        // String.valueOf turns a null message into "null" instead of throwing, and the result is
        // also used as the assertion message.
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }

    private String[] array(String name) {
        // If screenName() gave "Audio165790", this would read the array audio165790_titles.
        // getIdentifier gives 0 for a missing name, and getStringArray then throws.
        return screen.getResources().getStringArray(screen.getResources().getIdentifier(
                screen.screenName().toLowerCase() + "_" + name, "array", screen.getPackageName()));
    }

    @Test
    public void theListShowsTheExpandedTitlesAndAClickPlaysTheTrack() throws Exception {
        String[] titles = array("titles");
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getAdapter().getItem(i));
        }
        String file = array("files")[1];
        String url = "android.resource://" + screen.getPackageName() + "/raw/" + file;
        assertTrue(screen.getResources().getIdentifier(file, "raw", screen.getPackageName()) != 0);
        // Registers media info for that data source with a 500 ms duration and no preparation
        // delay, so the shadow player prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(500, 0));
        // No view, position 1 and id 1, so the second track is clicked.
        list.performItemClick(null, 1, 1);
        String changed = "com.mivorio.dev623619.app638424.broadcast.STATE_CHANGED";
        services.await(() -> Services.sent(changed).size() == 2);
        // The broadcasts are checked in the order they were sent: Preparing first, then Playing.
        Intent preparing = Services.sent(changed).get(0), playing = Services.sent(changed).get(1);
        assertEquals("Preparing", preparing.getStringExtra("com.mivorio.dev623619.app638424.extra.STATE"));
        assertEquals("Playing", playing.getStringExtra("com.mivorio.dev623619.app638424.extra.STATE"));
        AudioItem item = playing.getParcelableExtra("com.mivorio.dev623619.app638424.extra.CURRENT_ITEM");
        assertEquals(titles[1], item.title);
        assertEquals(url, item.url);
    }

    @Test
    public void aLongClickShowsTheTrackInfo() throws Exception {
        // Track 0 is read without the server; only its url has to appear in the dialog.
        AudioItem local = screen.currentPlaylist().tracks.get(0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        services.await(() -> infoShown());
        assertTrue(text(ShadowDialog.getLatestDialog()), text(ShadowDialog.getLatestDialog()).contains(local.url));

        AudioItem remote = screen.currentPlaylist().tracks.get(1);
        // The server was bound to port 0, so its real port is read back here.
        remote.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.mp3";
        // Metadata is keyed by the data source made from the path EMPTY_CACHE generates for the
        // url, so it is returned only when the screen reads that path.
        DataSource file = DataSource.toDataSource(AudioCacheMap.EMPTY_CACHE.generatePath(remote.url));
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_TITLE, "Thunder");
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Clouds");
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_GENRE, "Weather");
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        services.await(() -> infoShown());
        String shown = text(ShadowDialog.getLatestDialog());
        assertTrue(shown, shown.contains("The Clouds") && shown.contains(remote.url));
        // Audio165793 is expected to show the genre, and the other screens the title.
        assertTrue(shown, shown.contains(screenClass == Audio165793.class ? "Weather" : "Thunder"));
    }

    @Test
    public void aFailedFetchShowsTheToast() throws Exception {
        // The server answers /missing with 404 and no body.
        screen.currentPlaylist().tracks.get(2).url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing";
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        services.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
    }
}
