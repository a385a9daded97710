/*
 * Runnable that calls the activity's w with a0, false and the ad's hide delay. The delay is read
 * when the runnable runs, not when it is built.
 */
package com.applovin.adview;

import video.AdTimings;

class i_2 implements Runnable {
    final AppLovinInterstitialActivity b;
    final AdTimings a;

    i_2(AppLovinInterstitialActivity activity, AdTimings ad) {
        b = activity;
        a = ad;
    }

    @Override
    public void run() {
        final long delFromEnd = a.getHideDelay();
        b.w(b.a0, false, delFromEnd);
    }
}
