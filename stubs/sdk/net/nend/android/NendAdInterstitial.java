/*
 * Stand-in for nend's interstitial (the ad service is not rebuilt): a load completes on the main
 * thread's next turn, as a network load would; a loaded spot shows a plain dialog naming it.
 */
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import standin.StandInAd;

public class NendAdInterstitial {

	public enum NendAdInterstitialStatusCode { SUCCESS }

	public enum NendAdInterstitialShowResult { AD_SHOW_SUCCESS, AD_LOAD_INCOMPLETE }

	public enum NendAdInterstitialClickType { DOWNLOAD, CLOSE }

	public interface OnCompletionListener {
		void onCompletion(NendAdInterstitialStatusCode status);
	}

	public interface OnCompletionListenerSpot extends OnCompletionListener {
		void onCompletion(NendAdInterstitialStatusCode status, int spotId);
	}

	public interface OnClickListener {
		void onClick(NendAdInterstitialClickType clickType);
	}

	/** The application each loaded spot was loaded for. */
	private static final Map<Integer, Context> loaded = new HashMap<Integer, Context>();
	private static int lastSpotId;
	private static OnCompletionListenerSpot completionListener;
	private static OnClickListener clickListener;

	/**
	 * The API key is ignored and every load reports SUCCESS, whereas a nend load goes to the
	 * network and can fail.
	 */
	public static void loadAd(final Context context, String apiKey, final int spotId) {
		lastSpotId = spotId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded.put(spotId, context.getApplicationContext());
				if (completionListener != null) {
					completionListener.onCompletion(NendAdInterstitialStatusCode.SUCCESS, spotId);
				}
			}
		});
	}

	public static void setListener(OnCompletionListenerSpot listener) {
		completionListener = listener;
	}

	public static NendAdInterstitialShowResult showAd(Activity activity, OnClickListener listener) {
		clickListener = listener;
		return showAd(activity, lastSpotId);
	}

	public static NendAdInterstitialShowResult showAd(Activity activity, int spotId) {
		if (loaded.get(spotId) != activity.getApplicationContext()) {
			return NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE;
		}
		// Closing reports CLOSE; DOWNLOAD is never reported.
		StandInAd.show(activity, "nend", String.valueOf(spotId), new Runnable() {
			@Override
			public void run() {
				if (clickListener != null) {
					clickListener.onClick(NendAdInterstitialClickType.CLOSE);
				}
			}
		});
		return NendAdInterstitialShowResult.AD_SHOW_SUCCESS;
	}
}
