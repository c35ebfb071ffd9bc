/*
 * Runnable that fills the Audio165790 track fields from one AudioItem alone, taking URL and
 * description from the item and blanking the other text, then shows dialog 2.
 */
package com.mivorio.dev623619.app638424;

    final class Audio165790_LocalInfo implements Runnable {
        Audio165790_LocalInfo(Audio165790 outer, AudioItem audioItem) {
            this.outer = outer;
            this.audioItem = audioItem;
        }

        @Override
        public final void run() {
            this.outer.removeDialog(3);
            Audio165790.clearTrackInfo(this.outer);
            // Playback is reset here before the fields are assigned, whereas the info callback
            // resets it after the view refresh.
            Audio165790.resetPlayback(this.outer);
            this.outer.trackInfoUrl = this.audioItem.url;
            this.outer.trackInfoTitle = "";
            this.outer.trackInfoArtist = "";
            this.outer.trackInfoAlbum = "";
            this.outer.trackInfoNotes = "";
            this.outer.trackInfoDescription = this.audioItem.description;
            Audio165790.refreshTrackView(this.outer);
            this.outer.trackInfoReady = true;
            this.outer.showDialog(2);
        }

        final Audio165790 outer;
        final AudioItem audioItem;
    }
