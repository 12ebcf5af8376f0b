/*
 * Stand-in for AdColony (the ad service is not rebuilt): configure() keeps the activity, options and
 * zones; each zone is reported available to a listener as it is added.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

	static Activity activity;
	private static String clientOptions;
	private static String[] zoneIds = new String[0];

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		AdColony.activity = activity;
		AdColony.clientOptions = clientOptions;
		AdColony.zoneIds = zoneIds;
	}

	public static String getClientOptions() {
		return clientOptions;
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		for (String zoneId : zoneIds) {
			listener.onAdColonyAdAvailabilityChange(true, zoneId);
		}
	}

	public static boolean isTablet() {
		return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
