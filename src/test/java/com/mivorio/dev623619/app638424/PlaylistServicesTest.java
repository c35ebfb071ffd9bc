/*
 * Runs one set of tests against each of four playlist services. The services share intents and
 * status names but keep their current playlist behind differently named static accessors. Each
 * parameter row gives the screen name, the service class, and a getter and setter for its
 * playlist; the screen name builds the action and broadcast prefix and the names of the
 * string-array resources used for expanding. Requests go out through startService and are answered
 * by broadcasts, and request picks the answer out by counting the matching broadcasts already
 * sent.
 */
package com.mivorio.dev623619.app638424;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;

/** The four playlist services, each through its own intents and broadcasts. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlaylistServicesTest {
    /**
     * Extras share one prefix across all services, while actions and broadcasts carry the screen
     * name.
     */
    private static final String EXTRA = "com.mivorio.dev623619.app638424.PlaylistManager.extra.";
    private final Context app = RuntimeEnvironment.getApplication();
    private final Services services = new Services();
    private final String screen;
    private final Class<?> service;
    private final Supplier<Playlist> current;
    private final Consumer<Playlist> setCurrent;

    public PlaylistServicesTest(String screen, Class<?> service, Supplier<Playlist> current, Consumer<Playlist> setCurrent) {
        this.screen = screen;
        this.service = service;
        this.current = current;
        this.setCurrent = setCurrent;
    }

    /**
     * The screen name is also the test's display name, so a failure shows which service it came
     * from.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> services() {
        // Each service names its accessors differently, so each method reference is cast to
        // Supplier or Consumer to fit one constructor.
        return Arrays.asList(new Object[][] {
            { "Audio165790", Audio165790_PlaylistManager.class, (Supplier<Playlist>) Audio165790_PlaylistManager::getCurrentPlaylist, (Consumer<Playlist>) Audio165790_PlaylistManager::setCurrentPlaylist },
            { "Audio165791", Audio165791_PlaylistManager.class, (Supplier<Playlist>) Audio165791_PlaylistManager::currentPlaylist, (Consumer<Playlist>) Audio165791_PlaylistManager::setCurrentPlaylist },
            { "Audio165792", Audio165792_PlaylistManager.class, (Supplier<Playlist>) Audio165792_PlaylistManager::getPlaylist, (Consumer<Playlist>) Audio165792_PlaylistManager::setPlaylist },
            { "Audio165793", Audio165793_PlaylistManager.class, (Supplier<Playlist>) Audio165793_PlaylistManager::getPlaylist, (Consumer<Playlist>) Audio165793_PlaylistManager::setPlaylist },
        });
    }

    private String prefix() {
        return "com.mivorio.dev623619.app638424." + screen + ".PlaylistManager.";
    }

    private int array(String kind) {
        // Builds the resource name from the lower-cased screen, e.g. audio165790_titles;
        // getIdentifier returns 0 when no such array exists.
        return app.getResources().getIdentifier(screen.toLowerCase() + "_" + kind, "array", app.getPackageName());
    }

    /** Sends the action and waits for the broadcast of the given name. */
    private Intent request(String action, Intent extras, String broadcast) throws Exception {
        String wanted = prefix() + "broadcast." + broadcast;
        // Counting the earlier broadcasts of this name first lets the method wait for a new one
        // and return exactly that reply, even when an earlier step sent one with the same name.
        int before = Services.sent(wanted).size();
        // Copies the given extras into a new intent; setClass sends it to the service under test,
        // so the action string alone does not choose the service.
        app.startService(new Intent(extras).setAction(prefix() + "action." + action).setClass(app, service));
        services.await(() -> Services.sent(wanted).size() > before);
        return Services.sent(wanted).get(before);
    }

    private Intent expand(String filename) {
        // SAVE_AFTER_EXPANDING asks the service to write the expanded playlist to the given
        // filename, which the expand test waits for through the PLAYLIST_SAVED broadcast.
        return new Intent()
                .putExtra(EXTRA + "FILES_RES_ID", array("files"))
                .putExtra(EXTRA + "TITLES_RES_ID", array("titles"))
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", array("descriptions"))
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", array("track_types"))
                .putExtra(EXTRA + "FILENAME", filename)
                .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
    }

    private static List<String> titles(Playlist playlist) {
        return playlist.tracks.stream().map(t -> t.title).collect(Collectors.toList());
    }

    @Test
    public void aMissingFileIsNotFound() throws Exception {
        Intent reply = request("LOAD", new Intent().putExtra(EXTRA + "FILENAME", "none.playlist"), "PLAYLIST_NOT_LOADED");
        assertEquals("NOT_FOUND", reply.getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void anExpandedPlaylistIsSavedLoadsBackAndGoesStale() throws Exception {
        Playlist playlist = new Playlist(screen, "Sounds");
        playlist.sourcePath = "file:///android_asset/";
        playlist.defaultArtist = "Mivorio";
        // The assertions below show that sourcePath is put before each file name to form the track
        // url, and that defaultArtist fills each track's artist.
        setCurrent.accept(playlist);
        assertEquals(screen, request("EXPAND", expand("list.playlist"), "PLAYLIST_EXPANDED").getStringExtra(EXTRA + "PLAYLIST_ID"));
        List<String> expected = Arrays.asList(app.getResources().getStringArray(array("titles")));
        assertEquals(expected, titles(current.get()));
        AudioItem first = current.get().tracks.get(0);
        assertEquals("file:///android_asset/" + app.getResources().getStringArray(array("files"))[0], first.url);
        assertEquals("Mivorio", first.artist);

        // The save comes after the expand reply, so the test waits for its broadcast before
        // checking that the file exists.
        services.await(() -> !Services.sent(prefix() + "broadcast.PLAYLIST_SAVED").isEmpty());
        assertTrue(new File(app.getFilesDir(), "list.playlist").exists());
        // Clearing the current playlist means it can only come back through the load that follows.
        setCurrent.accept(null);
        request("LOAD", new Intent().putExtra(EXTRA + "FILENAME", "list.playlist"), "PLAYLIST_LOADED");
        assertEquals(expected, titles(current.get()));
        assertEquals(first.url, current.get().tracks.get(0).url);

        // Sleeping 20 ms makes the saved file older than the 10 ms MAX_AGE_MILLISECS below, so the
        // load refuses it with status STALE.
        Thread.sleep(20);
        Intent stale = request("LOAD", new Intent().putExtra(EXTRA + "FILENAME", "list.playlist")
                .putExtra(EXTRA + "MAX_AGE_MILLISECS", 10L), "PLAYLIST_NOT_LOADED");
        assertEquals("STALE", stale.getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void savingNeedsAPlaylistAndAName() throws Exception {
        setCurrent.accept(null);
        // SAVE replies with status ERROR_SAVING in both cases: when there is no current playlist,
        // and when the filename is empty.
        assertEquals("ERROR_SAVING", request("SAVE", new Intent().putExtra(EXTRA + "FILENAME", "a.playlist"), "ERROR")
                .getStringExtra(EXTRA + "STATUS"));
        setCurrent.accept(new Playlist(screen, "Sounds"));
        assertEquals("ERROR_SAVING", request("SAVE", new Intent().putExtra(EXTRA + "FILENAME", ""), "ERROR")
                .getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void aCancelEndsTheExpand() throws Exception {
        setCurrent.accept(new Playlist(screen, "Sounds"));
        // CANCEL is sent before the expand, which then replies CANCELLED_EXPANDING and carries the
        // playlist id.
        app.startService(new Intent(prefix() + "action.CANCEL").setClass(app, service));
        // Counted before the expand, so the final check sees only the errors this test caused.
        int before = Services.sent(prefix() + "broadcast.ERROR").size();
        Intent reply = request("EXPAND", expand(""), "ERROR");
        assertEquals("CANCELLED_EXPANDING", reply.getStringExtra(EXTRA + "STATUS"));
        assertEquals(screen, reply.getStringExtra(EXTRA + "PLAYLIST_ID"));
        // A save queued behind the expand: only the cancel and the save's own error are sent.
        request("SAVE", new Intent().putExtra(EXTRA + "FILENAME", ""), "ERROR");
        assertEquals(List.of("CANCELLED_EXPANDING", "ERROR_SAVING"), Services.sent(prefix() + "broadcast.ERROR")
                .stream().skip(before).map(i -> i.getStringExtra(EXTRA + "STATUS")).collect(Collectors.toList()));
    }
}
