/*
 * Click listener that turns a click on any view into a programmatic click on R, so R's own click
 * handling runs.
 */
package com.applovin.adview;

import android.view.View;

class v_2 implements View.OnClickListener {
    final AppLovinInterstitialActivity a;

    v_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(View view) {
        a.R.performClick();
    }
}
