/*
 * Binds to a remote service through BaseGmsClient. getStartServiceAction names the service to
 * bind, and getServiceDescriptor names the interface it must expose. createServiceInterface wraps
 * the returned binder, and j0 hands that wrapped interface back to callers.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.common.internal.BaseGmsClient;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class o00 extends BaseGmsClient {

    o00(Context context, Looper looper, BaseGmsClient.BaseConnectionCallbacks callbacks, BaseGmsClient.BaseOnConnectionFailedListener failedListener) {
        super(hb0.a(context), looper, 166, callbacks, failedListener, null);
    }

    @Override
    protected final String getServiceDescriptor() {
        // Must match the descriptor passed to queryLocalInterface in createServiceInterface.
        return "com.google.android.gms.ads.internal.httpcache.IHttpAssetsCacheService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.ads.service.HTTP";
    }

    public final v00 j0() throws DeadObjectException {
        // BaseGmsClient.getService throws DeadObjectException when the connection has died.
        return (v00) super.getService();
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        v00 service;
        // A null binder yields a null interface instead of a wrapper.
        if (iBinder == null) {
            service = null;
        } else {
            // queryLocalInterface returns the existing object when the service lives in this
            // process; any other binder is wrapped in a new v00.
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.httpcache.IHttpAssetsCacheService");
            if (localInterface instanceof v00) {
                service = (v00) localInterface;
            } else {
                service = new v00(iBinder);
            }
        }
        return service;
    }

}
