package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for play-services-ads' proxy of the IHttpAssetsCacheService binder interface (named v00
 * in this build; the published SDK ships it under a zz* name). o00 wraps the service's binder in
 * it; it only holds that binder.
 */
public class v00 implements IInterface {
    private final IBinder remote;

    v00(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
