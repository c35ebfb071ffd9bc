/*
 * Loads fetched track info for one AudioItem into the Audio165790 activity's track fields, then
 * shows dialog 2; URL and description always come from the item.
 */
package com.mivorio.dev623619.app638424;

    final class Audio165790_InfoCallback implements InfoCallback {
        Audio165790_InfoCallback(Audio165790 outer, AudioItem audioItem) {
            this.outer = outer;
            this.audioItem = audioItem;
        }

        @Override
        public final void onTrackInfo(TrackInfo info) {
            this.outer.removeDialog(3);
            Audio165790.clearTrackInfo(this.outer);
            this.outer.trackInfoUrl = this.audioItem.url;
            // A null info still reaches the dialog, with title, artist and album set to empty
            // strings instead of null.
            if (info != null) {
                this.outer.trackInfoTitle = info.title;
                this.outer.trackInfoArtist = info.artist;
                this.outer.trackInfoAlbum = info.album;
            } else {
                this.outer.trackInfoTitle = "";
                this.outer.trackInfoArtist = "";
                this.outer.trackInfoAlbum = "";
            }

            this.outer.trackInfoNotes = "";
            this.outer.trackInfoDescription = this.audioItem.description;
            Audio165790.refreshTrackView(this.outer);
            // The ready flag is set only after every field is filled and the view refreshed.
            this.outer.trackInfoReady = true;
            Audio165790.resetPlayback(this.outer);
            this.outer.showDialog(2);
        }

        final Audio165790 outer;
        final AudioItem audioItem;
    }
