/*
 * Stand-in for AdColony's reward video (the ad service is not rebuilt): show() opens a plain dialog
 * naming the zone; closing it ends the attempt as shown.
 */
package com.jirbo.adcolony;

import standin.StandInAd;

public class AdColonyV4VCAd extends AdColonyAd {

	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyV4VCAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		listener.onAdColonyAdStarted(this);
		StandInAd.show(AdColony.activity, "AdColony", zoneId, new Runnable() {
			@Override
			public void run() {
				shown = true;
				listener.onAdColonyAdAttemptFinished(AdColonyV4VCAd.this);
			}
		});
	}
}
