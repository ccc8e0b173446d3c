/*
 * Holder for the game character the game reports. Every field stays null or 0 until it is set, and
 * the field names match the role fields of MKUsersRequest, so values can be copied across one by
 * one.
 */
package com.mk.sdk.models.biz.output;

/**
 * 游戏角色（mkSaveRole 上报，心跳带上）。
 */
public class MKRole {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * This is an int, so a level that was never set reads as 0. The Integer roleLevel in
     * MKUsersRequest can be null instead, and a null field is not sent.
     */
    private int roleLevel;
    private String loginTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
