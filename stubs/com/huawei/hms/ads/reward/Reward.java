// Stand-in for HMS Core's ads kit: the reward a viewer earned by watching an ad.
package com.huawei.hms.ads.reward;

/**
 * Has no name or amount here, unlike HMS Core's Reward, which gives both.
 */
public class Reward {
}
