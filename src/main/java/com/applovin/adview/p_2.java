/*
 * Completion listener that sets the activity's m flag before calling e, so e already sees m as
 * true.
 */
package com.applovin.adview;

import android.media.MediaPlayer;

class p_2 implements MediaPlayer.OnCompletionListener {
    final AppLovinInterstitialActivity a;

    p_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        a.m = true;
        a.e();
    }
}
