/*
 * Relays download events for one AudioItem to its Audio165791 activity: completion goes to
 * processDownload with the item, and failure or refusal messages are kept.
 */
package com.mivorio.dev623619.app638424;

    final class Audio165791_DownloadListener implements Downloader.Listener {
        Audio165791_DownloadListener(Audio165791 outer, AudioItem audioItem) {
            this.outer = outer;
            this.audioItem = audioItem;
        }

        @Override
        public final void onDownloadComplete(DownloadResult result) {
            Audio165791.processDownload(this.outer, this.audioItem, result);
        }

        @Override
        public final void onDownloadStatus(String message, int code) {
            // Case labels match regardless of order, so only FAILED and REFUSED reach the
            // assignment; CANCELLED and other codes change nothing.
            switch (code) {
                case Downloader.CANCELLED:
                default:
                    break;
                case Downloader.FAILED:
                case Downloader.REFUSED:
                    this.outer.downloadMessage = message;
            }

        }

        final Audio165791 outer;
        final AudioItem audioItem;
    }
