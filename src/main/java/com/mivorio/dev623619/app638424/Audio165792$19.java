package com.mivorio.dev623619.app638424;

import android.widget.Toast;

final class Audio165792$19 implements Runnable {
	final Audio165792 this$0;

	Audio165792$19(Audio165792 audio)
	{
		super();
		this$0 = audio;
	}

	@Override
	public final void run()
	{
		this$0.removeDialog(3);
		// The value 1 is Toast.LENGTH_LONG; the dialog is removed so that only the message stays
		// visible.
		Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
	}
}
