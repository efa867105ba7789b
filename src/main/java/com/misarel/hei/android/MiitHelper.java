/*
 * Starts the device-id lookup and passes the answer to one DeviceIdsUpdater: OnSupport reports the
 * OAID, then the VAID, then the AAID.
 */
package com.misarel.hei.android;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the device's OAID service for its ids. Every request is answered: an unsupported device
 * reports "" so that its callers go on.
 */
public class MiitHelper implements IIdentifierListener {
    private final DeviceIdsUpdater listener;

    public MiitHelper(DeviceIdsUpdater listener) {
        this.listener = listener;
    }

    public int registerDeviceIds(Context context) {
        // Returns InitSdk's result code unchanged; the ids come through OnSupport, not in this
        // value.
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (listener == null) {
            return;
        }
        // An unsupported device or a null supplier gives "" for all three ids, so a set listener
        // is called three times in every case.
        boolean ok = isSupport && supplier != null;
        listener.OnOaidAvalid(ok ? supplier.getOAID() : "");
        listener.OnVaidAvalid(ok ? supplier.getVAID() : "");
        listener.OnAaidAvalid(ok ? supplier.getAAID() : "");
    }

    public interface DeviceIdsUpdater {
        void OnOaidAvalid(String oaid);

        void OnAaidAvalid(String aaid);

        void OnVaidAvalid(String vaid);
    }
}
