package com.mivorio.dev623619.app638424;

final class Audio165793$18
  implements Runnable
{
  final Audio165793 this$0;
  final AudioItem val$item;

  Audio165793$18(Audio165793 activity, AudioItem item)
  {
    this.this$0 = activity;
    this.val$item = item;
  }

  @Override
  public final void run()
  {
    // Same result as the no-info track callback, with every field left empty, but access$5200 is
    // called before the fields are set.
    this.this$0.removeDialog(3);
    Audio165793.access$5000(this.this$0);
    Audio165793.access$5200(this.this$0);
    this.this$0.trackId = this.val$item.trackId;
    this.this$0.artist = "";
    this.this$0.album = "";
    this.this$0.genre = "";
    this.this$0.lyrics = "";
    this.this$0.url = this.val$item.url;
    Audio165793.access$4800(this.this$0);
    this.this$0.trackInfoLoaded = true;
    this.this$0.showDialog(2);
  }
}
