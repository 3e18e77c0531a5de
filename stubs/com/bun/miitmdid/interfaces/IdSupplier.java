/*
 * Stand-in for the OAID device-id SDK's id supplier.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
