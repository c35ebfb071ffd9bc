package com.mivorio.dev623619.app638424;

/**
 * Implementation of {@link InfoCallback}. UI code to run when the remote
 * track file has been identified and metadata decoded.
 */
final class Audio165792_InfoCallback implements InfoCallback {
	final Audio165792 outer;
	final AudioItem audioItem;

	Audio165792_InfoCallback(Audio165792 outer, AudioItem audioItem)
	{
		super();
		this.outer = outer;
		this.audioItem = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo info)
	{
		// Dialog 3 is dismissed first, then dialog 2 is shown once the track data is in place.
		outer.removeDialog(3);
		// Clearing resets infoReady, so it is false while the fields are refilled.
		Audio165792.clearTrackInfo(outer);
		outer.url = audioItem.url;
		if (info != null)
		{
			outer.title = info.title;
			outer.artist = info.artist;
			outer.album = info.album;
		} else
		{
			// With no track info the fields are reset to empty strings rather than left from the
			// previous track.
			outer.title = "";
			outer.artist = "";
			outer.album = "";
		}
		// Genre is always cleared; the description comes from the item, not from the decoded info.
		outer.genre = "";
		outer.description = audioItem.description;
		Audio165792.refreshTrackView(outer);
		// Set after refreshTrackView and before dialog 2 opens, so the dialog sees the filled
		// fields.
		outer.infoReady = true;
		// Playback stops only after the flag is set.
		Audio165792.resetPlayback(outer);
		outer.showDialog(2);
	}
}
