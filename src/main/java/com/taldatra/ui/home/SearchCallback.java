/*
 * Passed to the retention upsell dialog: forwards purchase requests to the owning
 * CourseSearchFragment and ignores upsell visibility changes.
 */
package com.taldatra.ui.home;

import listeners.MapStateListener;

class SearchCallback implements MapStateListener {
    final CourseSearchFragment owner;

    SearchCallback(CourseSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void startPurchase(String code) {
        owner.startPurchase(code);
    }

    @Override
    public void setUpsellShowing(boolean status) {

    }
}
