/*
 * Runnable that reveals the T button at most once, fading it in over the ad's fade-in duration.
 * When u0 holds it also shows U and raises it above T. The flag o marks that the reveal has
 * happened.
 */
package com.applovin.adview;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class e_2 implements Runnable {
    final AppLovinInterstitialActivity a;

    e_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public void run() {
        try {
            // When T is null nothing happens and o stays false, so a later run can still perform
            // the reveal.
            if (!a.o && a.T != null) {
                a.o = true;
                a.T.setVisibility(View.VISIBLE);

                final Animation fadeInAnimation = new AlphaAnimation(0, 1);
                fadeInAnimation.setDuration(a.e.getFadeInDuration());
                fadeInAnimation.setRepeatCount(0);
                a.T.startAnimation(fadeInAnimation);

                if (a.u0() && a.U != null) {
                    a.U.setVisibility(View.VISIBLE);
                    a.U.bringToFront();
                }
            }
        } catch (Throwable th) {
            // Failures here are only logged as a warning, and the ad is left open.
            a.d.warn("AppLovinInterstitialActivity", "Unable to show skip button: " + th);
        }
    }
}
