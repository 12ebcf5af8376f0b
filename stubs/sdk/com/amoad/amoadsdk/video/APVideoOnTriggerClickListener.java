/* Stand-in for AMoAd's video result listener (the ad service is not rebuilt). */
package com.amoad.amoadsdk.video;

public interface APVideoOnTriggerClickListener {
	void onCompletedRewardJudge(APVideoReward reward);

	void onFailedToViewdAd(String errMsg);
}
