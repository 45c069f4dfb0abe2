// Stand-in for HMS Core's game role that the players client saves.
package com.huawei.hms.jos.games.player;

/**
 * Only roleName and unionId can be read back in this stub; other fields are write-only.
 */
public class PlayerRoleInfo {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String playerId;
    private String openId;
    private String unionId;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getUnionId() {
        return unionId;
    }
}
