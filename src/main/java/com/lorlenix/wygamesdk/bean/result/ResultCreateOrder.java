/*
 * A create-order reply: the base status and message plus the new order's id.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultCreateOrder {
    public static class ResultCreateOrderBody extends BaseResultBody {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
