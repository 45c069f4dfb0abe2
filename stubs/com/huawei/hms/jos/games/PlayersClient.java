// Stand-in for HMS Core's players client: the player of the signed-in account, and the role last saved.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerRoleInfo;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class PlayersClient {
    private static PlayerRoleInfo savedRole;

    public Task<Player> getGamePlayer() {
        AuthAccount account = AccountAuthService.signedInAccount();
        if (account == null) return Task.failed(new ApiException(new Status(AccountAuthService.NOT_SIGNED_IN)));
        return Task.succeeded(new Player(account));
    }

    public Task<Void> savePlayerRole(PlayerRoleInfo role) {
        savedRole = role;
        return Task.succeeded(null);
    }

    public static PlayerRoleInfo savedRole() {
        return savedRole;
    }
}
