/*
 * On success, casts the result to am0 and hands it both stored values through J0; a failure does
 * nothing.
 */
package com.google.android.gms.internal.ads;

final class ll1 implements of3 {
    final rr2 a;
    final vr2 b;

    ll1(rl1 owner, rr2 first, vr2 second) {
        this.a = first;
        this.b = second;
    }

    @Override
    public final void a(Throwable throwable) {
    }

    @Override
    public final void b(Object result) {
        ((am0) result).J0(this.a, this.b);
    }
}
