/* Stand-in for AMoAd's video trigger (the ad service is not rebuilt). */
package com.amoad.amoadsdk.video;

public class APVideoTrigger {
	private final String triggerKey;

	public APVideoTrigger(String triggerKey) {
		this.triggerKey = triggerKey;
	}

	public String getTriggerKey() {
		return triggerKey;
	}
}
