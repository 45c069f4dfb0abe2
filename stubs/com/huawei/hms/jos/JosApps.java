// Stand-in for HMS Core's game service entry point: hands out the init and app update clients.
package com.huawei.hms.jos;

import android.content.Context;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Context context) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }
}
