/*
 * Runnable that reveals the activity's R button. The first run fades R in over the ad's configured
 * fade-in duration and sets the flag n. Any later run only makes R visible again and does not
 * replay the fade.
 */
package com.applovin.adview;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class d_2 implements Runnable {
    final AppLovinInterstitialActivity a;

    d_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public void run() {
        try {
            if (a.n) {
                a.R.setVisibility(View.VISIBLE);
            } else {
                // The flag is set before the animation starts, so a second post of this runnable
                // takes the plain re-show branch.
                a.n = true;

                // S is shown only when u0 holds and S exists. It is raised before R, so R's
                // bringToFront leaves R on top of S.
                if (a.u0() && a.S != null) {
                    a.S.setVisibility(View.VISIBLE);
                    a.S.bringToFront();
                }

                a.R.setVisibility(View.VISIBLE);
                a.R.bringToFront();

                final Animation fadeInAnimation = new AlphaAnimation(0, 1);
                fadeInAnimation.setDuration(a.e.getFadeInDuration());
                fadeInAnimation.setRepeatCount(0);
                a.R.startAnimation(fadeInAnimation);
            }
        } catch (Throwable th) {
            // Any failure while showing the button is passed to the activity's X method instead of
            // propagating.
            a.X();
        }
    }
}
