/*
 * Click listener that ignores the clicked view and calls the activity's X method.
 */
package com.applovin.adview;

import android.view.View;

class t_2 implements View.OnClickListener {
    final AppLovinInterstitialActivity a;

    t_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(View view) {
        a.X();
    }
}
