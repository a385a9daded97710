package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Stand-in for the play-services-ads helper (named hb0 in this build; the published SDK ships it
 * under a zz* name) that gives o00 the Context its service connection is made with. Here that is
 * the given context itself.
 */
final class hb0 {
    private hb0() {
    }

    static Context a(Context context) {
        return context;
    }
}
