/*
 * Click listener that turns a click on any view into a programmatic click on T, so T's own click
 * handling runs.
 */
package com.applovin.adview;

import android.view.View;

class w_2 implements View.OnClickListener {
    final AppLovinInterstitialActivity a;

    w_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(View view) {
        a.T.performClick();
    }
}
