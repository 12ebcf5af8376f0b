/* Stand-in for AMoAd's video SDK listener (the ad service is not rebuilt). */
package com.amoad.amoadsdk.video;

public interface APVideoListener {
	void onSuccess();

	void onFailure(String errMsg);
}
