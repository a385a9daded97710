/*
 * Click listener that ignores the clicked view and calls the activity's M0 method.
 */
package com.applovin.adview;

import android.view.View;

class u_2 implements View.OnClickListener {
    final AppLovinInterstitialActivity a;

    u_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(View view) {
        a.M0();
    }
}
