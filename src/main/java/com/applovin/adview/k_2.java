/*
 * Ad event callback that passes a rendered ad to L. A received ad is stored in g as a cached ad,
 * and it is passed on to A only while i is false.
 */
package com.applovin.adview;

import cache.CachedAd;
import ad.AdEventCallback;
import ad.AdObject;

class k_2 implements AdEventCallback {
    final AppLovinInterstitialActivity a;

    k_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public void onAdRendered(AdObject ad) {
        a.L(ad);
    }

    @Override
    public void onAdReceived(AdObject ad) {
        // The cast throws ClassCastException if the received object is not a CachedAd.
        a.g = (CachedAd) ad;

        if (!a.i) {
            a.A(ad);
        }
    }
}
