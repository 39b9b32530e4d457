// Stand-in for the Google Mobile Ads SDK, not served here: only what the app calls, no network, blank ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

	/**
	 * Does nothing here; the SDK starts itself up on this call.
	 */
	public static void initialize(Context context, String applicationCode) {
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
