/*
 * Starts the device identifier SDK with itself as the listener, and passes the OAID on when the
 * device supports it.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.lorlenix.wygamesdk.app.WyApplication;

/**
 * Asks the device's id service for the OAID and hands it to the listener.
 */
public class OaidHelper implements IIdentifierListener {
    public interface IdsListener {
        void OnIdsAvalid(String oaid);
    }

    private final IdsListener listener;

    public OaidHelper(IdsListener listener) {
        this.listener = listener;
    }

    public void fetchIds(Context context) {
        // A non-zero code from InitSdk marks OAID as unsupported, with that code.
        int errorCode = MdidSdkHelper.InitSdk(context, true, this);
        if (errorCode != 0) {
            WyApplication.setIsSupportOaid(false, errorCode);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        WyApplication.setIsSupportOaid(isSupport);
        // The listener runs only when OAID is supported and a supplier is given; otherwise it is
        // never called.
        if (isSupport && supplier != null) {
            listener.OnIdsAvalid(supplier.getOAID());
        }
    }
}
