// Stand-in for HMS Core's ads kit: told whether a reward ad loaded.
package com.huawei.hms.ads.reward;

public interface RewardAdLoadListener {
    void onRewardAdFailedToLoad(int error);

    void onRewardedLoaded();
}
