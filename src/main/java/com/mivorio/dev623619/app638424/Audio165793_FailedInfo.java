/*
 * Runs on the UI thread after a failed download: it drops progress dialog 3 and shows a long toast
 * instead.
 */
package com.mivorio.dev623619.app638424;

import android.widget.Toast;

final class Audio165793_FailedInfo
  implements Runnable
{
  final Audio165793 outer;

  Audio165793_FailedInfo(Audio165793 activity)
  {
    this.outer = activity;
  }

  @Override
  public final void run()
  {
    this.outer.removeDialog(3);
    Toast.makeText(this.outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
