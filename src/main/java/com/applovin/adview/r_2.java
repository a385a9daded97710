/*
 * Runnable that logs the code pair at error level, for example "Video view error (1,2).", and then
 * calls h0, the same follow-up used on the media player error path.
 */
package com.applovin.adview;

class r_2 implements Runnable {
    final q_2 c;
    final int a;
    final int b;

    r_2(q_2 errorListener, int what, int extra) {
        c = errorListener;
        a = what;
        b = extra;
    }

    @Override
    public void run() {
        c.a.d.error("AppLovinInterstitialActivity",
                "Video view error (" + a + "," + b + ").");

        c.a.h0();
    }
}
