/*
 * Runnable that captures a request code and a UUID token and, when run, hands both to the
 * activity's t method.
 */
package com.applovin.adview;

import java.util.UUID;

class g_2 implements Runnable {
    final AppLovinInterstitialActivity c;
    final int a;
    final UUID b;

    g_2(AppLovinInterstitialActivity activity, int requestCode, UUID token) {
        c = activity;
        a = requestCode;
        b = token;
    }

    @Override
    public void run() {
        c.t(a, b);
    }
}
