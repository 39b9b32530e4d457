// Stand-in for the Google Mobile Ads SDK: the events of a rewarded video that the app hears.
package com.google.android.gms.ads.reward;

/**
 * The SDK's version also has opened, started and failed-to-load events.
 */
public interface RewardedVideoAdListener {
	void onRewardedVideoAdLoaded();

	void onRewarded(RewardItem reward);

	void onRewardedVideoAdClosed();
}
