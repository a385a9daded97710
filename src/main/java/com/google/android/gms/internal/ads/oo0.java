/*
 * Supplies the yn0 from the second provider after passing it to k84.b; the bo0 source is only
 * stored.
 */
package com.google.android.gms.internal.ads;

public final class oo0 implements c84 {
    private final bo0 a;
    private final p84 b;

    public oo0(bo0 source, p84 provider) {
        this.a = source;
        this.b = provider;
    }

    @Override
    public final qt0 zzb() {
        yn0 result = (yn0) this.b.zzb();
        k84.b(result);
        return result;
    }
}
