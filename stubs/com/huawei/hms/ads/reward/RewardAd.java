// Stand-in for HMS Core's reward ad: an ad slot with an id loads, one without fails to load; a loaded ad shows once,
// the viewer watches it to the reward, unless a test's call makes the viewer close it first, and then closes it.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.ads.AdParam;

public class RewardAd {
    public static final int ERROR_INVALID_REQUEST = 1;
    public static final int ERROR_NOT_LOADED = 2;

    private static boolean closeNextBeforeReward;
    private final String adId;
    private boolean loaded;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam param, RewardAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !TextUtils.isEmpty(adId);
            if (loaded) {
                listener.onRewardedLoaded();
            } else {
                listener.onRewardAdFailedToLoad(ERROR_INVALID_REQUEST);
            }
        });
    }

    /**
     * Ignores the config here, while HMS Core uses it to verify the reward on its server.
     */
    public void setRewardVerifyConfig(RewardVerifyConfig config) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Runs every listener call before show returns, while in HMS Core they come later as the
     * full-screen ad plays.
     */
    public void show(Activity activity, RewardAdStatusListener listener) {
        if (!loaded) {
            listener.onRewardAdFailedToShow(ERROR_NOT_LOADED);
            return;
        }
        loaded = false;
        listener.onRewardAdOpened();
        if (closeNextBeforeReward) {
            closeNextBeforeReward = false;
        } else {
            listener.onRewarded(new Reward());
        }
        listener.onRewardAdClosed();
    }

    /** A test's call: the viewer closes the next ad before its reward. */
    public static void closeNextBeforeReward() {
        closeNextBeforeReward = true;
    }
}
