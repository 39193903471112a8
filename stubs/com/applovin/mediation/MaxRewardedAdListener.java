/** Stand-in for AppLovin MAX's MaxRewardedAdListener (ad service, not rebuilt here): adds the reward callback. */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
