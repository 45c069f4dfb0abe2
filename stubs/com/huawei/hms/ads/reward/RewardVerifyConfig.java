// Stand-in for HMS Core's ads kit: the data and user that a reward is verified for on the server, which the stand-in has not.
package com.huawei.hms.ads.reward;

public class RewardVerifyConfig {
    public static class Builder {
        /**
         * Ignores data here, while HMS Core keeps it for reward verification.
         */
        public Builder setData(String data) {
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        public RewardVerifyConfig build() {
            return new RewardVerifyConfig();
        }
    }
}
