/* Stand-in for AdColony's availability listener (the ad service is not rebuilt). */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
