/*
 * Builds a vb1 from the qv0 the first provider supplies and the shared zg0.a value, which is first
 * passed to k84.b.
 */
package com.google.android.gms.internal.ads;

public final class l11 implements c84 {
    private final p84 a;
    private final p84 b;

    public l11(p84 firstProvider, p84 secondProvider) {
        this.a = firstProvider;
        this.b = secondProvider;
    }

    @Override
    public final Object zzb() {
        qv0 instance = (qv0) this.a.zzb();
        eg3 shared = zg0.a;
        k84.b(shared);
        return new vb1(instance, shared);
    }
}
