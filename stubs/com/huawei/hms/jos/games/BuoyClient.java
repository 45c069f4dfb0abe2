// Stand-in for HMS Core's floating buoy over the game: keeps whether it is shown.
package com.huawei.hms.jos.games;

public class BuoyClient {
    private static boolean shown;

    public void showFloatWindow() {
        // Only records the flag, while HMS Core draws the floating buoy.
        shown = true;
    }

    public void hideFloatWindow() {
        shown = false;
    }

    public static boolean isShown() {
        return shown;
    }
}
