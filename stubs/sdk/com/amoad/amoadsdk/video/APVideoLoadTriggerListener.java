/* Stand-in for AMoAd's trigger load listener (the ad service is not rebuilt). */
package com.amoad.amoadsdk.video;

public interface APVideoLoadTriggerListener {
	void onLoadTrigger(APVideoTrigger trigger);

	void onFailedToLoadTrigger(String triggerKey, String errMsg);
}
