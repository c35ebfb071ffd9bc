package com.mivorio.dev623619.app638424;

final class Audio165793$17
  implements InfoCallback
{
  final Audio165793 this$0;
  final AudioItem val$item;

  Audio165793$17(Audio165793 activity, AudioItem item)
  {
    this.this$0 = activity;
    this.val$item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // Dismisses dialog 3 first; dialog 2 is shown only after every track field is filled.
    this.this$0.removeDialog(3);
    Audio165793.access$5000(this.this$0);
    this.this$0.trackId = this.val$item.trackId;
    if (trackInfo != null)
    {
      this.this$0.artist = trackInfo.artist;
      this.this$0.album = trackInfo.album;
      this.this$0.genre = trackInfo.genre;
    }
    else
    {
      // With no track info, the fields are cleared to empty strings so values from the previous
      // track do not remain.
      this.this$0.artist = "";
      this.this$0.album = "";
      this.this$0.genre = "";
    }
    this.this$0.lyrics = "";
    this.this$0.url = this.val$item.url;
    Audio165793.access$4800(this.this$0);
    this.this$0.trackInfoLoaded = true;
    Audio165793.access$5200(this.this$0);
    this.this$0.showDialog(2);
  }
}
