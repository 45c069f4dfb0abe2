// Stand-in for HMS Core's game player: named after the signed-in account, with ids derived from it.
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.account.result.AuthAccount;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Player {
    private final String displayName;

    public Player(AuthAccount account) {
        displayName = account.getDisplayName();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return id("open");
    }

    public String getUnionId() {
        return id("union");
    }

    public String getPlayerId() {
        return id("player");
    }

    private String id(String kind) {
        // Derives every id from the display name alone, so equal names give equal ids, while HMS
        // Core assigns them on its server.
        return kind + "-" + UUID.nameUUIDFromBytes(displayName.getBytes(StandardCharsets.UTF_8));
    }
}
