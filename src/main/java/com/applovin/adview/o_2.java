/*
 * Runnable run after a player error that logs both codes, for example "Media player error (1,2).",
 * and then calls the activity's h0.
 */
package com.applovin.adview;

class o_2 implements Runnable {
    final n_2 c;
    final int a;
    final int b;

    o_2(n_2 errorListener, int what, int extra) {
        c = errorListener;
        a = what;
        b = extra;
    }

    @Override
    public void run() {
        c.a.a.d.error("AppLovinInterstitialActivity", "Media player error (" + a + "," + b + ").");
        c.a.a.h0();
    }
}
