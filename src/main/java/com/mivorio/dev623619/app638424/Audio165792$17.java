package com.mivorio.dev623619.app638424;

/**
 * Implementation of {@link InfoCallback}. UI code to run when the remote
 * track file has been identified and metadata decoded.
 */
final class Audio165792$17 implements InfoCallback {
	final Audio165792 this$0;
	final AudioItem val$a;

	Audio165792$17(Audio165792 audio, AudioItem audioitem)
	{
		super();
		this$0 = audio;
		val$a = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo)
	{
		// Dialog 3 is dismissed first, then dialog 2 is shown once the track data is in place.
		this$0.removeDialog(3);
		Audio165792.clearTrackInfo(this$0);
		this$0.url = val$a.url;
		if (trackinfo != null)
		{
			this$0.title = trackinfo.title;
			this$0.artist = trackinfo.artist;
			this$0.album = trackinfo.album;
		} else
		{
			// With no track info the fields are reset to empty strings rather than left from the
			// previous track.
			this$0.title = "";
			this$0.artist = "";
			this$0.album = "";
		}
		// Genre is always cleared; the description comes from the item, not from the decoded info.
		this$0.genre = "";
		this$0.description = val$a.description;
		Audio165792.refreshTrackView(this$0);
		this$0.infoReady = true;
		Audio165792.resetPlayback(this$0);
		this$0.showDialog(2);
	}
}
