/*
 * Stand-in for the OAID device-id SDK. This device's OAID is a random id made on first use and
 * kept in the app's preferences; it is handed to the listener at once, and 0 means no error.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences preferences = context.getSharedPreferences("device_ids", Context.MODE_PRIVATE);
        if (!preferences.contains("oaid")) {
            preferences.edit().putString("oaid", UUID.randomUUID().toString()).apply();
        }
        final String oaid = preferences.getString("oaid", "");
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
