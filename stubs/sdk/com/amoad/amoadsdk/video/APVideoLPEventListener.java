/* Stand-in for AMoAd's end card listener (the ad service is not rebuilt). */
package com.amoad.amoadsdk.video;

public interface APVideoLPEventListener {
	void onClose();

	void onFailure(String errMessage);
}
