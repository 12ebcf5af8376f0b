/* Stand-in for AMoAd's reward (the ad service is not rebuilt). */
package com.amoad.amoadsdk.video;

public class APVideoReward {
	public String rewardMode;
	public String rewardAmount;

	public APVideoReward(String rewardMode, String rewardAmount) {
		this.rewardMode = rewardMode;
		this.rewardAmount = rewardAmount;
	}
}
