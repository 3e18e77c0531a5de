/*
 * Stand-in for the game framework's purchase description: the product and the buying role.
 */
package com.veltevio.jni.usersystem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RoleInfo.parse needs all four keys and throws JSONException when one is missing or
 * unconvertible; ItemInfo has no parser.
 */
public class ProductInfo {
    public RoleInfo roleInfo = new RoleInfo();
    public ItemInfo itemInfo = new ItemInfo();

    public static class RoleInfo {
        public int zoneID;
        public int roleLevel;
        public String roleName;
        public String roleID;

        /** From the game's JSON {"zoneID":…,"roleLevel":…,"roleName":…,"roleID":…}. */
        public static RoleInfo parse(String json) throws JSONException {
            JSONObject object = new JSONObject(json);
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.zoneID = object.getInt("zoneID");
            roleInfo.roleLevel = object.getInt("roleLevel");
            roleInfo.roleName = object.getString("roleName");
            roleInfo.roleID = object.getString("roleID");
            return roleInfo;
        }
    }

    public static class ItemInfo {
        public String productName;
        public String productID;
        public String orderID;
        public double amount;
        public int gold;
        public String notifyURL;
        public String notifyParams;
    }
}
