/*
 * Wraps loading of AdMob interstitial and rewarded-video ads behind two small listener interfaces.
 * For interstitials, createInterstitial replaces the one shared ad and starts loading it. Its load
 * results go to whatever interListener holds when they arrive, and showInterstitial shows the ad
 * only once it has loaded. For rewarded videos, each call takes the SDK's rewarded-video object,
 * passes its loaded, rewarded and closed events straight to the given listener, and starts
 * loading.
 */
package com.solritix.tnt.mods.ads;

import android.app.Activity;
import android.content.Context;

import com.solritix.tnt.mods.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobAdsHelper {

	public interface InterListener {
		void onLoad();

		void onFailed();
	}

	public interface RewardedListener {
		void onClosed();

		void onRewarded();

		void onLoad();
	}

	/**
	 * Read when each load event arrives, so it can be set after createInterstitial; while it is
	 * null, events are dropped.
	 */
	public static InterListener interListener;
	/**
	 * One ad shared by all callers; each call to createInterstitial replaces it.
	 */
	private static InterstitialAd interstitialAd;

	public static void createInterstitial(Context context) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(context.getString(R.string.id_admob_interstitial));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interListener != null)
					interListener.onLoad();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (interListener != null)
					interListener.onFailed();
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * The listener must not be null, because every forwarded event calls it directly.
	 */
	public static void createRewardedVideo(Context context, final RewardedListener listener) {
		RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
		rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewardedVideoAdLoaded() {
				listener.onLoad();
			}

			@Override
			public void onRewarded(RewardItem reward) {
				listener.onRewarded();
			}

			@Override
			public void onRewardedVideoAdClosed() {
				listener.onClosed();
			}
		});
		rewardedVideoAd.loadAd(context.getString(R.string.id_admob_rewarded), new AdRequest.Builder().build());
	}

	public static void showInterstitial(Activity activity) {
		if (interstitialAd != null && interstitialAd.isLoaded())
			interstitialAd.show();
	}
}
