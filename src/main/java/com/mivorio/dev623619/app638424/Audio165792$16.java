package com.mivorio.dev623619.app638424;

/**
 * {@link Downloader}.Listener implementation 
 */
final class Audio165792$16 implements Downloader.Listener {
	final Audio165792 this$0;
	final AudioItem val$a;

	Audio165792$16(Audio165792 audio, AudioItem audioitem)
	{
		super();
		this$0 = audio;
		val$a = audioitem;
	}

	@Override
	public final void onDownloadComplete(DownloadResult downloadresult)
	{
		Audio165792.processDownload(this$0, val$a, downloadresult);
	}

	@Override
	public final void onDownloadStatus(String s, int i)
	{
		// Only codes -1 and -3 record the message; other codes are ignored.
		switch (i)
		{
			case -1:
				this$0.errorMessage = s;
				break;
	
			case -3:
				this$0.errorMessage = s;
				break;
		}
	}
}
