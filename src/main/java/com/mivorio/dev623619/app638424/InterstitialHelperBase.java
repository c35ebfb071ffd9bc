package com.mivorio.dev623619.app638424;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Base for interstitial helpers: shows an interstitial and runs a pending action at the point
 * selected by {@link #getState()}.
 */
public abstract class InterstitialHelperBase {
	static boolean ready;
	static boolean awaitingItem;
	static AudioItem currentItem;

	boolean active = true;

	static Context appContext;

	private Runnable pendingAction;

	/**
	 * Registers the audio state receiver once; later calls do nothing until it is unregistered.
	 */
	static void registerStateReceiver(final Context context) {
		// Guarding on the static receiver keeps repeated calls from registering duplicate
		// receivers.
		if (stateReceiver == null) {
			final IntentFilter intentFilter = new IntentFilter("com.mivorio.dev623619.app638424.broadcast.STATE_CHANGED");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			stateReceiver = new AudioServiceReceiver();
			context.registerReceiver(stateReceiver, intentFilter);
		}
	}

	static void unregisterStateReceiver(final Context context) {
		if (stateReceiver != null) {
			try {
				context.unregisterReceiver(stateReceiver);
			} catch (IllegalArgumentException ex) {
				new StringBuilder("IllegalArgumentException calling unRegisterReceiver: ").append(ex.getMessage());
				ex.printStackTrace();
			}
			// Cleared even when unregistering fails, so the next register call creates a new
			// receiver.
			stateReceiver = null;
		}
	}

	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			// Cleared after running so a later finish or dismiss callback cannot run the same
			// action twice.
			pendingAction = null;
		}
	}

	protected abstract int getState();

	protected abstract boolean canShow(Activity activity);

	public final boolean show(final Activity activity, final Runnable action) {
		// Only one pending action is held; a second call before the first runs replaces it.
		pendingAction = action;
		if (getState() == ActionTiming.BEFORE_SHOW) {
			runPendingAction();
			Analytics.onInterstitialFinished();
		}
		// A false result means no ad will call back, so the pending action runs here and is not
		// left waiting, unless it ran before the show.
		boolean result = showInterstitial(activity);
		if ((!result && getState() != ActionTiming.BEFORE_SHOW) || getState() == ActionTiming.AFTER_SHOW) {
			runPendingAction();
			Analytics.onInterstitialFinished();
		}
		return result;
	}

	protected abstract boolean isLoaded();

	protected abstract boolean showInterstitial(final Activity activity);

	protected void onAdShown(final Activity activity) {
	}

	protected final void finishFlow() {
		if (getState() == ActionTiming.ON_FINISH || getState() == ActionTiming.ON_FINISH_OR_DISMISS) {
			runPendingAction();
		}
		Analytics.onInterstitialFinished();
	}

	protected final void finishFlowAfterDismiss() {
		if (getState() == ActionTiming.ON_FINISH_OR_DISMISS) {
			runPendingAction();
		}
		Analytics.onInterstitialFinished();
	}

	private static AudioServiceReceiver stateReceiver;

	/**
	 * Remembers the current audio item when playback pauses while one is awaited.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent == null) {
				return;
			}

			final String action = intent.getAction();
			if ("com.mivorio.dev623619.app638424.broadcast.STATE_CHANGED".equals(action)) {
				final String statusString = intent.getStringExtra("com.mivorio.dev623619.app638424.extra.STATE");

				// A broadcast whose state is missing or names no PlayerState is ignored.
				if (statusString == null) {
					return;
				}
				final AudioService.PlayerState state;
				try {
					state = AudioService.PlayerState.valueOf(statusString);
				} catch (IllegalArgumentException unknownState) {
					return;
				}
				switch (state) {
					case Paused:
						// Only the first pause after an item is awaited is recorded; later pauses
						// keep that item until awaitingItem is set again.
						if (awaitingItem) {
							currentItem = intent.getParcelableExtra("com.mivorio.dev623619.app638424.extra.CURRENT_ITEM");
							awaitingItem = false;
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
