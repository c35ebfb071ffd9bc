package com.mivorio.dev623619.app638424;

import android.widget.Toast;

final class Audio165792_FailedInfo implements Runnable {
	final Audio165792 outer;

	Audio165792_FailedInfo(Audio165792 outer)
	{
		super();
		this.outer = outer;
	}

	@Override
	public final void run()
	{
		// Only dialog 3 closes; the track fields and infoReady keep their values.
		outer.removeDialog(3);
		// The dialog is removed so that only the message stays visible.
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
