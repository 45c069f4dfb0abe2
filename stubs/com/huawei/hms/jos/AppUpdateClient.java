// Stand-in for HMS Core's app update client: no newer version unless a test's call offered one.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    private static ApkUpgradeInfo offered;
    private static ApkUpgradeInfo shown;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent info = new Intent();
        if (offered != null) info.putExtra("updatesdk_update_info", offered);
        callBack.onUpdateInfo(info);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        // Shows no dialog here and only records info, while HMS Core opens the update dialog.
        shown = info;
    }

    /** A test's call: the store offers this newer version. */
    public static void offerUpdate(String version) {
        offered = new ApkUpgradeInfo(version);
    }

    /** The update the dialog was shown for, or null. */
    public static ApkUpgradeInfo shownUpdate() {
        return shown;
    }
}
