/*
 * Builds the payload for creating an order from a PaymentInfo and a token. The body pairs an
 * Order, which copies the payment values under underscore-style names, with a User carrying the
 * payer's uid and token. Values are copied once at construction, so later changes to the
 * PaymentInfo do not reach an existing body.
 */
package com.lorlenix.wygamesdk.bean.req;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;

/**
 * The order request, and the JSON that the H5 game hands to WyGameSdk.wyPay.
 */
public class ReqCreateOrder {
    public static class ReqCreateOrderBody {
        private Order order;
        private User user;

        /**
         * paymentInfo must be non-null, since both getUid and the Order constructor read from it.
         */
        public ReqCreateOrderBody(PaymentInfo paymentInfo, String token) {
            order = new Order(paymentInfo);
            user = new User(paymentInfo.getUid(), token);
        }

        public Order getOrder() {
            return order;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * Maps serverId to server, subject to item, subjectId to item_id, cpBillNo to cp_order_id,
     * orderAmount to amount and extraInfo to cp_extra_info; the role values keep their meaning
     * under underscore names.
     */
    public static class Order {
        private String server;
        private String item;
        private String item_id;
        private String role_id;
        private String role_level;
        private String role_name;
        private String cp_order_id;
        private String amount;
        private String cp_extra_info;

        Order(PaymentInfo paymentInfo) {
            server = paymentInfo.getServerId();
            item = paymentInfo.getSubject();
            item_id = paymentInfo.getSubjectId();
            role_id = paymentInfo.getRoleId();
            role_level = paymentInfo.getRoleLevel();
            role_name = paymentInfo.getRoleName();
            cp_order_id = paymentInfo.getCpBillNo();
            amount = paymentInfo.getOrderAmount();
            cp_extra_info = paymentInfo.getExtraInfo();
        }

        public String getServer() {
            return server;
        }

        public String getItem() {
            return item;
        }

        public String getItem_id() {
            return item_id;
        }

        public String getRole_id() {
            return role_id;
        }

        public String getRole_level() {
            return role_level;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getCp_order_id() {
            return cp_order_id;
        }

        public String getAmount() {
            return amount;
        }

        public String getCp_extra_info() {
            return cp_extra_info;
        }
    }

    /**
     * ReqSendRoleInfo also builds this type, which its package-private constructor allows because
     * both classes share a package.
     */
    public static class User {
        private String id;
        /**
         * token has no getter, so it is readable only through the field itself.
         */
        private String token;

        User(String id, String token) {
            this.id = id;
            this.token = token;
        }

        public String getId() {
            return id;
        }
    }
}
