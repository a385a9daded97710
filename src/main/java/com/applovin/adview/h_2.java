/*
 * Runnable that calls the activity's w with a0, true and the ad's show delay. The delay is read
 * when the runnable runs, not when it is built.
 */
package com.applovin.adview;

import video.AdTimings;

class h_2 implements Runnable {
    final AppLovinInterstitialActivity b;
    final AdTimings a;

    h_2(AppLovinInterstitialActivity activity, AdTimings ad) {
        b = activity;
        a = ad;
    }

    @Override
    public void run() {
        final long delFromEnd = a.getShowDelay();
        b.w(b.a0, true, delFromEnd);
    }
}
