// Stand-in for HMS Core's game service init: succeeds and keeps the anti-addiction callback, unless a test's call set a failure.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    private static AntiAddictionCallback antiAddictionCallback;
    private static int nextFailure;

    public Task<Void> init(AppParams params) {
        if (nextFailure != 0) {
            Status status = new Status(nextFailure);
            nextFailure = 0;
            return Task.failed(new ApiException(status));
        }
        antiAddictionCallback = params.antiAddictionCallback;
        return Task.succeeded(null);
    }

    /** A test's call: the next init fails with this code (7401 agreement not accepted, 907135003 ...). */
    public static void failNextInit(int code) {
        nextFailure = code;
    }

    /** A test's call: the game service tells the player to stop playing. */
    public static void exitForAntiAddiction() {
        antiAddictionCallback.onExit();
    }
}
