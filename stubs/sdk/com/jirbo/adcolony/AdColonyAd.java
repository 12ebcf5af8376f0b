/* Stand-in for AdColony's ad (the ad service is not rebuilt): it records how the attempt ended. */
package com.jirbo.adcolony;

public class AdColonyAd {
	boolean shown;

	public boolean shown() {
		return shown;
	}

	public boolean notShown() {
		return !shown;
	}

	public boolean skipped() {
		return false;
	}

	public boolean canceled() {
		return false;
	}

	public boolean noFill() {
		return false;
	}
}
