// Stand-in for HMS Core's anti-addiction callback: the game service calls onExit when the player must stop.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
