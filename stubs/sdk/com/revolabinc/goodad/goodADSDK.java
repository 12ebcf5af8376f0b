/*
 * Stand-in for GoodAD (the ad service is not rebuilt): an interstitial is a plain dialog naming the
 * network and the activity; isShowing is true while that activity's dialog shows.
 */
package com.revolabinc.goodad;

import android.app.Activity;
import android.app.Dialog;

import standin.StandInAd;

public class goodADSDK {

	private static Activity owner;
	private static Dialog dialog;

	public static boolean isShowing(Activity activity) {
		return owner == activity && dialog.isShowing();
	}

	public static void showInterstitial(Activity activity, Class<?> returnTo, boolean b1, boolean b2) {
		owner = activity;
		dialog = StandInAd.show(activity, "GoodAD", returnTo.getSimpleName(), null);
	}
}
