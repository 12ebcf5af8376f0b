/*
 * Stand-in for i-mobile's SDK (the ad service is not rebuilt): a registered, started spot shows a
 * plain dialog naming it.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.StandInAd;

public class ImobileSdkAd {

	private static final Set<String> registered = new HashSet<String>();
	private static final Set<String> started = new HashSet<String>();

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		registered.add(spotId);
	}

	public static void start(String spotId) {
		if (registered.contains(spotId)) {
			started.add(spotId);
		}
	}

	public static void showAd(Activity activity, String spotId) {
		if (started.contains(spotId)) {
			StandInAd.show(activity, "i-mobile", spotId, null);
		}
	}

	public static void activityDestory() {
		registered.clear();
		started.clear();
	}
}
