/*
 * Hosts PremiumPurchaseFragment under a toolbar titled with the upgrade string. The fragment is
 * added only once, looked up under the "membership_fragment" tag in this activity's own fragment
 * manager. A retained instance still present after recreation is reused rather than duplicated.
 */
package com.taldatra.ui.more;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;
import com.taldatra.ui.home.PremiumPurchaseFragment;

import ui.ToolbarActivity;

public class MembershipUpgradeActivity extends ToolbarActivity {
    private void showUpgradeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        PremiumPurchaseFragment fragment =
                (PremiumPurchaseFragment) fm.findFragmentByTag("membership_fragment");
        FragmentTransaction ft = fm.beginTransaction();

        if (fragment == null) {
            fragment = new PremiumPurchaseFragment();
            ft.add(R.id.flFragmentContainer, fragment, "membership_fragment");
            fragment.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showUpgradeFragment();
        setupToolbarWithTitle(true,getResources().getString(R.string.upgrade),true,false,true);
    }
}
