// Stand-in for HMS Core's ads kit: told what happens to a reward ad being shown.
package com.huawei.hms.ads.reward;

public interface RewardAdStatusListener {
    void onRewardAdClosed();

    void onRewardAdFailedToShow(int error);

    void onRewardAdOpened();

    void onRewarded(Reward reward);
}
