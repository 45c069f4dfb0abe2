// Stand-in for HMS Core's in-app purchases helper: reads the return code a billing screen gave back.
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    public static final String RETURN_CODE = "returnCode";

    /** A screen that gave nothing back was left by the user: cancelled (60000). */
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? 60000 : data.getIntExtra(RETURN_CODE, 60000);
    }
}
