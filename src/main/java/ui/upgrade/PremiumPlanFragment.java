/*
 * Shows two purchase buttons for a premium plan, monthly and annual, and passes each tap to the
 * parent fragment. onCreateView inflates the layout, binds the buttons, sets this fragment as
 * their click listener and casts the parent fragment to PurchaseListener2. On each resume it reads
 * the session's membershipPlan and marks the plan already held with a badge, disabling that plan's
 * button.
 */
package ui.upgrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import ui.BaseFragment;

import app.state.AppState;

import purchase.PurchaseListener2;

public class PremiumPlanFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private CustomTextView monthlyButton, annualButton;

    /**
     * Set in onCreateView from getParentFragment(), so this fragment must be hosted by a parent
     * that implements PurchaseListener2 or the cast throws ClassCastException.
     */
    private PurchaseListener2 presenter;

    private void bindViews() {
        monthlyButton = rootView.findViewById(R.id.tvPremiumMonthly);
        annualButton = rootView.findViewById(R.id.tvPremiumAnnual);
    }

    private void setListeners() {
        monthlyButton.setOnClickListener(this);
        annualButton.setOnClickListener(this);
    }

    private void updateActiveBadges() {
        // Guards calls that arrive before onCreateView has inflated the view.
        if (rootView == null) return;
        int planId = AppState.getInstance().getSessionInfo().membershipPlan;
        // Plan 8 shows the month badge and disables the monthly button; plan 7 does the same for
        // annual. Any other value changes nothing, so badges and buttons keep their layout
        // defaults.
        switch (planId) {
            case 8: {
                rootView.findViewById(R.id.tvActiveBadgeMonth).setVisibility(View.VISIBLE);
                monthlyButton.setEnabled(false);
                rootView.findViewById(R.id.tvActiveBadgeAnnual).setVisibility(View.GONE);
                annualButton.setEnabled(true);
                break;
            }
            case 7: {
                rootView.findViewById(R.id.tvActiveBadgeAnnual).setVisibility(View.VISIBLE);
                annualButton.setEnabled(false);
                rootView.findViewById(R.id.tvActiveBadgeMonth).setVisibility(View.GONE);
                monthlyButton.setEnabled(true);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.upgrade_premium_18, container, false);
        // bindViews must come first because setListeners dereferences both button fields.
        bindViews();
        setListeners();
        presenter = (PurchaseListener2) getParentFragment();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so the badge follows a plan change made while this screen was
        // in the background.
        updateActiveBadges();
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons are ignored.
        switch (view.getId()) {
            case R.id.tvPremiumMonthly:
                presenter.purchasePremiumMonthly();
                break;
            case R.id.tvPremiumAnnual:
                presenter.purchasePremiumAnnual();
                break;
        }
    }
}
