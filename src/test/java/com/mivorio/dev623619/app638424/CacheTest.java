/*
 * Tests AudioCacheService against a local HTTP server started by Services.serve, sending it the
 * same intents and extras the app uses. Downloads run off the calling thread, so each test polls
 * getStatus or isDownloaded through services.await, then checks the file on disk and the
 * broadcasts recorded by Services.sent. The tests cover a completed download and a repeat request,
 * refused answers, cancelling, deleting, having no network, and switching between saved cache
 * files.
 */
package com.mivorio.dev623619.app638424;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private static final String PREFIX = "com.mivorio.dev623619.app638424.";
    private final Services services = new Services();
    /**
     * Handed to the server; the cancel test counts it down only after cancelling, and stop()
     * counts it down so that no reply is left held after a test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private ServiceController<AudioCacheService> controller;
    private AudioCacheService cache;

    @Before
    public void start() throws Exception {
        server = Services.serve(release);
        // The server's port is only known once it starts, so every test URI is built from this
        // base.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // create() runs only onCreate; each command arrives later through startCommand.
        controller = Robolectric.buildService(AudioCacheService.class).create();
        cache = controller.get();
    }

    @After
    public void stop() {
        release.countDown();
        server.stop(0);
    }

    /**
     * Sends a DOWNLOAD command with autoplay set, so the test can check that the DOWNLOADED
     * broadcast carries the flag back.
     */
    private void download(String uri) {
        controller.withIntent(new Intent(PREFIX + "AudioCache.action.DOWNLOAD")
                .putExtra(PREFIX + "extra.FROM_URI", uri)
                .putExtra(PREFIX + "extra.AUTOPLAY", true)).startCommand(0, 1);
    }

    @Test
    public void aDownloadEndsOnDiskAndASecondFindsItInTheCache() throws Exception {
        String uri = base + "/a.mp3";
        download(uri);
        services.await(() -> cache.getStatus(uri) == CacheItem.CacheStatus.DOWNLOADED);
        File file = new File(cache.getPath(uri));
        assertTrue(file.getPath().startsWith(cache.getCacheDirectory()));
        // The server answers each path with a body that names the path, so the file's bytes show
        // which request was saved.
        assertEquals("ID3 audio /a.mp3", new String(java.nio.file.Files.readAllBytes(file.toPath())));
        Intent done = Services.sent(PREFIX + "AudioCache.broadcast.DOWNLOADED").get(0);
        assertTrue(done.getBooleanExtra(PREFIX + "extra.AUTOPLAY", false));

        // A second request for a cached URI does not download again; it broadcasts
        // ALREADY_IN_CACHE with the existing path.
        download(uri);
        assertEquals(file.getPath(), Services.sent(PREFIX + "AudioCache.broadcast.ALREADY_IN_CACHE").get(0)
                .getStringExtra(PREFIX + "extra.TO_PATH"));
    }

    @Test
    public void refusedAnswersEndInError() throws Exception {
        String page = base + "/page";
        String missing = base + "/missing";
        // /page and /missing are answers the service refuses: each ends in ERROR with one ERROR
        // broadcast, and no file is left behind.
        download(page);
        services.await(() -> cache.getStatus(page) == CacheItem.CacheStatus.ERROR);
        download(missing);
        services.await(() -> cache.getStatus(missing) == CacheItem.CacheStatus.ERROR);
        assertEquals(2, Services.sent(PREFIX + "AudioCache.broadcast.ERROR").size());
        assertFalse(new File(cache.getPath(page)).exists());
    }

    @Test
    public void aCancelledDownloadEndsCancelled() throws Exception {
        String uri = base + "/slow.mp3";
        download(uri);
        // The cancel is issued only once the transfer is running, so it stops an active download
        // rather than a queued one.
        services.await(() -> cache.getStatus(uri) == CacheItem.CacheStatus.DOWNLOADING);
        cache.cancelDownload(uri);
        services.deliver();
        // The held reply is let go only after the cancel, so the download cannot finish before the
        // cancel takes effect.
        release.countDown();
        services.await(() -> cache.getStatus(uri) == CacheItem.CacheStatus.CANCELLED);
        assertFalse(cache.isDownloaded(uri));
        assertFalse(new File(cache.getPath(uri)).exists());
    }

    @Test
    public void deleteRemovesTheFile() throws Exception {
        String uri = base + "/a.mp3";
        download(uri);
        services.await(() -> cache.isDownloaded(uri));
        File file = new File(cache.getPath(uri));
        // A second start id is used for the DELETE command; afterwards the file is gone and the
        // item is back to READY rather than NONE.
        controller.withIntent(new Intent(PREFIX + "AudioCache.action.DELETE").putExtra(PREFIX + "extra.FROM_URI", uri)).startCommand(0, 2);
        services.await(() -> !Services.sent(PREFIX + "AudioCache.broadcast.DELETED").isEmpty());
        assertFalse(file.exists());
        assertEquals(CacheItem.CacheStatus.READY, cache.getStatus(uri));
    }

    @Test
    public void withoutANetworkNothingChanges() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, download returns false at once and the URI is never added, so
        // its status stays NONE.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(cache.download(base + "/a.mp3", false, false));
        assertEquals(CacheItem.CacheStatus.NONE, cache.getStatus(base + "/a.mp3"));
    }

    @Test
    public void selectingAnotherCacheSavesTheLoadedOneFirstAndIgnoresStaleReplies() throws Exception {
        String uri = base + "/b.mp3";
        // The cache file loads asynchronously, and its LOADED broadcast is awaited before any
        // download starts.
        cache.selectCache("first.dat");
        services.await(() -> !Services.sent(PREFIX + "AudioCache.broadcast.LOADED").isEmpty());
        download(uri);
        services.await(() -> cache.isDownloaded(uri));

        // Switching caches saves the loaded one first, as the SAVED broadcast naming first.dat
        // shows, and the newly loaded cache does not hold the first one's entries.
        cache.selectCache("second.dat");
        services.await(() -> Services.sent(PREFIX + "AudioCache.broadcast.LOADED").size() == 2);
        assertEquals("first.dat", Services.sent(PREFIX + "AudioCache.broadcast.SAVED").get(0).getStringExtra(PREFIX + "extra.FILENAME"));
        assertFalse(cache.contains(uri));

        // A late reply for another file does not replace the loaded cache.
        AudioCacheMap stale = new AudioCacheMap();
        stale.setDownloaded("stale", true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PREFIX + "AudioCacheLoader.broadcast.LOADED")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(PREFIX + "extra.FILENAME", "first.dat")
                .putExtra(PREFIX + "extra.AUDIO_CACHE", stale));
        // Delivers the queued broadcast on the main looper before checking that it was ignored.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(cache.contains("stale"));

        // Selecting first.dat again reloads the saved file, which proves that the earlier download
        // was written out with it.
        cache.selectCache("first.dat");
        services.await(() -> Services.sent(PREFIX + "AudioCache.broadcast.LOADED").size() == 3);
        assertTrue(cache.isDownloaded(uri));
    }
}
