/*
 * A role-report reply; WyGameHandler checks only its status against "ok".
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultSendRoleInfo {
    public static class ResultSendRoleInfoBody extends BaseResultBody {
    }
}
