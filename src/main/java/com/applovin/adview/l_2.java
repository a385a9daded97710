/*
 * Display callback that relays onAdDisplayed to whatever callback b returns at that moment. The
 * lookup is repeated on every call, and nothing happens when none is set.
 */
package com.applovin.adview;

import ad.AdDisplayCallback;
import ad.AdObject;

class l_2 implements AdDisplayCallback {
    final AppLovinInterstitialActivity a;

    l_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public void onAdDisplayed(AdObject ad) {
        // Forward the call to the registered listener, if any
        final AdDisplayCallback adListener = a.b.getAdDisplayCallback();

        if (adListener != null) {
            adListener.onAdDisplayed(ad);
        }
    }
}
