// Stand-in for the Google Mobile Ads SDK: the reward of a rewarded video.
package com.google.android.gms.ads.reward;

/**
 * Empty here; the SDK's version declares getType and getAmount.
 */
public interface RewardItem {
}
