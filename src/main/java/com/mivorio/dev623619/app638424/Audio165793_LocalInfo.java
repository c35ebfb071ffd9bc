package com.mivorio.dev623619.app638424;

final class Audio165793_LocalInfo
  implements Runnable
{
  final Audio165793 outer;
  final AudioItem audioItem;

  Audio165793_LocalInfo(Audio165793 activity, AudioItem item)
  {
    this.outer = activity;
    this.audioItem = item;
  }

  @Override
  public final void run()
  {
    // Same result as the no-info track callback, with every field left empty, but resetPlayback
    // is called before the fields are set.
    this.outer.removeDialog(3);
    Audio165793.clearTrackInfo(this.outer);
    Audio165793.resetPlayback(this.outer);
    // trackId and url come from the item; artist, album, genre and lyrics stay blank.
    this.outer.trackId = this.audioItem.trackId;
    this.outer.artist = "";
    this.outer.album = "";
    this.outer.genre = "";
    this.outer.lyrics = "";
    this.outer.url = this.audioItem.url;
    Audio165793.refreshTrackView(this.outer);
    // The flag is set only after the view refresh, right before dialog 2 opens.
    this.outer.trackInfoLoaded = true;
    this.outer.showDialog(2);
  }
}
