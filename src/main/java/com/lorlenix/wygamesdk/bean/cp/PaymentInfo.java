/*
 * A mutable holder for one payment's values, all kept as strings, with nothing validated here.
 * Every field starts null until its setter runs. ReqCreateOrder copies these into its Order once,
 * at construction, except uid, which becomes the request's user id.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * 支付参数类，通过 WyGame.pay() 拉起支付
 */
public class PaymentInfo {
    private String serverId;
    private String subject;
    private String subjectId;
    private String roleId;
    private String roleLevel;
    private String roleName;
    /**
     * The game's own order number; Order sends it on as cp_order_id.
     */
    private String cpBillNo;
    /**
     * Kept as a string, so its format and unit are whatever the game sets; nothing here parses it.
     */
    private String orderAmount;
    /**
     * Not part of Order; ReqCreateOrderBody puts this into User.id instead.
     */
    private String uid;
    private String extraInfo;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
