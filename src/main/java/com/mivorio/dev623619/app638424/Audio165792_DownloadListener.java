/*
 * Bridges Downloader to screen Audio165792: a finished download goes to processDownload along with
 * the item the listener was made for, and a FAILED or REFUSED status stores its message on the
 * screen.
 */
package com.mivorio.dev623619.app638424;

/**
 * {@link Downloader}.Listener implementation 
 */
final class Audio165792_DownloadListener implements Downloader.Listener {
	final Audio165792 outer;
	final AudioItem audioItem;

	Audio165792_DownloadListener(Audio165792 outer, AudioItem audioItem)
	{
		super();
		this.outer = outer;
		this.audioItem = audioItem;
	}

	@Override
	public final void onDownloadComplete(DownloadResult result)
	{
		// Tag reading and the UI update both happen inside processDownload.
		Audio165792.processDownload(outer, audioItem, result);
	}

	@Override
	public final void onDownloadStatus(String message, int code)
	{
		// Only FAILED and REFUSED record the message; other codes are ignored.
		switch (code)
		{
			case Downloader.FAILED:
				outer.errorMessage = message;
				break;
	
			case Downloader.REFUSED:
				outer.errorMessage = message;
				break;
		}
	}
}
