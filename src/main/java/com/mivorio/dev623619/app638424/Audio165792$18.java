package com.mivorio.dev623619.app638424;

/**
 * Implementation of Runnable. UI code to run when the local
 * track file has been identified and metadata decoded.
 */
final class Audio165792$18 implements Runnable {
	final Audio165792 this$0;
	final AudioItem val$a;

	Audio165792$18(Audio165792 audio, AudioItem audioitem)
	{
		super();
		this$0 = audio;
		val$a = audioitem;
	}

	@Override
	public final void run()
	{
		this$0.removeDialog(3);
		Audio165792.clearTrackInfo(this$0);
		// Unlike the remote callback, playback is reset before the fields are filled in, and the
		// metadata is always left empty.
		Audio165792.resetPlayback(this$0);
		this$0.url = val$a.url;
		this$0.title = "";
		this$0.artist = "";
		this$0.album = "";
		this$0.genre = "";
		this$0.description = val$a.description;
		Audio165792.refreshTrackView(this$0);
		this$0.infoReady = true;
		this$0.showDialog(2);
	}
}
