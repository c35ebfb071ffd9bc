/*
 * Fills screen Audio165793's track info on the UI thread: it drops dialog 3, clears the fields,
 * and takes trackId and url from the item and artist, album and genre from the tags. It then
 * rebuilds dialog 2, marks the info loaded, stops playback and shows the dialog.
 */
package com.mivorio.dev623619.app638424;

final class Audio165793_InfoCallback
  implements InfoCallback
{
  final Audio165793 outer;
  final AudioItem audioItem;

  Audio165793_InfoCallback(Audio165793 activity, AudioItem item)
  {
    this.outer = activity;
    this.audioItem = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.outer.removeDialog(3);
    Audio165793.clearTrackInfo(this.outer);
    this.outer.trackId = this.audioItem.trackId;
    // Null means the file's tags could not be read, so those three fields stay empty.
    if (trackInfo != null)
    {
      this.outer.artist = trackInfo.artist;
      this.outer.album = trackInfo.album;
      this.outer.genre = trackInfo.genre;
    }
    else
    {
      this.outer.artist = "";
      this.outer.album = "";
      this.outer.genre = "";
    }
    this.outer.lyrics = "";
    this.outer.url = this.audioItem.url;
    Audio165793.refreshTrackView(this.outer);
    this.outer.trackInfoLoaded = true;
    Audio165793.resetPlayback(this.outer);
    this.outer.showDialog(2);
  }
}
