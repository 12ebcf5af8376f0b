/* Stand-in for AMoAd's video SDK listener (the ad service is not rebuilt). */
package com.amoad.amoadsdk.video;

public interface APVideoPrepareAdListener {
	void onSuccess();

	void onFailure(String errMsg);
}
