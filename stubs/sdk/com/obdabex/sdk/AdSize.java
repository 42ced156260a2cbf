// Stand-in for the obdabex ad SDK shell (com.obdabex.sdk.AdSize): the ad kinds its AdView / AdvancedApi name.
package com.obdabex.sdk;

public enum AdSize {
	Interstitial(1), NativeAds(2), AdVancedApiAds(3);

	private final int value;

	AdSize(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
