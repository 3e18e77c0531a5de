/*
 * Carries one role snapshot: server id, role id, level, name, uid, and an optional RoleExtend.
 * WyGameHandler.commitRoleInfo passes the whole object to RequestParamUtils.toJson as the request
 * body. When the reply status is "ok" in the test environment, it reads back the name, id and
 * level.
 */
package com.lorlenix.wygamesdk.bean.cp.role;

/**
 * 角色信息类，通过 WyGame.commitRoleInfo() 将角色信息同步到服务器
 */
public class RoleInfo {
    /**
     * This may stay null. Nothing in the shown code reads it directly, so it only travels inside
     * the serialized object.
     */
    private RoleExtend extend;
    private String gameServerId;
    private String roleId;
    /**
     * The level is a String, so any numeric meaning is up to the caller and nothing here checks
     * its range.
     */
    private String roleLev;
    private String roleName;
    private String uid;

    public RoleExtend getExtend() {
        return extend;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLev() {
        return roleLev;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getUid() {
        return uid;
    }

    public void setExtend(RoleExtend extend) {
        this.extend = extend;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
