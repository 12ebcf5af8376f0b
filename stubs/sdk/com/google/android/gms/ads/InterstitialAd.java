/*
 * Stand-in for AdMob's interstitial (the ad service is not rebuilt): a load succeeds at once; show()
 * opens a plain dialog naming the unit, and closing it reports onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;

import standin.StandInAd;

public class InterstitialAd {

	private final Context context;
	private String adUnitId;
	private AdListener listener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		listener.onAdOpened();
		StandInAd.show(context, "AdMob", adUnitId, new Runnable() {
			@Override
			public void run() {
				listener.onAdClosed();
			}
		});
	}
}
