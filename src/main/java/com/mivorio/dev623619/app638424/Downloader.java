/*
 * Fetches one URI over HttpURLConnection into toPath on the calling thread, refusing non-200
 * replies and listed MIME types. A run ends with onDownloadComplete and the result, or with
 * onDownloadStatus, a message and FAILED, CANCELLED or REFUSED, in which case download returns
 * null. cancel may come from another thread and is seen between buffers.
 */
package com.mivorio.dev623619.app638424;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads one URI into a file on the calling thread and tells its listener how it ended.
 */
public class Downloader {
    static final int FAILED = -1;
    static final int CANCELLED = -2;
    static final int REFUSED = -3;

    public interface Listener {
        void onDownloadComplete(DownloadResult result);

        /** A download that did not complete: FAILED, CANCELLED or REFUSED. */
        void onDownloadStatus(String message, int code);
    }

    final String fromUri;
    private final String toPath;
    private final Listener listener;
    String acceptHeader;
    List<String> unacceptableMimeTypes;
    /**
     * Volatile so that a cancel from another thread is seen by the copy loop.
     */
    private volatile boolean cancelled;

    Downloader(String fromUri, String toPath, Listener listener) {
        this.fromUri = fromUri;
        this.toPath = toPath;
        this.listener = listener;
    }

    void cancel() {
        cancelled = true;
    }

    /** The result, or null when the download did not complete. */
    DownloadResult download() {
        File file = new File(toPath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            if (acceptHeader != null)
                connection.setRequestProperty("Accept", acceptHeader);
            int code = connection.getResponseCode();
            // Any final code but 200, 206 included, is REFUSED; a 404 gives the message "HTTP 404
            // Not Found".
            if (code != HttpURLConnection.HTTP_OK)
                return fail("HTTP " + code + " " + connection.getResponseMessage(), REFUSED);
            String mimeType = connection.getContentType();
            // Parameters are cut off, so "audio/mpeg; charset=x" becomes "audio/mpeg"; a missing
            // type becomes "", which is also what the result reports.
            String baseType = mimeType == null ? "" : mimeType.split(";")[0].trim();
            if (unacceptableMimeTypes != null && unacceptableMimeTypes.contains(baseType))
                return fail("Refused type " + baseType, REFUSED);

            long length = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // Cancel is checked once per read of up to 8192 bytes; breaking out leaves a
                // partial file, which the streams close before it is deleted below.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (cancelled)
                        break;
                    out.write(buffer, 0, n);
                    length += n;
                }
            }
            if (cancelled) {
                file.delete();
                return fail("Cancelled", CANCELLED);
            }
            DownloadResult result = new DownloadResult(fromUri, toPath, baseType, length);
            listener.onDownloadComplete(result);
            return result;
        } catch (IOException | RuntimeException e) {
            file.delete();
            // An error after a cancel counts as CANCELLED, and a null message becomes "null"; the
            // partial file is deleted either way.
            return fail(String.valueOf(e.getMessage()), cancelled ? CANCELLED : FAILED);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private DownloadResult fail(String message, int code) {
        listener.onDownloadStatus(message, code);
        return null;
    }
}
