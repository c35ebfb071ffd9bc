/*
 * Runs one Downloader per intent on the IntentService worker, taking the URI, target path, Accept
 * header and refused MIME types from extras. It broadcasts DOWNLOADING first, then DOWNLOADED with
 * the AUTOPLAY flag passed through, CANCELLED, or ERROR with the message. Each broadcast carries
 * FROM_URI and TO_PATH. A CANCEL intent stops the running download through the shared current
 * field, and only if its FROM_URI matches.
 */
package com.mivorio.dev623619.app638424;

import android.app.IntentService;
import android.content.Intent;

/**
 * Downloads one file for each intent, on a worker thread, and broadcasts DOWNLOADING, then
 * DOWNLOADED, CANCELLED or ERROR for its FROM_URI.
 */
public class FileDownloader extends IntentService {
    /**
     * Set only while a download runs on the worker; volatile so that onStartCommand on the main
     * thread sees it.
     */
    private volatile Downloader current;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // CANCEL is handled here on the main thread: the worker is busy with the download.
        if (intent != null && "com.mivorio.dev623619.app638424.FileDownloader.action.CANCEL".equals(intent.getAction())) {
            // Read once into a local so the worker clearing current cannot null it between the
            // check and the cancel; queued downloads of the same URI are not touched.
            final Downloader downloader = current;
            if (downloader != null && downloader.fromUri.equals(intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FROM_URI"))) {
                downloader.cancel();
            }
        }
        // The CANCEL intent still enters the queue, where onHandleIntent drops it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || "com.mivorio.dev623619.app638424.FileDownloader.action.CANCEL".equals(intent.getAction())) {
            return;
        }
        final String fromUri = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.FROM_URI");
        final String toPath = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.TO_PATH");
        final boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev623619.app638424.extra.AUTOPLAY", false);
        broadcast("DOWNLOADING", fromUri, toPath);

        Downloader downloader = new Downloader(fromUri, toPath, new Downloader.Listener() {
            @Override
            public void onDownloadComplete(DownloadResult result) {
                sendBroadcast(reply("DOWNLOADED", fromUri, toPath)
                        .putExtra("com.mivorio.dev623619.app638424.extra.AUTOPLAY", autoPlay));
            }

            @Override
            public void onDownloadStatus(String message, int code) {
                // REFUSED and FAILED both become ERROR; only the message tells them apart, such as
                // "HTTP 404 Not Found".
                if (code == Downloader.CANCELLED) {
                    broadcast("CANCELLED", fromUri, toPath);
                } else {
                    sendBroadcast(reply("ERROR", fromUri, toPath)
                            .putExtra("com.mivorio.dev623619.app638424.extra.ERROR_MESSAGE", message));
                }
            }
        });
        downloader.acceptHeader = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.ACCEPT_HEADER");
        downloader.unacceptableMimeTypes = intent.getStringArrayListExtra("com.mivorio.dev623619.app638424.extra.UNACCEPTABLE_MIME_TYPES");
        // current covers only the download call, so a CANCEL that arrives before or after it finds
        // nothing to cancel.
        current = downloader;
        downloader.download();
        current = null;
    }

    private Intent reply(String event, String fromUri, String toPath) {
        Intent intent = new Intent("com.mivorio.dev623619.app638424.FileDownloader.broadcast." + event);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev623619.app638424.extra.TO_PATH", toPath);
        return intent;
    }

    private void broadcast(String event, String fromUri, String toPath) {
        sendBroadcast(reply(event, fromUri, toPath));
    }
}
