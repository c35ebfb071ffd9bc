package com.mivorio.dev623619.app638424;

/**
 * Implementation of Runnable. UI code to run when the local
 * track file has been identified and metadata decoded.
 */
final class Audio165792_LocalInfo implements Runnable {
	final Audio165792 outer;
	final AudioItem audioItem;

	Audio165792_LocalInfo(Audio165792 outer, AudioItem audioItem)
	{
		super();
		this.outer = outer;
		this.audioItem = audioItem;
	}

	@Override
	public final void run()
	{
		outer.removeDialog(3);
		Audio165792.clearTrackInfo(outer);
		// Unlike the remote callback, playback is reset before the fields are filled in, and the
		// metadata is always left empty.
		Audio165792.resetPlayback(outer);
		// Only url and description come from the item; the other four fields stay blank.
		outer.url = audioItem.url;
		outer.title = "";
		outer.artist = "";
		outer.album = "";
		outer.genre = "";
		outer.description = audioItem.description;
		Audio165792.refreshTrackView(outer);
		// The flag is set only after the view refresh, right before dialog 2 opens.
		outer.infoReady = true;
		outer.showDialog(2);
	}
}
