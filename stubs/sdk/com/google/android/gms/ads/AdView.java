/*
 * Stand-in for AdMob's banner view (the ad service is not rebuilt): a view of the ad size that names
 * its unit; a load succeeds at once, and a destroyed banner shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

import standin.StandInAd;

public class AdView extends StandInAd.Banner {

	private AdListener listener;

	public AdView(Context context) {
		super(context, "AdMob", 0, 0);
	}

	public void setAdUnitId(String adUnitId) {
		setText("AdMob " + adUnitId);
	}

	public void setAdSize(AdSize size) {
		setSize(size.getWidth(), size.getHeight());
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public void destroy() {
		setVisibility(GONE);
	}
}
