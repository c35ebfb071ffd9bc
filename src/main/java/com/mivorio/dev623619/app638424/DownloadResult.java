package com.mivorio.dev623619.app638424;

/**
 * A finished download: where it came from, where it lies and what it is.
 */
public class DownloadResult {
    final String fromUri;
    final String toPath;
    /**
     * The base type without parameters, such as "audio/mpeg"; empty when the server sent none.
     */
    final String mimeType;
    /**
     * Number of bytes written to toPath.
     */
    final long length;

    DownloadResult(String fromUri, String toPath, String mimeType, long length) {
        this.fromUri = fromUri;
        this.toPath = toPath;
        this.mimeType = mimeType;
        this.length = length;
    }
}
