/*
 * Click listener that ignores which view was clicked and passes every click straight to the
 * activity's f method.
 */
package com.applovin.adview;

import android.view.View;

class c_2 implements View.OnClickListener {
    final AppLovinInterstitialActivity a;

    c_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(View view) {
        a.f();
    }
}
