// Stand-in for HMS Core's ads kit entry point; the stand-in ads need no set-up.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    /**
     * Does nothing here, while HMS Core's HwAds.init initializes the Ads SDK.
     */
    public static void init(Context context) {
    }
}
