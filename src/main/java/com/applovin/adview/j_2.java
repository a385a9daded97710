/*
 * Video button callback that logs each event at debug level and maps it to one activity method: a
 * click-through goes to Q, a close to X and a skip to D0. The event argument itself is never
 * inspected.
 */
package com.applovin.adview;

import video.VideoButtonCallback;
import video.VideoButtonEvent;

class j_2 implements VideoButtonCallback {
    final AppLovinInterstitialActivity a;

    j_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public void onClickThrough(VideoButtonEvent event) {
        a.d.debug("AppLovinInterstitialActivity", "Clicking through from video button...");
        a.Q();
    }

    @Override
    public void onClose(VideoButtonEvent event) {
        a.d.debug("AppLovinInterstitialActivity", "Closing ad from video button...");
        a.X();
    }

    @Override
    public void onSkip(VideoButtonEvent event) {
        a.d.debug("AppLovinInterstitialActivity", "Skipping video from video button...");
        a.D0();
    }
}
