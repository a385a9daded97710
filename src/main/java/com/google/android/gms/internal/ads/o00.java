package com.google.android.gms.internal.ads;

import a9.c_2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class o00 extends c_2 {

    o00(Context context, Looper looper, y9.c_2.a_2 callbacks, y9.c_2.b_2 failedListener) {
        super(hb0.a(context), looper, 166, callbacks, failedListener, null);
    }

    @Override
    protected final String E() {
        // Must match the descriptor passed to queryLocalInterface in s.
        return "com.google.android.gms.ads.internal.httpcache.IHttpAssetsCacheService";
    }

    @Override
    protected final String F() {
        return "com.google.android.gms.ads.service.HTTP";
    }

    public final v00 j0() {
        return (v00) super.D();
    }

    /**
     * A null binder yields null. A same-process binder returns its local v00 directly; any other
     * binder is wrapped in a new v00 proxy.
     */
    @Override
    protected final IInterface s(IBinder iBinder) {
        v00 service;
        if (iBinder == null) {
            service = null;
        } else {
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
