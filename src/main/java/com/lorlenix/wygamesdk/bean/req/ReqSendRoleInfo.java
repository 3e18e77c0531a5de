/*
 * Builds the payload for reporting a role from a RoleInfo and a token: a Role copied from the
 * role's server, id, name, level and extend, plus the same User type the order request uses.
 */
package com.lorlenix.wygamesdk.bean.req;

import com.lorlenix.wygamesdk.bean.cp.role.RoleExtend;
import com.lorlenix.wygamesdk.bean.cp.role.RoleInfo;

/**
 * The role request, and the JSON that the H5 game hands to WyGameSdk.wyCommitRoleInfo.
 */
public class ReqSendRoleInfo {
    public static class ReqSendRoleInfoBody {
        private Role role;
        private ReqCreateOrder.User user;

        public ReqSendRoleInfoBody(RoleInfo roleInfo, String token) {
            role = new Role(roleInfo);
            user = new ReqCreateOrder.User(roleInfo.getUid(), token);
        }

        public Role getRole() {
            return role;
        }

        public ReqCreateOrder.User getUser() {
            return user;
        }
    }

    public static class Role {
        private String server;
        private String id;
        private String name;
        private String level;
        private RoleExtend extend;

        /**
         * Values are copied at construction: gameServerId becomes server and roleLev becomes
         * level. extend holds whatever object getExtend returns, and this class has no getter for
         * it.
         */
        Role(RoleInfo roleInfo) {
            server = roleInfo.getGameServerId();
            id = roleInfo.getRoleId();
            name = roleInfo.getRoleName();
            level = roleInfo.getRoleLev();
            extend = roleInfo.getExtend();
        }

        public String getServer() {
            return server;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLevel() {
            return level;
        }
    }
}
