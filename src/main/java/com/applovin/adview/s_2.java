/*
 * Click listener that ignores the clicked view and calls the activity's H method.
 */
package com.applovin.adview;

import android.view.View;

class s_2 implements View.OnClickListener {
    final AppLovinInterstitialActivity a;

    s_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(View view) {
       a.H();
    }
}
