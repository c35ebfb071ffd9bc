/*
 * Passes Downloader callbacks for one AudioItem back to its activity: finished results go to
 * Audio165793.processDownload, and status messages feed the activity's errorMessage.
 */
package com.mivorio.dev623619.app638424;

final class Audio165793_DownloadListener
  implements Downloader.Listener
{
  final Audio165793 outer;
  final AudioItem audioItem;

  Audio165793_DownloadListener(Audio165793 activity, AudioItem item)
  {
    this.outer = activity;
    this.audioItem = item;
  }

  @Override
  public final void onDownloadComplete(DownloadResult result)
  {
    Audio165793.processDownload(this.outer, this.audioItem, result);
  }

  @Override
  public final void onDownloadStatus(String message, int status)
  {
    // Only codes -3 and -1 store the message, each overwriting the previous one; other codes are
    // ignored.
    switch (status)
    {
    case -3:
    case -1:
      this.outer.errorMessage = message;
      break;
    default:
      break;
    }
  }
}
