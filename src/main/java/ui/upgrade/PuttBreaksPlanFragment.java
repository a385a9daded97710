/*
 * Shows monthly and annual purchase buttons for putt-break plans and passes taps to the parent
 * fragment cast as PurchaseListener2. onCreateView inflates the layout, binds both buttons and
 * registers this fragment as their listener. Each onResume reads the session membershipPlan, shows
 * the badge for the plan already held and disables that plan's button.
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

public class PuttBreaksPlanFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private CustomTextView puttsMonthButton, puttsAnnualButton;
    /**
     * Taken from getParentFragment() in onCreateView; the cast throws ClassCastException unless
     * the parent implements PurchaseListener2.
     */
    private PurchaseListener2 presenter;

    private void bindViews() {
        puttsMonthButton = rootView.findViewById(R.id.tvPuttsMonth);
        puttsAnnualButton = rootView.findViewById(R.id.tvPuttsAnnual);
    }

    private void setListeners() {
        puttsMonthButton.setOnClickListener(this);
        puttsAnnualButton.setOnClickListener(this);
    }

    private void updateActiveBadges() {
        // Returns quietly if the view has not been created yet.
        if (rootView == null) return;
        int planId = AppState.getInstance().getSessionInfo().membershipPlan;
        // Plan 17 marks the month option as active and disables its button; plan 16 marks the
        // annual option. Other values leave the badges and enabled states untouched.
        switch (planId) {
            case 17: {
                rootView.findViewById(R.id.tvActiveBadgeMonth).setVisibility(View.VISIBLE);
                puttsMonthButton.setEnabled(false);
                rootView.findViewById(R.id.tvActiveBadgeAnnual).setVisibility(View.GONE);
                puttsAnnualButton.setEnabled(true);
                break;
            }
            case 16: {
                rootView.findViewById(R.id.tvActiveBadgeAnnual).setVisibility(View.VISIBLE);
                puttsAnnualButton.setEnabled(false);
                rootView.findViewById(R.id.tvActiveBadgeMonth).setVisibility(View.GONE);
                puttsMonthButton.setEnabled(true);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.upgrade_putt_breaks_18, container, false);
        // Order matters: setListeners uses the fields that bindViews assigns.
        bindViews();
        setListeners();
        presenter = (PurchaseListener2) getParentFragment();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so a plan bought elsewhere is reflected on return.
        updateActiveBadges();
    }

    @Override
    public void onClick(View view) {
        // Any other view id falls through without action.
        switch (view.getId()) {
            case R.id.tvPuttsMonth:
                presenter.purchasePuttsMonthly();
                break;
            case R.id.tvPuttsAnnual:
                presenter.purchasePuttsAnnual();
                break;
        }
    }
}
