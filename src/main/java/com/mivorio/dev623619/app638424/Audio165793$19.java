package com.mivorio.dev623619.app638424;

import android.widget.Toast;

final class Audio165793$19
  implements Runnable
{
  final Audio165793 this$0;

  Audio165793$19(Audio165793 activity)
  {
    this.this$0 = activity;
  }

  @Override
  public final void run()
  {
    this.this$0.removeDialog(3);
    // The duration argument 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
  }
}
