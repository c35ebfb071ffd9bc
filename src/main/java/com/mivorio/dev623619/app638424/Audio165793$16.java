package com.mivorio.dev623619.app638424;

final class Audio165793$16
  implements Downloader.Listener
{
  final Audio165793 this$0;
  final AudioItem val$item;

  Audio165793$16(Audio165793 activity, AudioItem item)
  {
    this.this$0 = activity;
    this.val$item = item;
  }

  @Override
  public final void onDownloadComplete(DownloadResult result)
  {
    Audio165793.access$3000(this.this$0, this.val$item, result);
  }

  @Override
  public final void onDownloadStatus(String message, int status)
  {
    // Only statuses -3 and -1 store the message for the activity; all other status codes are
    // ignored.
    switch (status)
    {
    case -3:
    case -1:
      this.this$0.errorMessage = message;
      break;
    default:
      break;
    }
  }
}
