/*
 * Stand-in for AMoAd's video SDK (the ad service is not rebuilt): set-up and preparing succeed at once;
 * a trigger load succeeds later on the main thread, as an answer from the network would; a trigger
 * click plays the video as a plain dialog naming the trigger and secret, and closing it judges the
 * reward and closes the end card.
 */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amoad.amoadsdk.video.APVideoLPEventListener;
import com.amoad.amoadsdk.video.APVideoListener;
import com.amoad.amoadsdk.video.APVideoLoadTriggerListener;
import com.amoad.amoadsdk.video.APVideoOnTriggerClickListener;
import com.amoad.amoadsdk.video.APVideoPrepareAdListener;
import com.amoad.amoadsdk.video.APVideoReward;
import com.amoad.amoadsdk.video.APVideoTrigger;

import standin.StandInAd;

public class AMoAdSdk {

	private static APVideoLPEventListener lpEventListener;

	public static void initVideoAd(Context context, String mediaAppKey, APVideoListener listener) {
		listener.onSuccess();
	}

	public static void prepareAdDelegate(APVideoPrepareAdListener listener) {
		listener.onSuccess();
	}

	public static void loadTrigger(final String triggerKey, final APVideoLoadTriggerListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onLoadTrigger(new APVideoTrigger(triggerKey));
			}
		});
	}

	/** The latest listener gets the end card's events. */
	public static void addLPEventListener(APVideoLPEventListener listener) {
		lpEventListener = listener;
	}

	public static void onTriggerClick(Activity activity, APVideoTrigger trigger, String userId, String secretKey,
			final APVideoOnTriggerClickListener listener) {
		StandInAd.show(activity, "AMoAd video", trigger.getTriggerKey() + " " + secretKey, new Runnable() {
			@Override
			public void run() {
				listener.onCompletedRewardJudge(new APVideoReward("local", "1"));
				if (lpEventListener != null) {
					lpEventListener.onClose();
				}
			}
		});
	}
}
