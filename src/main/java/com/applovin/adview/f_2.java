/*
 * Runnable bound to one control button that calls s0 if that button equals the activity's R, v0 if
 * it equals T, and nothing otherwise.
 */
package com.applovin.adview;

import video.ControlButton;

class f_2 implements Runnable {
    final AppLovinInterstitialActivity b;
    final ControlButton a;

    f_2(AppLovinInterstitialActivity activity, ControlButton button) {
        b = activity;
        a = button;
    }

    @Override
    public void run() {
        // R and T are read when this runs, not when it was created.
        if (a.equals(b.R)) {
            b.s0();
        } else if (a.equals(b.T)) {
            b.v0();
        }
    }
}
