/*
 * Stand-in for adstir's banner view (the ad service is not rebuilt): a view of the banner's size
 * that names the network and spot.
 */
package com.ad_stir.webview;

import android.content.Context;

import standin.StandInAd;

public class AdstirMraidView extends StandInAd.Banner {

	public enum AdSize {
		Size320x50(320, 50),
		Size320x100(320, 100);

		final int width;
		final int height;

		AdSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public AdstirMraidView(Context context, String appId, int spotNo, AdSize size, long interval) {
		super(context, "adstir " + appId + " #" + spotNo, size.width, size.height);
	}
}
