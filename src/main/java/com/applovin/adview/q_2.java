/*
 * Error listener held by the activity that posts the what and extra codes to O as an r_2 runnable.
 * Returning true marks the error handled, so the player does not go on to report completion.
 */
package com.applovin.adview;

import android.media.MediaPlayer;

class q_2 implements MediaPlayer.OnErrorListener {
    final AppLovinInterstitialActivity a;

    q_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        a.O.post(new r_2(this, what, extra));

        // Report the error as handled
        return true;
    }
}
