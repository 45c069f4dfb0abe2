// Stand-in for HMS Core's game services entry point: hands out the players and buoy clients.
package com.huawei.hms.jos.games;

import android.content.Context;

public class Games {
    public static PlayersClient getPlayersClient(Context context) {
        return new PlayersClient();
    }

    public static BuoyClient getBuoyClient(Context context) {
        return new BuoyClient();
    }
}
